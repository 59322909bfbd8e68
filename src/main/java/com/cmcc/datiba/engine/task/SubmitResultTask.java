/*
 * Uploads one answer sample to the server's submitResult action and reports the outcome to the
 * task's listener. The constructor stores fifteen strings, and prepareRequest posts them as form
 * data in the default phase only. handleResponse Base64-decodes the reply, reads its "result"
 * field as an integer and hands that number to the listener on completion. JSON or number parse
 * failures and unexpected result codes map to error 112, while network errors and timeouts map to
 * 3.
 */
package com.cmcc.datiba.engine.task;

import com.cmcc.datiba.engine.DTBHttpRequest;
import com.cmcc.datiba.engine.DTBHttpResponse;
import com.cmcc.datiba.utils.encrypt.Base64;
import com.cmcc.framework.log.LogTracer;
import com.cmcc.framework.task.BaseRequest;
import com.cmcc.framework.task.BaseResponse;
import com.cmcc.framework.task.BaseTask;
import com.example.datiba.utils.SerUrlS;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitResultTask extends BaseTask {
    private static final String SUBMIT_RESULT_SUCCESS = "1";
    private static final String JSON_KEY_RESULT = "result";

    /**
     * All fields are set once in the constructor and are only read again in prepareRequest.
     */
    private String mSampleId;
    private String mPrCode;
    private String mScode;
    private String mIsTag;
    private String mSampleState;
    private String mIpAddress;
    private String mBeginTime;
    private String mEndTime;
    private String mResultField;
    private String mResultValue;

    private String mSLocation;
    private String mELoaction;
    private String mPerPageTime;
    private String mUserId;

    private String mInterruptPageId;// 页面编号
    
    /**
     * The parameter order differs from the field declaration order: the sample id comes tenth
     * here. Values are stored as given, without null checks.
     */
    public SubmitResultTask(String mPrCode, String mIsTag, String mScode,
            String mSampleState, String mIpAddress, String mBeginTime,
            String mEndTime, String mResultField, String mResultValue,
            String mSampleId, String mSLocation, String mELoaction,
            String mPerPageTime, String mUserId, String mInterruptPageId) {
        // 14 goes to BaseTask here, while SubmitMoniterResultTask passes 15 to the same
        // constructor.
        super(14);
        this.mPrCode = mPrCode;
        this.mIsTag = mIsTag;
        this.mScode = mScode;
        this.mSampleState = mSampleState;
        this.mIpAddress = mIpAddress;
        this.mBeginTime = mBeginTime;
        this.mEndTime = mEndTime;
        this.mResultField = mResultField;
        this.mResultValue = mResultValue;
        this.mSampleId = mSampleId;
        this.mSLocation = mSLocation;
        this.mELoaction = mELoaction;
        this.mPerPageTime = mPerPageTime;
        this.mUserId = mUserId;
        this.mInterruptPageId = mInterruptPageId;
    }

    @Override
    protected void prepareRequest(int step) {
        super.prepareRequest(step);
        if (TASK_PHASE_DEFAULT == step) {
            DTBHttpRequest request = new DTBHttpRequest();
            String url = SerUrlS.SERVER_URL5;
            url = url + "submitResult.action";
            LogTracer.printLogLevelCritical(TAG, "Send URL: " + url);

            request.setUrl(url);
            // Every argument is a String, so the compiler cannot catch two values swapped in this
            // long list; the order must match the helper's parameter order.
            request.setFormParam(NetworkJsonHelper.generateSubmitResultJson(
                    mPrCode, mIsTag, mScode, mSampleState, mIpAddress,
                    mBeginTime, mEndTime, mResultField, mResultValue,
                    mSampleId, mSLocation, mELoaction, mPerPageTime, mUserId,
                    mInterruptPageId));
            addRequest(request);
        }
    }

    @Override
    public void handleResponse(BaseRequest request, BaseResponse response) {
        super.handleResponse(request, response);
        String errorInfo = null;
        if (null != response && response instanceof DTBHttpResponse) {
            DTBHttpResponse httpResponse = (DTBHttpResponse) response;
            errorInfo = httpResponse.getDTBErrorInfo();
            
            if (DTBHttpResponse.RESULT_OK == httpResponse.getResult()) {
                String result = httpResponse.getJsonStr();
                // Unlike in SubmitMoniterResultTask, the Base64 decode sits outside the try block,
                // so the catch below covers only the JSON parse and the integer conversion.
                result = new String(Base64.decode(result.getBytes()));
                try {
                    JSONObject obj = new JSONObject(result);
                    // optString yields an empty string when the key is absent, and
                    // Integer.parseInt rejects that with NumberFormatException. A reply without
                    // "result" therefore ends in error 112.
                    String sampleCodeStr = obj.optString(JSON_KEY_RESULT);
                    // Unlike the check in SubmitMoniterResultTask, any numeric "result" value counts
                    // as completion here. The value goes to the listener as a number, for example "3"
                    // becomes 3.
                    notifyTaskCompleted(0, Integer.parseInt(sampleCodeStr));
                    return;
                } catch (JSONException | NumberFormatException e) {
                   e.printStackTrace();
                }
                // Reached when the decoded text is not valid JSON or its "result" is not a number.
                notifyTaskError(112, errorInfo);
                return;
            } else if (DTBHttpResponse.RESULT_NETWORK_ERROR == httpResponse.getResult()
                    || DTBHttpResponse.RESULT_TIMEOUT == httpResponse.getResult()) {
                // Network and timeout failures report 3 with a null message, the same as in the
                // monitor task.
                notifyTaskError(3, null);
                return;
            }
        }
        // Null responses, non-DTB responses and other result codes land here, with any error text
        // already read passed along.
        notifyTaskError(112, errorInfo);
    }
}
