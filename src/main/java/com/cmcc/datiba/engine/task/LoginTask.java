/*
 * Sends the user name and password in one form post to the login action on SERVER_URL5 and maps
 * the reply to a UserInfo or to a specific error code. The Base64 body is decoded to JSON, and its
 * "result" string selects the outcome. A "1" with a data object succeeds, while four negative
 * codes each get their own error. Everything else, including parse failures and foreign responses,
 * becomes 106, and network errors or timeouts give 3.
 */
package com.cmcc.datiba.engine.task;

import com.cmcc.datiba.bean.UserInfo;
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
 * Logs in with the Base64 user name and password. Completes with a UserInfo holding the user id,
 * name and type; the shared user info is filled by GetAccountInfoTask.
 */
public class LoginTask extends BaseTask {
    /**
     * Each failure code maps to its own task error below: -1 to 107, -2 to 108, -3 to 109 and -4
     * to 110.
     */
    private static final String RESULT_SUCCESS = "1";
    private static final String RESULT_NO_SUCH_USER = "-1";
    private static final String RESULT_WRONG_PASSWORD = "-2";
    private static final String RESULT_NOT_ACTIVATED = "-3";
    private static final String RESULT_FORBIDDEN = "-4";

    private String mUserName;
    private String mPassword;

    /**
     * The name and password are stored as passed and handed to generateLoginJson unchanged.
     */
    public LoginTask(String userName, String password) {
        super(7);
        mUserName = userName;
        mPassword = password;
    }

    @Override
    protected void prepareRequest(int step) {
        super.prepareRequest(step);
        // Only step 0 adds a request, so the task makes a single call.
        if (TASK_PHASE_DEFAULT == step) {
            DTBHttpRequest request = new DTBHttpRequest();
            String url = SerUrlS.SERVER_URL5;
            url = url + SerUrlS.LOGIN_ACTION;
            LogTracer.printLogLevelCritical(TAG, "Send URL: " + url);

            request.setUrl(url);
            request.setFormParam(NetworkJsonHelper.generateLoginJson(mUserName, mPassword));
            addRequest(request);
        }
    }

    @Override
    public void handleResponse(BaseRequest request, BaseResponse response) {
        super.handleResponse(request, response);
        // Captured before branching so every error callback below, including the per-code ones,
        // can forward the server's message.
        String errorInfo = null;
        if (null != response && response instanceof DTBHttpResponse) {
            DTBHttpResponse httpResponse = (DTBHttpResponse) response;
            errorInfo = httpResponse.getDTBErrorInfo();

            // Only result 0 has its body decoded. Results 2 and 4 report error 3 with no message.
            if (DTBHttpResponse.RESULT_OK == httpResponse.getResult()) {
                String result = httpResponse.getJsonStr();
                result = new String(Base64.decode(result.getBytes()), Charset.forName("UTF-8"));
                try {
                    JSONObject obj = new JSONObject(result);
                    // Read once so the whole chain compares the same string; a missing field gives
                    // "" and matches none of the codes.
                    String resultCode = obj.optString(DTBConstants.RESULT);
                    if (RESULT_SUCCESS.equals(resultCode)) {
                        JSONObject data = obj.optJSONObject(DTBConstants.DATA);
                        // A "1" without a data object leaves this block and falls through to error
                        // 106 after the try.
                        if (data != null) {
                            UserInfo userInfo = new UserInfo();
                            // optString gives "" for any missing field, so a partial data object
                            // still yields a UserInfo holding empty strings rather than failing.
                            userInfo.setUserId(data.optString("userId"));
                            userInfo.setUserName(data.optString("userName"));
                            userInfo.setUserType(data.optString("userType"));
                            notifyTaskCompleted(0, userInfo);
                            return;
                        }
                    } else if (RESULT_NO_SUCH_USER.equals(resultCode)) {
                        notifyTaskError(107, errorInfo);
                        return;
                    } else if (RESULT_WRONG_PASSWORD.equals(resultCode)) {
                        // For example, a reply {"result":"-2"} fails the success and -1 tests,
                        // matches here and reports 108.
                        notifyTaskError(108, errorInfo);
                        return;
                    } else if (RESULT_NOT_ACTIVATED.equals(resultCode)) {
                        notifyTaskError(109, errorInfo);
                        return;
                    } else if (RESULT_FORBIDDEN.equals(resultCode)) {
                        notifyTaskError(110, errorInfo);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached on a parse failure, on "1" without a data object, or on any unlisted
                // code such as "-5", all reported as 106.
                notifyTaskError(106, errorInfo);
                return;
            } else if (DTBHttpResponse.RESULT_NETWORK_ERROR == httpResponse.getResult()
                    || DTBHttpResponse.RESULT_TIMEOUT == httpResponse.getResult()) {
                notifyTaskError(3, null);
                return;
            }
        }
        // Covers a null response, a foreign response type, and result codes other than OK, network
        // error and timeout.
        notifyTaskError(106, errorInfo);
    }
}
