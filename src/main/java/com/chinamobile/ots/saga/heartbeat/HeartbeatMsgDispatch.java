/*
 * Handles heartbeat replies by logging the server's text on success, or the error message and the
 * text on failure; nothing else is done with them.
 */
package com.chinamobile.ots.saga.heartbeat;

import android.content.Context;

import com.chinamobile.ots.util.http.AsyncHttpResponseHandler;
import com.chinamobile.ots.util.log.OTSLog;

/**
 * 心跳应答的处理：记录服务器的应答或失败原因
 */
public class HeartbeatMsgDispatch extends AsyncHttpResponseHandler {

	/**
	 * @param context 登录时的上下文，可能为null
	 */
	public HeartbeatMsgDispatch(Context context) {
	}

	@Override
	public void onSuccess(String content) {
		OTSLog.d("", "111--heartbeat-onSuccess-->" + content);
	}

	@Override
	public void onFailure(Throwable error, String content) {
		OTSLog.d("", "111--heartbeat-onFailure-->" + error.getMessage() + ", content: " + content);
	}
}
