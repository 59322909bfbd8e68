/*
 * Loads one user's account info and writes it into the shared UserInfo from DaTiBaApplication.
 * prepareRequest sends uid and user type through NetworkJsonHelper to the user-info action on
 * SERVER_URL5. handleResponse decodes the Base64 body as UTF-8 JSON, and only with result "1" and
 * a data object does it copy ten fields across. In that case the task completes with that same
 * object. Network errors and timeouts give error 3; anything else gives error 118.
 */
package com.cmcc.datiba.engine.task;

import com.cmcc.datiba.activity.DaTiBaApplication;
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
 * Fetches the account info of a user and fills DaTiBaApplication.getUserInfo() with it, since
 * the screens read only that object. Completes with the same UserInfo.
 */
public class GetAccountInfoTask extends BaseTask {
    /**
     * optString also maps a JSON number 1 to "1", so either form counts as success.
     */
    private static final String RESULT_SUCCESS = "1";

    private String mUid;
    private String mUserType;

    public GetAccountInfoTask(String uid, String userType) {
        // 9 is the number on doGetAccountInfoTask in the engine.
        super(9);
        mUid = uid;
        mUserType = userType;
    }

    @Override
    protected void prepareRequest(int step) {
        super.prepareRequest(step);
        // Only step 0 adds a request, so the task makes a single call.
        if (TASK_PHASE_DEFAULT == step) {
            DTBHttpRequest request = new DTBHttpRequest();
            String url = SerUrlS.SERVER_URL5;
            url = url + SerUrlS.USER_INFO_ACTION;
            LogTracer.printLogLevelCritical(TAG, "Send URL: " + url);

            request.setUrl(url);
            request.setFormParam(NetworkJsonHelper.generateGetAccountInfoJson(mUid, mUserType));
            addRequest(request);
        }
    }

    @Override
    public void handleResponse(BaseRequest request, BaseResponse response) {
        super.handleResponse(request, response);
        String errorInfo = null;
        if (null != response && response instanceof DTBHttpResponse) {
            DTBHttpResponse httpResponse = (DTBHttpResponse) response;
            // Kept so both 118 paths can report the server's message.
            errorInfo = httpResponse.getDTBErrorInfo();

            // Only result 0 has its body decoded. Results 2 and 4 report error 3 with no message.
            if (DTBHttpResponse.RESULT_OK == httpResponse.getResult()) {
                String result = httpResponse.getJsonStr();
                // The reply body is Base64 text; it is decoded and read as UTF-8 before parsing.
                result = new String(Base64.decode(result.getBytes()), Charset.forName("UTF-8"));
                try {
                    JSONObject obj = new JSONObject(result);
                    if (RESULT_SUCCESS.equals(obj.optString(DTBConstants.RESULT))) {
                        JSONObject data = obj.optJSONObject(DTBConstants.DATA);
                        // A success result without a data object is not accepted; it falls through
                        // to error 118.
                        if (data != null) {
                            // The shared object is changed in place rather than replaced, so code
                            // holding a reference to it sees the new values. A field absent from
                            // data is overwritten with "" or 0, not left as before.
                            UserInfo userInfo = DaTiBaApplication.getUserInfo();
                            userInfo.setUserId(data.optString("userId"));
                            userInfo.setUserName(data.optString("userName"));
                            userInfo.setUserType(data.optString("userType"));
                            userInfo.setEmail(data.optString("email"));
                            userInfo.setProvince(data.optString("province"));
                            // optInt gives 0 for a missing or non-numeric id; for example,
                            // "provinceId":"abc" stores 0.
                            userInfo.setProvinceId(data.optInt("provinceId"));
                            userInfo.setCity(data.optString("city"));
                            userInfo.setCityId(data.optInt("cityId"));
                            userInfo.setImageName(data.optString("imageName"));
                            userInfo.setMobilePhone(data.optString("mobilePhone"));
                            // The data passed on is the same instance as
                            // DaTiBaApplication.getUserInfo(), not a copy.
                            notifyTaskCompleted(0, userInfo);
                            return;
                        }
                    }
                } catch (JSONException e) {
                    // A parse error is logged, then ends with 118 like any other rejected body.
                    // Fields set before the error stay changed on the shared object.
                    e.printStackTrace();
                }
                notifyTaskError(118, errorInfo);
                return;
            } else if (DTBHttpResponse.RESULT_NETWORK_ERROR == httpResponse.getResult()
                    || DTBHttpResponse.RESULT_TIMEOUT == httpResponse.getResult()) {
                notifyTaskError(3, null);
                return;
            }
        }
        // Also reached for a null or foreign response type, where errorInfo is null.
        notifyTaskError(118, errorInfo);
    }
}
