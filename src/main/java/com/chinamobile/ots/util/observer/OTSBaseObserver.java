/*
 * Callback that gets the name it was notified under plus any number of untyped payload values.
 */
package com.chinamobile.ots.util.observer;

/**
 * 以名称注册到OTSObserveDispatcher的观察者
 */
public interface OTSBaseObserver {
	void onReceive(String name, Object... notifyInfo);
}
