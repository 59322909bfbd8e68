/*
 * Callbacks an executor uses to report its start, running updates, success or failure, and finish.
 */
package com.chinamobile.ots.engine.executor.data;

/**
 * Executor回调函数
 * 
 */
public interface ExecutorListener {

	void onPreStart();

	void onSuccess(ExecutorResponse response);

	void onFailure(ExecutorResponse response);

	void onRunning(ExecutorResponse response);

	void onFinish();
}
