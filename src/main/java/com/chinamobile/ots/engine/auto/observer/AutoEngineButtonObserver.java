/*
 * Callbacks told when the floating button's service connection is made or lost.
 */
package com.chinamobile.ots.engine.auto.observer;

/**
 * 悬浮按钮服务连接状态监听器
 */
public interface AutoEngineButtonObserver {
	void connect();

	void disconnect();
}
