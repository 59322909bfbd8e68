/*
 * Sends periodic heartbeat posts to the server on a timer. init supplies the HeartbeatBean with
 * the client id, auth cookie and interval, and setListener supplies the handler for the replies.
 * startHeartbeat then runs sendHeartbeat on a daemon timer thread, so init must come before it.
 * Each start first runs stopHeartbeat, so at most one timer runs at a time.
 */
package com.chinamobile.ots.saga.heartbeat;

import com.chinamobile.ots.saga.url.SagaUrl;
import com.chinamobile.ots.util.http.AsyncHttpResponseHandler;
import com.chinamobile.ots.util.http.manager.OTSHttpClientManager;
import com.chinamobile.ots.util.log.OTSLog;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.apache.http.entity.StringEntity;

/**
 * 登录成功后按服务器下发的间隔向服务器发送心跳，应答交给listener
 */
public class HeartBeatManager {

	private static final long DEFAULT_INTERVAL = 60;

	private static HeartBeatManager instance = null;

	private HeartbeatBean heartbeatBean = null;
	private AsyncHttpResponseHandler listener = null;
	private Timer heartbeatTimer = null;

	private HeartBeatManager() {
	}

	public static synchronized HeartBeatManager getInstance() {
		if (instance == null) {
			instance = new HeartBeatManager();
		}
		return instance;
	}

	public HeartBeatManager init(HeartbeatBean bean) {
		this.heartbeatBean = bean;
		return this;
	}

	public void setListener(AsyncHttpResponseHandler listener) {
		this.listener = listener;
	}

	/**
	 * 立即发送第一次心跳，之后每interval秒一次(未下发间隔时60秒)；再次调用时重新开始
	 */
	public synchronized void startHeartbeat() {
		stopHeartbeat();
		// E.g. an interval of 30 gives a period of 30000 ms; 0 or a negative value falls back to
		// 60, which gives 60000 ms.
		long interval = heartbeatBean.getInterval() > 0 ? heartbeatBean.getInterval() : DEFAULT_INTERVAL;
		// A daemon thread, so the timer on its own does not keep the process alive.
		heartbeatTimer = new Timer("OTS-Heartbeat", true);
		heartbeatTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				sendHeartbeat();
			}
		}, 0, interval * 1000);
	}

	public synchronized void stopHeartbeat() {
		if (heartbeatTimer != null) {
			// cancel drops all future runs, and setting the field to null makes the next start
			// create a new Timer, because a cancelled Timer cannot schedule again.
			heartbeatTimer.cancel();
			heartbeatTimer = null;
		}
	}

	private void sendHeartbeat() {
		try {
			JSONObject json = new JSONObject();
			// Nulls become "" because org.json's put with a null value removes the key; this way
			// both fields are always in the body.
			json.put("clientid", heartbeatBean.getCliendID() == null ? "" : heartbeatBean.getCliendID());
			json.put("authcookie", heartbeatBean.getAuthcookie() == null ? "" : heartbeatBean.getAuthcookie());
			OTSHttpClientManager.getAsyncHttpClient().post(null, SagaUrl.HeartbeatUrl.HEARTBEAT, null,
					new StringEntity(json.toString(), "UTF-8"), "application/json", listener);
		} catch (JSONException e) {
			OTSLog.e("", "heartbeat--" + e.getMessage());
		}
	}
}
