/*
 * Lets the floating button start or stop a test run.
 */
package com.chinamobile.ots.engine.auto.view.button;

/**
 * 悬浮按钮的开始和停止回调
 */
public interface AutoEngineButtonCallBack {
	void startTest();

	void stopTest();
}
