/*
 * Runnable that executes one Apache request and reports to an optional handler in a fixed order:
 * start, then either the response or a failure, then finish.
 */
package com.chinamobile.ots.util.http;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.protocol.HttpContext;

/**
 * 在调用run()的线程上执行一个请求，结果交给AsyncHttpResponseHandler
 */
public class AsyncHttpRequest implements Runnable {

	private final AbstractHttpClient client;
	private final HttpContext context;
	private final HttpUriRequest request;
	private final AsyncHttpResponseHandler responseHandler;

	public AsyncHttpRequest(AbstractHttpClient client, HttpContext context, HttpUriRequest request,
			AsyncHttpResponseHandler responseHandler) {
		this.client = client;
		this.context = context;
		this.request = request;
		this.responseHandler = responseHandler;
	}

	@Override
	public void run() {
		// Every callback is guarded, so with a null handler the request still runs and its result
		// is dropped.
		if (responseHandler != null) {
			responseHandler.sendStartMessage();
		}
		try {
			// 连接失败时的重试由客户端的重试策略处理
			HttpResponse response = client.execute(request, context);
			if (responseHandler != null) {
				responseHandler.sendResponseMessage(response);
			}
		} catch (Exception e) {
			if (responseHandler != null) {
				responseHandler.sendFailureMessage(e, (String) null);
			}
		}
		if (responseHandler != null) {
			responseHandler.sendFinishMessage();
		}
	}
}
