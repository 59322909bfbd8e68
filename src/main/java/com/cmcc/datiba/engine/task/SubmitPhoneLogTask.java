/*
 * Reports device and app details for a sample by sending one request, and succeeds only when the
 * decoded reply's result field is "1". The constructor stores the nine values, and prepareRequest
 * turns them into the form parameter through NetworkJsonHelper, in the default phase only.
 * handleResponse Base64-decodes and parses the body, then completes with null on success. Network
 * errors and timeouts yield error 3. Every other outcome, including an unparseable body or a
 * result other than "1", yields error 122 with the response's error info when one is available.
 */
package com.cmcc.datiba.engine.task;

import com.cmcc.datiba.engine.DTBHttpRequest;
import com.cmcc.datiba.engine.DTBHttpResponse;
import com.cmcc.datiba.utils.DTBConstants;
import com.cmcc.datiba.utils.encrypt.Base64;
import com.cmcc.framework.log.LogTracer;
import com.cmcc.framework.task.BaseRequest;
import com.cmcc.framework.task.BaseResponse;
import com.cmcc.framework.task.BaseTask;
import com.example.datiba.utils.SerUrlS;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * Sends the phone's version, model and location with a submitted sample. Completes with null.
 */
public class SubmitPhoneLogTask extends BaseTask {
    /**
     * Matched against optString's text, so both "1" and the number 1 succeed, and an absent key
     * gives "" and fails.
     */
    private static final String RESULT_SUCCESS = "1";

    private String mVersionCode;
    private String mSdkVersion;
    private String mImei;
    private String mModel;
    private String mSCode;
    private String mLocation;
    private String mReserve1;
    private String mReserve2;
    private String mUserType;

    public SubmitPhoneLogTask(String versionCode, String sdkVersion, String imei, String model, String sCode, String location, String reserve1, String reserve2, String userType) {
        // The number passed to the BaseTask constructor is used as given here.
        super(13);
        mVersionCode = versionCode;
        mSdkVersion = sdkVersion;
        mImei = imei;
        mModel = model;
        mSCode = sCode;
        mLocation = location;
        mReserve1 = reserve1;
        mReserve2 = reserve2;
        mUserType = userType;
    }

    @Override
    protected void prepareRequest(int step) {
        super.prepareRequest(step);
        // Steps other than the default phase add no request.
        if (TASK_PHASE_DEFAULT == step) {
            DTBHttpRequest request = new DTBHttpRequest();
            String url = SerUrlS.SERVER_URL5;
            url = url + SerUrlS.PHONE_INFO_ACTION;
            LogTracer.printLogLevelCritical(TAG, "Send URL: " + url);

            request.setUrl(url);
            // The order must match generateSubmitPhoneLogJson's parameters; every argument is a
            // String, so swapped values would still compile.
            request.setFormParam(NetworkJsonHelper.generateSubmitPhoneLogJson(mVersionCode, mSdkVersion, mImei, mModel, mSCode,
                    mLocation, mReserve1, mReserve2, mUserType));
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
                // The server's Base64 text is decoded and read as UTF-8 before it is parsed as
                // JSON.
                result = new String(Base64.decode(result.getBytes()), Charset.forName("UTF-8"));
                try {
                    JSONObject obj = new JSONObject(result);
                    // For example, {"result":"1"} completes with null, while {"result":"0"} or a
                    // reply without the key ends in error 122.
                    if (RESULT_SUCCESS.equals(obj.optString(DTBConstants.RESULT))) {
                        notifyTaskCompleted(0, null);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Shared by a non-"1" result and by a JSONException from parsing.
                notifyTaskError(122, errorInfo);
                return;
            } else if (DTBHttpResponse.RESULT_NETWORK_ERROR == httpResponse.getResult()
                    || DTBHttpResponse.RESULT_TIMEOUT == httpResponse.getResult()) {
                // Network errors and timeouts pass null info instead of the server's error text.
                notifyTaskError(3, null);
                return;
            }
        }
        // Catches a null response, a response of another type and any unlisted result code.
        notifyTaskError(122, errorInfo);
    }
}
