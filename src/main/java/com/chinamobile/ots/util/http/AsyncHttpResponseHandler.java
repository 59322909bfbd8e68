/*
 * Turns a raw HttpResponse into loopj success or failure messages. It re-declares loopj's start,
 * finish and failure senders so that AsyncHttpRequest can reach them.
 */
package com.chinamobile.ots.util.http;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * loopj AsyncHttpResponseHandler的扩展：读取应答的sendResponseMessage对子类开放(loopj中为包内可见)，
 * 由本包的AsyncHttpRequest调用。消息的发送和处理沿用loopj：构造时所在线程有Looper则回调在该线程执行
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {

	/**
	 * 状态码300及以上交给onFailure(error, 应答体)，否则交给onSuccess(应答体)
	 */
	protected void sendResponseMessage(HttpResponse response) {
		StatusLine status = response.getStatusLine();
		String responseBody = null;
		try {
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				// The body is read in full as UTF-8 before the status check, so failure callbacks
				// receive it too; a response without an entity gives a null body.
				responseBody = EntityUtils.toString(new BufferedHttpEntity(entity), "UTF-8");
			}
		} catch (IOException e) {
			// A read error ends as a failure with no body, and no success message is sent.
			sendFailureMessage(e, (String) null);
			return;
		}
		if (status.getStatusCode() >= 300) {
			// For example, 404 gives an HttpResponseException with code 404 plus the error body,
			// while 204 goes to success.
			sendFailureMessage(new HttpResponseException(status.getStatusCode(), status.getReasonPhrase()), responseBody);
		} else {
			sendSuccessMessage(status.getStatusCode(), responseBody);
		}
	}

	// 以下三个方法在本包内可见，供AsyncHttpRequest使用

	@Override
	protected void sendStartMessage() {
		// A protected member inherited from another package is not reachable from
		// AsyncHttpRequest; re-declaring it in this package's class makes it reachable there.
		super.sendStartMessage();
	}

	@Override
	protected void sendFinishMessage() {
		super.sendFinishMessage();
	}

	@Override
	protected void sendFailureMessage(Throwable e, String responseBody) {
		super.sendFailureMessage(e, responseBody);
	}
}
