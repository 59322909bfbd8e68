/*
 * Builds the JSON text that each task sends as its form parameter. Every public method passes its
 * arguments to generateJson as alternating key and value strings. The keys, including their mixed
 * case, are therefore fixed here and must match what the server reads. Numeric arguments are
 * turned into decimal strings first, and a null becomes "", so every value in the output is a JSON
 * string.
 */
package com.cmcc.datiba.engine.task;

import com.cmcc.framework.log.LogTracer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生成各任务发给服务器的JSON参数（DTBHttpRequest以表单参数json发送）
 */
public class NetworkJsonHelper {

    private static final String TAG = "NetworkJsonHelper";

    /**
     * 按 key, value, key, value... 的顺序生成JSON文本，null值写为""
     */
    private static String generateJson(String... keyValues) {
        JSONObject obj = new JSONObject();
        try {
            // Stepping by two with i + 1 < length drops an odd trailing key: ("a","1","b") gives
            // {"a":"1"}. A repeated key keeps its last value, because put overwrites it.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                // A null value becomes "" so the key is still sent. Putting null into a JSONObject
                // would remove the key instead.
                obj.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
            }
        } catch (JSONException e) {
            // On an exception, the pairs added so far are still returned as text.
            LogTracer.printException(e);
        }
        return obj.toString();
    }

    public static String generateGetJsonProjectJson(String userId, String userType) {
        return generateJson("uid", userId, "userType", userType);
    }

    public static String generateInboxJson(String uid) {
        return generateJson("uid", uid);
    }

    /**
     * ssid is sent alongside prcode and uid with no conversion.
     */
    public static String generateGetJsonLookedSampleJson(String prCode, String userId, String ssid) {
        return generateJson("prcode", prCode, "uid", userId, "ssid", ssid);
    }

    public static String generateIsAggainAnswerJson(String prCode, String uid) {
        return generateJson("prcode", prCode, "uid", uid);
    }

    public static String generateGetXmlPagerJson(String prCode, String userType, String imei, String uid) {
        return generateJson("prcode", prCode, "userType", userType, "imei", imei, "uid", uid);
    }

    /**
     * 用户名和密码已是Base64文本
     */
    public static String generateLoginJson(String userName, String password) {
        return generateJson("uname", userName, "upwd", password);
    }

    /**
     * Sends only uid, like generateInboxJson, so the two bodies are identical for the same user.
     */
    public static String generateGetAllTaskTaggedJson(String userId) {
        return generateJson("uid", userId);
    }

    public static String generateGetAccountInfoJson(String uid, String userType) {
        return generateJson("uid", uid, "userType", userType);
    }

    public static String generateSetUserInfoJson(String uid, String uname, String pid, String pname,
            String cityId, String city, String email, String userType, String imageName) {
        // Nine string pairs. Province goes out as pid and pname, and city as cityId and city.
        return generateJson("uid", uid, "uname", uname, "pid", pid, "pname", pname, "cityId", cityId,
                "city", city, "email", email, "userType", userType, "imageName", imageName);
    }

    /**
     * 手机号和密码已是Base64文本
     */
    public static String generateRegisterJson(String phone, String password, String cityId, String provinceId,
            String name, String provinceName, String cityName, String verifyCode, String deviceToken,
            int userType) {
        // userType is the only int here and is sent as text, so 1 becomes "1".
        return generateJson("phone", phone, "upwd", password, "cityId", cityId, "pid", provinceId,
                "uname", name, "pname", provinceName, "city", cityName, "verifyCode", verifyCode,
                "deviceToken", deviceToken, "userType", String.valueOf(userType));
    }

    public static String generateGetSampleInfoJson(String prCode, String sCode, String userType) {
        return generateJson("prcode", prCode, "scode", sCode, "userType", userType);
    }

    public static String generateSubmitPhoneLogJson(String versionCode, String sdkVersion, String imei,
            String model, String sCode, String location, String reserve1, String reserve2, String userType) {
        return generateJson("versionCode", versionCode, "sdkVersion", sdkVersion, "imei", imei,
                "model", model, "scode", sCode, "location", location, "reserve1", reserve1,
                "reserve2", reserve2, "userType", userType);
    }

    /**
     * 键名与com.example.datiba.model.Sampleonline的字段相同
     */
    public static String generateSubmitResultJson(String prCode, String isTag, String sCode,
            String sampleState, String ip, String beginTime, String endTime, String resultField,
            String resultValue, String sampleId, String sLocation, String eLocation, String perPageTime,
            String userId, String interruptPageId) {
        // Fifteen pairs with mixed-case keys such as SampleState, UId and Slocation. A key spelled
        // differently would reach the server as a different field.
        return generateJson("prcode", prCode, "isTag", isTag, "scode", sCode, "SampleState", sampleState,
                "IPAddress", ip, "BeginTime", beginTime, "EndTime", endTime, "ResultFields", resultField,
                "ResultValues", resultValue, "sampleId", sampleId, "Slocation", sLocation,
                "Elocation", eLocation, "perPageTime", perPageTime, "UId", userId,
                "InterruptPageId", interruptPageId);
    }

    public static String generateSubmitMoniterResultJson(String sCode, String location, String userType,
            String address) {
        // scode, location, userType and address, all sent as given.
        return generateJson("scode", sCode, "location", location, "userType", userType, "address", address);
    }

    /**
     * @param type 1注册，2找回密码或绑定手机
     */
    public static String generateGetSMSVerifyCodeJson(String phone, int type) {
        // The type goes out as text, so 2 becomes "2".
        return generateJson("phone", phone, "type", String.valueOf(type));
    }

    public static String generateForgetPasswordJson(String phone, String verifyCode, String newPassword) {
        return generateJson("phone", phone, "verifyCode", verifyCode, "newPassword", newPassword);
    }

    public static String generateBindPhoneNumberJson(String phone, String verifyCode, String userId) {
        return generateJson("phone", phone, "verifyCode", verifyCode, "uid", userId);
    }

    public static String generateQueryScoreJson(String mobilePhone) {
        return generateJson("phone", mobilePhone);
    }

    /**
     * @param type 0收入，1支出
     * @param page 从1开始
     */
    public static String generateQueryScoreHistoryJson(String mobilePhone, int type, int page, int pageSize) {
        // All three ints are sent as text: type 1, page 2 and pageSize 20 give "1", "2" and "20".
        return generateJson("phone", mobilePhone, "type", String.valueOf(type), "page", String.valueOf(page),
                "pageSize", String.valueOf(pageSize));
    }

    public static String generateScoreExchangeJson(String uid, String phone, String productId, String count) {
        // count is already a string and is passed through without checking that it is a number.
        return generateJson("uid", uid, "phone", phone, "productId", productId, "count", count);
    }
}
