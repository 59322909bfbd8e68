/*
 * Process-wide holder for the client id, auth cookie and heartbeat interval from the login reply;
 * they stay empty until init copies them from a LoginResponse.
 */
package com.chinamobile.ots.saga.heartbeat;

import com.chinamobile.ots.saga.login.LoginResponse;

/**
 * 登录结果中心跳和后续请求要用的部分
 */
public class HeartbeatBean {

	private static HeartbeatBean instance = null;

	private String clientID = null;
	private String authcookie = null;
	/**
	 * Stays 0 until init, and HeartBeatManager treats 0 as "use the default interval".
	 */
	private long interval = 0;

	private HeartbeatBean() {
	}

	public static synchronized HeartbeatBean getInstance() {
		if (instance == null) {
			instance = new HeartbeatBean();
		}
		return instance;
	}

	public HeartbeatBean init(LoginResponse response) {
		clientID = response.getClientid();
		authcookie = response.getAuthcookie();
		interval = response.getInterval();
		return this;
	}

	public String getCliendID() {
		return clientID;
	}

	public String getAuthcookie() {
		return authcookie;
	}

	/**
	 * 心跳间隔，秒
	 */
	public long getInterval() {
		return interval;
	}
}
