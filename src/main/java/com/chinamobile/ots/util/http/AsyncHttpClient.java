/*
 * Base client that borrows a configured DefaultHttpClient and HttpContext from a loopj client. It
 * runs each request as an AsyncHttpRequest on a pool shared by all instances. Subclasses build
 * Apache request objects, attach entities and headers with the helpers here, then call
 * sendRequest. sendRequest returns at once, and results arrive only through the response handler.
 */
package com.chinamobile.ots.util.http;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

/**
 * http客户端的基类。连接管理、超时、gzip和重试沿用loopj AsyncHttpClient配置好的DefaultHttpClient；
 * 请求在线程池中执行。子类提供具体的请求方法
 */
public class AsyncHttpClient {

	/**
	 * Static, so every client instance shares it; a cached pool starts a new thread whenever none
	 * is idle.
	 */
	private static final ExecutorService threadPool = Executors.newCachedThreadPool();

	protected final DefaultHttpClient httpClient;
	protected final HttpContext httpContext;

	public AsyncHttpClient() {
		com.loopj.android.http.AsyncHttpClient loopjClient = new com.loopj.android.http.AsyncHttpClient();
		// The cast depends on the loopj client exposing a DefaultHttpClient; the loopj instance
		// itself is not kept.
		httpClient = (DefaultHttpClient) loopjClient.getHttpClient();
		httpContext = loopjClient.getHttpContext();
	}

	/**
	 * 异步执行请求；contentType不为null时加上Content-Type头
	 */
	protected void sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
			String contentType, AsyncHttpResponseHandler responseHandler, Context context) {
		if (contentType != null) {
			// addHeader appends, so a Content-Type already on the request stays alongside this
			// one.
			uriRequest.addHeader("Content-Type", contentType);
		}
		threadPool.submit(new AsyncHttpRequest(client, httpContext, uriRequest, responseHandler));
	}

	protected HttpEntityEnclosingRequestBase addEntityToRequestBase(HttpEntityEnclosingRequestBase requestBase,
			HttpEntity entity) {
		// A null entity leaves the request without a body, e.g. when paramsToEntity received null
		// params.
		if (entity != null) {
			requestBase.setEntity(entity);
		}
		return requestBase;
	}

	protected HttpEntity paramsToEntity(RequestParams params) {
		return params == null ? null : params.getEntity();
	}

	protected String getUrlWithQueryString(String url, RequestParams params) {
		return com.loopj.android.http.AsyncHttpClient.getUrlWithQueryString(url, params);
	}
}
