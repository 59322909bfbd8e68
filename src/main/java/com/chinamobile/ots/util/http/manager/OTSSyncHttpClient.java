/*
 * Makes the callback-based AsyncHttpClient blocking: each delete, download, get, post and put
 * overload builds an Apache request, and the overridden sendRequest runs it on the calling thread
 * instead of handing it off. The shared responseHandler handles its messages inline, so its
 * callbacks write the status code and a result string into thread-local slots before sendRequest
 * returns. The calling method then reads its slot and returns that value. Downloads use a new
 * MyFileResponseHandler per file, which fills the same slots. getResponseCode reads the calling
 * thread's last status code.
 */
package com.chinamobile.ots.util.http.manager;

import android.content.Context;
import android.os.Message;

import com.chinamobile.ots.util.http.AsyncHttpClient;
import com.chinamobile.ots.util.http.AsyncHttpRequest;
import com.chinamobile.ots.util.http.AsyncHttpResponseHandler;
import com.chinamobile.ots.util.http.FileHttpResponseHandler;
import com.chinamobile.ots.util.http.RequestParams;
import com.chinamobile.ots.util.log.OTSLog;

import java.io.File;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

/**
 * 同步的httpclient
 */
public class OTSSyncHttpClient extends AsyncHttpClient {
        /**
         * result and responseCode are kept per thread, so on a shared instance each thread reads the
         * outcome of its own most recent request. Every public method returns result right after
         * its own request finishes.
         */
        protected ThreadLocal<String> result = new ThreadLocal<String>();
        /**
         * Holds null until the thread gets its first response. Nothing clears it between requests,
         * so a request that fails before any response arrives leaves the earlier code in place.
         */
        private ThreadLocal<Integer> responseCode = new ThreadLocal<Integer>();
        /**
         * A single instance serves every non-download request from every thread. It keeps no
         * per-call state of its own and writes its output only to the thread-local slots.
         */
        protected AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

                @Override
                protected void sendResponseMessage(HttpResponse response) {
                        // The code is stored before super turns the response into success or
                        // failure callbacks.
                        responseCode.set(response.getStatusLine().getStatusCode());
                        super.sendResponseMessage(response);
                }

                @Override
                protected void sendMessage(Message msg) {

                        // Handling the message inline runs onSuccess and onFailure on the
                        // requesting thread before sendRequest returns. If the message were posted
                        // instead, result would be set later, or set on another thread's slot, and
                        // the caller would read a stale or null value.
                        handleMessage(msg);
                }

                @Override
                public void onSuccess(String content) {
                        result.set(content);
                }

                @Override
                public void onFailure(Throwable error, String content) {
                        // A failure also yields a non-null string, so callers must tell the
                        // outcomes apart by its content or by getResponseCode.
                        result.set(onRequestFailed(error, content));
                }
        };

        /**
         * The result.get() here re-reads the same slot that the inner call has already read.
         */
        public String delete(Context context, String url) {
                delete(context, url, null);
                return result.get();
        }

        public String delete(Context context, String url, Header[] headers) {

                HttpDelete delete = new HttpDelete(url);
                if (headers != null)
                        delete.setHeaders(headers);

                sendRequest(httpClient, httpContext, delete, null, responseHandler, context);
                return result.get();
        }

        public String delete(String url) {
                delete(null, url);
                return result.get();

        }

        /**
         * Declaring a typed null local selects the RequestParams overload. A bare null would be
         * ambiguous with download(Context, String, String, String).
         */
        public String download(String url, String filePath) {
                RequestParams params = null;
                download(null, url, params, filePath);
                return result.get();
        }

        public String download(String url, String rootFile, String fileName) {
                download(null, url, null, rootFile, fileName);
                return result.get();
        }

        public String download(Context context, String url, String filePath) {
                RequestParams params = null;
                download(context, url, params, filePath);
                return result.get();
        }

        public String download(Context context, String url, String rootFile, String fileName) {
                download(context, url, null, rootFile, fileName);
                return result.get();

        }

        public String download(Context context, String url, RequestParams params, String rootFile, String fileName) {
                // Joins the parts with exactly one separator: rootFile "/sdcard/ots" and fileName
                // "a.zip" give "/sdcard/ots/a.zip", and "/sdcard/ots/" is left as it is. A null
                // rootFile throws NullPointerException here.
                if (!rootFile.endsWith(File.separator)) {
                        rootFile += File.separator;
                }

                String filePath = rootFile + fileName;
                download(context, url, params, filePath);
                return result.get();

        }

        public String download(Context context, String url, RequestParams params, String filePath) {
                // The handler is bound to filePath, so each download needs its own instance. On
                // success the returned string is the status code as text, such as "200", not the
                // body.
                sendRequest(httpClient, httpContext, new HttpGet(getUrlWithQueryString(url, params)), null,
                        new MyFileResponseHandler(filePath), context);
                return result.get();
        }

        public String get(Context context, String url) {
                get(context, url, null);
                return result.get();
        }

        public String get(Context context, String url, Header[] headers, RequestParams params) {
                // The params are encoded into the URL's query string, because GET carries no body.
                HttpUriRequest request = new HttpGet(getUrlWithQueryString(url, params));
                if (headers != null)
                        request.setHeaders(headers);
                sendRequest(httpClient, httpContext, request, null, responseHandler, context);
                return result.get();
        }

        public String get(Context context, String url, RequestParams params) {
                get(context, url, null, params);
                return result.get();

        }

        /**
         * With a null second argument, only get(String, RequestParams) matches, because a String
         * is not a Context.
         */
        public String get(String url) {
                get(url, null);
                return result.get();
        }

        public String get(String url, RequestParams params) {
                get(null, url, null, params);
                return result.get();
        }

        public String post(Context context, String url, Header[] headers, HttpEntity entity, String contentType) {
                // The entity goes into the POST body; the Content-Type is applied later in
                // sendRequest.
                HttpEntityEnclosingRequestBase request = addEntityToRequestBase(new HttpPost(url), entity);
                if (headers != null)
                        request.setHeaders(headers);

                sendRequest(httpClient, httpContext, request, contentType, responseHandler, context);
                return result.get();
        }

        public String post(Context context, String url, Header[] headers, RequestParams params, String contentType) {
                // Converts the form params into a body entity before sending.
                post(context, url, headers, paramsToEntity(params), contentType);
                return result.get();

        }

        public String post(Context context, String url, HttpEntity entity, String contentType) {
                post(context, url, null, entity, contentType);
                return result.get();

        }

        public String post(Context context, String url, RequestParams params) {
                post(context, url, null, params, null);
                return result.get();

        }

        public String post(String url) {
                post(url, null);
                return result.get();
        }

        public String post(String url, RequestParams params) {
                post(null, url, params);
                return result.get();
        }

        public String put(Context context, String url, Header[] headers, HttpEntity entity, String contentType) {
                HttpEntityEnclosingRequestBase request = addEntityToRequestBase(new HttpPut(url), entity);
                if (headers != null)
                        request.setHeaders(headers);

                sendRequest(httpClient, httpContext, request, contentType, responseHandler, context);
                return result.get();
        }

        public String put(Context context, String url, HttpEntity entity, String contentType) {
                put(context, url, null, entity, contentType);
                return result.get();
        }

        public String put(Context context, String url, RequestParams params) {
                // Passing a null content type means sendRequest adds no Content-Type header.
                put(context, url, paramsToEntity(params), null);
                return result.get();

        }

        public String put(String url) {
                put(url, null);
                return result.get();
        }

        public String put(String url, RequestParams params) {
                put(null, url, params);
                return result.get();
        }

        @Override
        protected void sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
                String contentType, AsyncHttpResponseHandler responseHandler, Context context) {
                // addHeader appends rather than replaces, so a Content-Type already present in
                // headers would be sent twice.
                if (contentType != null) {
                        uriRequest.addHeader("Content-Type", contentType);
                }
                Runnable request = new AsyncHttpRequest(client, httpContext, uriRequest, responseHandler);
                // Calling run() directly blocks the caller for the whole exchange. On Android this
                // must not be the main thread, where network calls throw
                // NetworkOnMainThreadException.
                request.run();
        }

        public String onRequestFailed(Throwable error, String content) {

                // For example, an error whose message is "timeout" and a null content give
                // "errotMsg: timeout, content: null".
                return "errotMsg: " + error.getMessage() + ", content: " + content;
        }

        // 获取响应码
        public int getResponseCode() {
                Integer code = responseCode.get();
                // Returns 0 when the calling thread has not yet received any response.
                return code == null ? 0 : code;
        }

        /**
         * Records the status code and result in the same slots as the shared handler, then defers
         * to FileHttpResponseHandler to handle the file.
         */
        protected class MyFileResponseHandler extends FileHttpResponseHandler {

                public MyFileResponseHandler(String filePath) {
                        super(filePath);
                }

                @Override
                protected void sendResponseMessage(HttpResponse response) {
                        responseCode.set(response.getStatusLine().getStatusCode());
                        super.sendResponseMessage(response);
                }

                @Override
                public void onSuccess(int statusCode, byte[] binaryData) {
                        // Stores the status code instead of the binary body, which callers of
                        // download would not use as text.
                        result.set(statusCode + "");
                        super.onSuccess(statusCode, binaryData);
                }

                @Override
                public void onFailure(Throwable error, byte[] binaryData) {
                        // Uses the fixed content "fail", because the binary body cannot be shown
                        // as text.
                        result.set(onRequestFailed(error, "fail"));
                        super.onFailure(error, binaryData);
                }

                @Override
                public void onProgress(long totalSize, long currentSize, long speed) {
                        // Logs every progress update under an empty tag before passing it on.
                        OTSLog.v("", "111--totalSize->" + totalSize + "--currentSize->" + currentSize + "--speed-"
                                + speed);
                        super.onProgress(totalSize, currentSize, speed);
                }
        }
}
