/*
 * Public GET and POST entry points that build Apache requests and pass them to the inherited
 * sendRequest, returning before the request runs.
 */
package com.chinamobile.ots.util.http.manager;

import android.content.Context;

import com.chinamobile.ots.util.http.AsyncHttpClient;
import com.chinamobile.ots.util.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

/**
 * 异步的httpclient：请求在后台线程执行，结果交给responseHandler
 */
public class OTSASyncHttpClient extends AsyncHttpClient {

	public void get(String url, AsyncHttpResponseHandler responseHandler) {
		// GET sends no Content-Type and passes no Context.
		sendRequest(httpClient, httpContext, new HttpGet(url), null, responseHandler, null);
	}

	public void post(Context context, String url, Header[] headers, HttpEntity entity, String contentType,
			AsyncHttpResponseHandler responseHandler) {
		// A null entity sends the POST without a body.
		HttpEntityEnclosingRequestBase request = addEntityToRequestBase(new HttpPost(url), entity);
		if (headers != null) {
			// setHeaders replaces any headers already on the request; Content-Type is added
			// afterwards in sendRequest, so it is not lost.
			request.setHeaders(headers);
		}
		sendRequest(httpClient, httpContext, request, contentType, responseHandler, context);
	}
}
