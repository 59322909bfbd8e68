/*
 * Sends one blocking form POST whose only field, json, holds the URL-encoded text from
 * setFormParam, and turns every outcome into a DTBHttpResponse carrying a result code. Only an
 * HTTP 200 reply also carries the body, as trimmed UTF-8 text. setUrl and setFormParam must be
 * called before startRequest. A null URL throws inside doPost and comes back as a network error
 * rather than escaping.
 */
package com.cmcc.datiba.engine;

import com.cmcc.framework.log.LogTracer;
import com.cmcc.framework.task.BaseRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 向服务器POST表单参数json（NetworkJsonHelper生成的JSON文本）。startRequest在调用线程上阻塞执行，
 * 无论成功与否都交回一个DTBHttpResponse
 */
public class DTBHttpRequest extends BaseRequest {

    private static final String TAG = "DTBHttpRequest";
    private static final String FORM_PARAM_NAME = "json";
    /**
     * The connect limit is 3 seconds and the read limit is 20 seconds. Going over either one
     * raises SocketTimeoutException, which doPost reports as RESULT_TIMEOUT.
     */
    private static final int TIMEOUT_CONNECTION = 3000;
    private static final int TIMEOUT_SOCKET = 20000;

    private String mUrl;
    private String mFormParam;

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setFormParam(String formParam) {
        mFormParam = formParam;
    }

    @Override
    public void startRequest() {
        // doPost catches every Exception itself, so a response object is built and handed on for
        // failures as well as successes.
        notifyResponse(doPost());
    }

    private DTBHttpResponse doPost() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(mUrl).openConnection();
            conn.setConnectTimeout(TIMEOUT_CONNECTION);
            conn.setReadTimeout(TIMEOUT_SOCKET);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // A null parameter posts an empty value. Encoding keeps & and = inside the text from
            // splitting the form: "a b&c" is sent as json=a+b%26c.
            String body = FORM_PARAM_NAME + "=" + URLEncoder.encode(mFormParam == null ? "" : mFormParam, "UTF-8");
            OutputStream os = conn.getOutputStream();
            os.write(body.getBytes("UTF-8"));
            os.close();

            int code = conn.getResponseCode();
            // Any status other than 200, other 2xx codes included, gives RESULT_HTTP_ERROR and the
            // body is never read.
            if (code != HttpURLConnection.HTTP_OK) {
                LogTracer.printLogLevelCritical(TAG, "HTTP " + code + ": " + mUrl);
                return new DTBHttpResponse(DTBHttpResponse.RESULT_HTTP_ERROR, null);
            }
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = is.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            is.close();
            // Trimming drops surrounding whitespace and line breaks before the body is read as
            // Base64.
            return new DTBHttpResponse(DTBHttpResponse.RESULT_OK, bos.toString("UTF-8").trim());
        } catch (SocketTimeoutException e) {
            LogTracer.printException(e);
            return new DTBHttpResponse(DTBHttpResponse.RESULT_TIMEOUT, null);
        } catch (Exception e) {
            LogTracer.printException(e);
            return new DTBHttpResponse(DTBHttpResponse.RESULT_NETWORK_ERROR, null);
        } finally {
            // Runs on every path, including the early HTTP-error return.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
