package com.chinamobile.ots.engine.executor.data;

/**
 * Executor回调函数适配器，Sdk申明该类，调用方可以选择需要处理的事件的Call back事件
 * 
 */
public class ExecutorListenerAdapter implements ExecutorListener {

	/**
	 * 初始化Executor前调用
	 */
	@Override
	public void onPreStart() {

	}

	/**
	 * Executor执行成功回调
	 * 
	 * @param response
	 */
	@Override
	public void onSuccess(ExecutorResponse response) {

	}

	/**
	 * Executor执行失败回调
	 * 
	 * @param response
	 */
	@Override
	public void onFailure(ExecutorResponse response) {

	}

	/**
	 * Executor执行中回调，当前只是执行情况的数据的回调，不包含其他的标识
	 * 
	 * @param response
	 */
	@Override
	public void onRunning(ExecutorResponse response) {

	}

	/**
	 * Executor执行结束回调
	 */
	@Override
	public void onFinish() {

	}

}
