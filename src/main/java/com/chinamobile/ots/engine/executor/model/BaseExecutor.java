/*
 * Holds the per-run state each executor carries: the request and listener set by the manager
 * before queueing, the response that every data-carrying send replaces, and a terminated flag. All
 * accessors are plain field reads and writes with no locking.
 */
package com.chinamobile.ots.engine.executor.model;

import com.chinamobile.ots.engine.executor.data.ExecutorListener;
import com.chinamobile.ots.engine.executor.data.ExecutorRequest;
import com.chinamobile.ots.engine.executor.data.ExecutorResponse;

/**
 * 执行者抽象类
 * 
 */
public abstract class BaseExecutor implements IExecutor {

	// 回调函数
	private ExecutorListener listener = null;
	// 执行请求数据
	private ExecutorRequest request = null;
	// 执行结果数据
	private ExecutorResponse response = null;
	
	/**
	 * Starts false on each new instance and changes only through setTerminated.
	 */
	private boolean isTerminated = false;

	/**
	 * 设置执行请求数据
	 * 
	 * @param request
	 */
	public void setRequest(ExecutorRequest request) {

		this.request = request;
	}

	/**
	 * 获取执行请求数据
	 * 
	 * @return
	 */
	public ExecutorRequest getRequest() {

		return this.request;
	}
	
	/**
	 * 设置响应结果数据
	 * 
	 * @param response
	 */
	public void setResponse(ExecutorResponse response) {
		this.response = response;
	}

	/**
	 * 获取响应结果数据
	 * 
	 * @return
	 */
	public ExecutorResponse getResponse() {
		return this.response;
	}

	/**
	 * 设置Executor回调函数
	 * 
	 * @param listener
	 */
	public void setExecutorListener(ExecutorListener listener) {

		this.listener = listener;
	}

	/**
	 * 获取Executor回调函数
	 * 
	 * @return
	 */
	public ExecutorListener getExecutorListener() {

		return listener;
	}

	public void setTerminated(boolean isTerminated) {
		this.isTerminated = isTerminated;			
	}

	public boolean isTerminated() {
		return this.isTerminated;
	}
	
}
