/*
 * Receives lifecycle events of the automated-test screen; onCreate also passes its host container.
 */
package com.chinamobile.ots.engine.auto.observer;

import com.chinamobile.ots.engine.auto.view.AutoEngineViewContainer;

/**
 * 自动化测试界面生命周期监听器
 */
public interface AutoEngineUIObserver {
	void onCreate(AutoEngineViewContainer ui);

	void onResume();

	void onPause();

	void onStart();

	void onStop();

	void onDestory();
}
