/*
 * Sets a new password for a phone number after SMS verification, in a single request. The phone,
 * verify code and new password go through NetworkJsonHelper into the form posted to the
 * forget-password action on SERVER_URL5. The reply is Base64-decoded, read as UTF-8 JSON and
 * succeeds only when its result field is "1". Network errors and timeouts give error 3; every
 * other outcome gives error 116 with the server's error info.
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
 * Sets a new password with the SMS verify code. Completes with null.
 */
public class ForgetPasswordTask extends BaseTask {
    /**
     * optString turns a JSON number 1 into "1", so the string compare accepts either form.
     */
    private static final String RESULT_SUCCESS = "1";

    private String mPhone;
    private String mVerifyCode;
    private String mNewPassword;

    public ForgetPasswordTask(String phone, String verifyCode, String newPassword) {
        // 17 matches the number given on doForgetPasswordTask in the engine.
        super(17);
        mPhone = phone;
        mVerifyCode = verifyCode;
        mNewPassword = newPassword;
    }

    @Override
    protected void prepareRequest(int step) {
        super.prepareRequest(step);
        // Only step 0 adds a request, so the task makes a single call.
        if (TASK_PHASE_DEFAULT == step) {
            DTBHttpRequest request = new DTBHttpRequest();
            String url = SerUrlS.SERVER_URL5;
            url = url + SerUrlS.FORGET_PASSWORD_ACTION;
            LogTracer.printLogLevelCritical(TAG, "Send URL: " + url);

            request.setUrl(url);
            // The new password is passed to NetworkJsonHelper exactly as received; no encoding is
            // done here.
            request.setFormParam(NetworkJsonHelper.generateForgetPasswordJson(mPhone, mVerifyCode, mNewPassword));
            addRequest(request);
        }
    }

    @Override
    public void handleResponse(BaseRequest request, BaseResponse response) {
        super.handleResponse(request, response);
        String errorInfo = null;
        if (null != response && response instanceof DTBHttpResponse) {
            DTBHttpResponse httpResponse = (DTBHttpResponse) response;
            // Captured early, so the 116 errors below can carry the server's message.
            errorInfo = httpResponse.getDTBErrorInfo();

            // Only result 0 has its body decoded. Results 2 and 4 report error 3 with no message.
            if (DTBHttpResponse.RESULT_OK == httpResponse.getResult()) {
                String result = httpResponse.getJsonStr();
                // Base64 text is decoded to bytes and turned into a UTF-8 string before parsing.
                result = new String(Base64.decode(result.getBytes()), Charset.forName("UTF-8"));
                try {
                    JSONObject obj = new JSONObject(result);
                    if (RESULT_SUCCESS.equals(obj.optString(DTBConstants.RESULT))) {
                        notifyTaskCompleted(0, null);
                        return;
                    }
                } catch (JSONException e) {
                    // Bad JSON is logged and then ends with the same 116 error as a non-success
                    // result.
                    e.printStackTrace();
                }
                notifyTaskError(116, errorInfo);
                return;
            } else if (DTBHttpResponse.RESULT_NETWORK_ERROR == httpResponse.getResult()
                    || DTBHttpResponse.RESULT_TIMEOUT == httpResponse.getResult()) {
                notifyTaskError(3, null);
                return;
            }
        }
        // Covers a null response, a response of another type (errorInfo stays null) and any result
        // code other than OK, network error or timeout.
        notifyTaskError(116, errorInfo);
    }
}
