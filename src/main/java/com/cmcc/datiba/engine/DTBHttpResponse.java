/*
 * Holds the outcome of one DTBHttpRequest. For result 0 it also pulls the server's errorInfo out
 * at construction time, by reading the body as Base64-encoded UTF-8 JSON.
 */
package com.cmcc.datiba.engine;

import com.cmcc.datiba.utils.DTBConstants;
import com.cmcc.datiba.utils.encrypt.Base64;
import com.cmcc.framework.task.BaseResponse;

import org.json.JSONObject;

/**
 * 服务器的响应：result为0时jsonStr是服务器返回的Base64文本
 */
public class DTBHttpResponse extends BaseResponse {

    /** 请求成功 */
    public static final int RESULT_OK = 0;
    /** 服务器返回了非200的状态码 */
    public static final int RESULT_HTTP_ERROR = 1;
    /** 网络连接失败 */
    public static final int RESULT_NETWORK_ERROR = 2;
    /** 网络超时 */
    public static final int RESULT_TIMEOUT = 4;

    private int mResult;
    private String mJsonStr;
    private String mErrorInfo;

    public DTBHttpResponse(int result, String jsonStr) {
        mResult = result;
        mJsonStr = jsonStr;
        // Failed requests carry a null body, so only result 0 is parsed. Every other result keeps
        // a null error info.
        if (result == RESULT_OK) {
            mErrorInfo = parseErrorInfo(jsonStr);
        }
    }

    public int getResult() {
        return mResult;
    }

    public String getJsonStr() {
        return mJsonStr;
    }

    /**
     * 服务器返回的错误信息（errorInfo字段），没有时为null
     */
    public String getDTBErrorInfo() {
        return mErrorInfo;
    }

    private static String parseErrorInfo(String body) {
        try {
            JSONObject obj = new JSONObject(new String(Base64.decode(body.getBytes()), "UTF-8"));
            String errorInfo = obj.optString(DTBConstants.ERROR_INFO);
            // optString gives empty text for a missing key, and that is turned into null. A null
            // body, or text that is not Base64 JSON, also ends in null through the catch.
            if (errorInfo.length() > 0) {
                return errorInfo;
            }
        } catch (Exception e) {
            // 不是Base64的JSON，没有错误信息
        }
        return null;
    }
}
