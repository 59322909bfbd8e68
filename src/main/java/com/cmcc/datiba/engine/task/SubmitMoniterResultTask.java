/*
 * Sends a monitor result to the server as one HTTP form request and reports the outcome to the
 * task's listener. The constructor stores four strings, and prepareRequest builds the request from
 * them in the default phase. handleResponse Base64-decodes the reply, parses it as JSON and
 * completes only when its "result" field is exactly "1". Every other outcome ends in an error
 * notification: code 3 for network errors and timeouts, 114 otherwise.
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

public class SubmitMoniterResultTask extends BaseTask {

    private static final String KEY_RESULT = "result";
    private static final String RESULT_CODE_SUCCESS = "1";

    private String mScode;
    private String mLocation;
    private String mUserType;
    private String mAddress;

    public SubmitMoniterResultTask(String sCode, String location, String address, String utype) {
        // The constant 15 is the only per-class value handed to BaseTask; SubmitResultTask passes
        // 14 to the same constructor.
        super(15);
        mScode = sCode;
        mLocation = location;
        mUserType = utype;
        mAddress = address;
    }

    @Override
    protected void prepareRequest(int step) {
        super.prepareRequest(step);
        // Only the default phase queues a request, so any other step adds nothing beyond the base
        // class's own work.
        if (TASK_PHASE_DEFAULT == step) {
            DTBHttpRequest request = new DTBHttpRequest();
            String url = SerUrlS.SERVER_URL5;
            url = url + "submitMonitorResult.action";
            LogTracer.printLogLevelCritical(TAG, "Send URL: " + url);

            request.setUrl(url);
            // The helper takes user type before address, the reverse of the constructor's
            // parameter order.
            request.setFormParam(NetworkJsonHelper.generateSubmitMoniterResultJson(mScode, mLocation, mUserType, mAddress));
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

                try {
                    // The body arrives Base64-encoded, so it is decoded before parsing. A missing
                    // "result" or any value other than "1" falls through to error 114.
                    result = new String(Base64.decode(result.getBytes()));
                    JSONObject obj = new JSONObject(result);
                    String resultCode = obj.optString(KEY_RESULT);
                    if (RESULT_CODE_SUCCESS.equals(resultCode)) {
                        notifyTaskCompleted(0, null);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                notifyTaskError(114, errorInfo);
                return;
            } else if (DTBHttpResponse.RESULT_NETWORK_ERROR == httpResponse.getResult()
                    || DTBHttpResponse.RESULT_TIMEOUT == httpResponse.getResult()) {
                // Network failures and timeouts report code 3 with no message, kept apart from the
                // server-side failure code.
                notifyTaskError(3, null);
                return;
            }
        }
        // Reached for a null response, a non-DTB response and any other result code, passing on
        // whatever error text was read.
        notifyTaskError(114, errorInfo);
    }
}
