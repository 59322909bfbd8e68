/*
 * Receives the outcome of a login: the raw reply text, or a failure message.
 */
package com.chinamobile.ots.saga.login;

/**
 * 登录监听器
 */
public interface LoginListener {
	/**
	 * 收到服务器2xx应答，参数为应答原文
	 */
	void onSuccess(String response);

	void onFailuer(String message);
}
