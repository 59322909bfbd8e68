/*
 * Contract for an executor: it is given a request and a listener through the setters, and execute
 * is then called on the executing thread.
 */
package com.chinamobile.ots.engine.executor.model;

import com.chinamobile.ots.engine.executor.data.ExecutorListener;
import com.chinamobile.ots.engine.executor.data.ExecutorRequest;

/**
 * 执行者接口。注册到ExecutorManager的实现类须为public非抽象类，并带public无参构造方法
 * 
 */
public interface IExecutor {

	/**
	 * 执行，由执行线程调用
	 */
	void execute();

	void setRequest(ExecutorRequest request);

	void setExecutorListener(ExecutorListener listener);
}
