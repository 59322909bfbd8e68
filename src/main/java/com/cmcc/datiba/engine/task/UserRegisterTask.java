/*
 * Registers a user by sending the phone number, password, region, verify code and device token as
 * one request, then maps the decoded reply to an outcome. prepareRequest builds the request once,
 * in the default phase, through NetworkJsonHelper. handleResponse Base64-decodes the body, parses
 * it as JSON and reads the result field: "1" completes with null, and "-1" gives error 113.
 * Network errors and timeouts give error 3. Any other result, an unparseable body or an unexpected
 * response gives error 120.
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
 * Registers a user with the SMS verify code. Completes with null; error 113 when the phone
 * number is already registered.
 */
public class UserRegisterTask extends BaseTask {
    private static final String RESULT_SUCCESS = "1";
    /**
     * The second recognized result code; values other than these two constants end in error 120.
     */
    private static final String RESULT_NAME_EXISTS = "-1";

    private String mPhone;
    private String mPassword;
    private String mCityId;
    private String mProvinceId;
    private String mName;
    private String mProvinceName;
    private String mCityName;
    private String mVerifyCode;
    private String mDeviceToken;
    /**
     * Unlike the other fields, the user type is held and passed as an int.
     */
    private int mUserType;

    public UserRegisterTask(String phone, String password, String cityId, String provinceId, String name, String provinceName, String cityName, String verifyCode, String deviceToken, int userType) {
        super(11);
        mPhone = phone;
        mPassword = password;
        mCityId = cityId;
        mProvinceId = provinceId;
        mName = name;
        mProvinceName = provinceName;
        mCityName = cityName;
        mVerifyCode = verifyCode;
        mDeviceToken = deviceToken;
        mUserType = userType;
    }

    @Override
    protected void prepareRequest(int step) {
        super.prepareRequest(step);
        // Only the default phase adds a request; BaseTask may call this for other steps too.
        if (TASK_PHASE_DEFAULT == step) {
            DTBHttpRequest request = new DTBHttpRequest();
            String url = SerUrlS.SERVER_URL5;
            url = url + SerUrlS.REGISTER_ACTION;
            LogTracer.printLogLevelCritical(TAG, "Send URL: " + url);

            request.setUrl(url);
            // The arguments must stay in generateRegisterJson's parameter order; most are Strings,
            // so swapping two would not be caught by the compiler.
            request.setFormParam(NetworkJsonHelper.generateRegisterJson(mPhone, mPassword, mCityId, mProvinceId, mName,
                    mProvinceName, mCityName, mVerifyCode, mDeviceToken, mUserType));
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
                // Decodes the Base64 body and reads it as UTF-8 before JSON parsing.
                result = new String(Base64.decode(result.getBytes()), Charset.forName("UTF-8"));
                try {
                    JSONObject obj = new JSONObject(result);
                    // optString turns a missing key into "" and a number into its text, so both
                    // "-1" and -1 match RESULT_NAME_EXISTS.
                    String resultCode = obj.optString(DTBConstants.RESULT);
                    if (RESULT_SUCCESS.equals(resultCode)) {
                        notifyTaskCompleted(0, null);
                        return;
                    } else if (RESULT_NAME_EXISTS.equals(resultCode)) {
                        notifyTaskError(113, errorInfo);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached for a result that is neither "1" nor "-1", and after a JSONException.
                notifyTaskError(120, errorInfo);
                return;
            } else if (DTBHttpResponse.RESULT_NETWORK_ERROR == httpResponse.getResult()
                    || DTBHttpResponse.RESULT_TIMEOUT == httpResponse.getResult()) {
                // Network errors and timeouts report 3 with null info.
                notifyTaskError(3, null);
                return;
            }
        }
        // Handles a null response, a non-DTBHttpResponse response and any other result code.
        notifyTaskError(120, errorInfo);
    }
}
