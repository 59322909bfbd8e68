/*
 * Keeps a table from string keys to executor classes and passes executors to the shared
 * dispatcher's queue. Key-based doExecutor overloads build a fresh executor from the registered
 * class through its no-argument constructor, then go through the three-argument IExecutor
 * overload, which sets request and listener (either may be null) and enqueues it. The constructor
 * starts the dispatcher's queue processing once; close shuts the dispatcher down and drops the
 * instance, so the next getInstance builds a new, empty table.
 */
package com.chinamobile.ots.engine.executor;

import com.chinamobile.ots.engine.executor.control.ExecutorDispatcher;
import com.chinamobile.ots.engine.executor.data.ExecutorListener;
import com.chinamobile.ots.engine.executor.data.ExecutorRequest;
import com.chinamobile.ots.engine.executor.model.IExecutor;
import com.chinamobile.ots.util.exception.OTSNoSuchExecutorExecption;

import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * 执行者管理器
 * 
 */
public class ExecutorManager {

	private static ExecutorManager instance = null;

	private ExecutorManager() {

		// Field initializers, though declared below, run before this body, so executorMap's null
		// initializer cannot overwrite the map created here.
		if (!isInit) {
			executorMap = new HashMap<String, Class<? extends IExecutor>>();
			executeExecutorQueue();
			isInit = true;
		}
	}

	public static ExecutorManager getInstance() {
		if (instance == null) {
			instance = new ExecutorManager();
		}
		return instance;
	}

	private boolean isInit = false;

	// 注册信息表(执行者注册信息)
	private Map<String, Class<? extends IExecutor>> executorMap = null;

	/**
	 * 开始调度执行
	 */
	private void executeExecutorQueue() {
		ExecutorDispatcher.getInstance().executeExecutorQueue();
	}

	/**
	 * 关闭对象
	 */
	public void close() {

		ExecutorDispatcher.getInstance().closeDispatcher();
		// 关闭后getInstance()重新建立管理器和执行线程，执行者需重新注册
		instance = null;
	}

	/**
	 * 调整执行者并发执行数
	 * 
	 * @param capacity
	 */
	public void reSizeExecotorConcurrentCapacity(int capacity) {

		ExecutorDispatcher.getInstance().reSizeExecutorThreadPool(capacity);
	}

	/**
	 * 注册Executor
	 * 
	 * @param executorKey
	 * @param clazz
	 */
	public void register(String executorKey,
			Class<? extends IExecutor> clazz) {

		// A null class is skipped; a repeated key is overwritten, so the last registration wins.
		if (executorMap != null && clazz != null) {
			// 注册表中插入对象注册信息
			executorMap.put(executorKey, clazz);
		}
	}

	/**
	 * 反注册Executor
	 * 
	 * @param executorKey
	 */
	public void unregister(String executorKey) {

		if (executorMap != null) {
			// Removing a key that is not registered changes nothing.
			executorMap.remove(executorKey);
		}
	}

	/**
	 * 请求执行响应的Executor, 执行参数
	 * 
	 * @param executorKey
	 * @param request
	 * @param listener
	 */
	public void doExecutor(String executorKey,
			ExecutorRequest request, ExecutorListener listener)
			throws OTSNoSuchExecutorExecption {

		// Throws before anything is enqueued when the key yields no instance; each call builds its
		// own executor object.
		IExecutor iExecutor = this
				.getExecutorFromRegisterInfo(executorKey);
		this.doExecutor(iExecutor, request, listener);
	}

	/**
	 * 请求执行响应的Executor，回调函数
	 * 
	 * @param executorKey
	 * @param listener
	 */
	public void doExecutor(String executorKey, ExecutorListener listener)
			throws OTSNoSuchExecutorExecption {

		IExecutor iExecutor = this
				.getExecutorFromRegisterInfo(executorKey);
		this.doExecutor(iExecutor, listener);
	}

	/**
	 * 请求执行响应的Executor， 执行参数
	 * 
	 * @param executorKey
	 * @param request
	 */
	public void doExecutor(String executorKey,
			ExecutorRequest request) throws OTSNoSuchExecutorExecption {

		IExecutor iExecutor = this
				.getExecutorFromRegisterInfo(executorKey);
		this.doExecutor(iExecutor, request);
	}

	/**
	 * 请求执行响应的Executor
	 * 
	 * @param executorKey
	 */
	public void doExecutor(String executorKey) throws OTSNoSuchExecutorExecption {

		IExecutor iExecutor = this
				.getExecutorFromRegisterInfo(executorKey);
		this.doExecutor(iExecutor);
	}

	/**
	 * 请求执行响应的Executor, 执行参数，回调函数
	 * 
	 * @param iExecutor
	 * @param request
	 * @param listener
	 */
	public void doExecutor(IExecutor iExecutor,
			ExecutorRequest request, ExecutorListener listener) {

		// A null executor is ignored. Request and listener are always set, so the shorter
		// overloads reset both to null on a reused instance.
		if (iExecutor != null) {
			iExecutor.setRequest(request);
			iExecutor.setExecutorListener(listener);
			ExecutorDispatcher.getInstance().enqueue(iExecutor);
		}
	}

	/**
	 * 请求执行响应的Executor，回调函数
	 * 
	 * @param iExecutor
	 * @param listener
	 */
	public void doExecutor(IExecutor iExecutor, ExecutorListener listener) {

		this.doExecutor(iExecutor, null, listener);
	}

	/**
	 * 请求执行响应的Executor，执行参数
	 * 
	 * @param iExecutor
	 * @param request
	 */
	public void doExecutor(IExecutor iExecutor, ExecutorRequest request) {

		this.doExecutor(iExecutor, request, null);
	}

	/**
	 * 请求执行响应的Executor
	 * 
	 * @param iExecutor
	 */
	public void doExecutor(IExecutor iExecutor) {

		this.doExecutor(iExecutor, null, null);
	}

	/**
	 * 从注册表获取Executor实例
	 * 
	 * @param executerKey
	 * @return
	 */
	private IExecutor getExecutorFromRegisterInfo(String executerKey)
			throws OTSNoSuchExecutorExecption {

		IExecutor executor = null;
		// Example: a key registered to an abstract class passes this check but fails the modifier
		// test with the not-implemented message, while an unregistered key goes to the else
		// branch.
		if (executorMap.containsKey(executerKey)) {
			Class<? extends IExecutor> clazz = executorMap
					.get(executerKey);
			if (clazz == null) {
				throw new OTSNoSuchExecutorExecption("Executor: "
						+ executerKey + "未找到");
			}
			// Interfaces also carry the ABSTRACT bit; either bit means newInstance could not
			// create an object.
			int modifiers = clazz.getModifiers();
			if ((modifiers & Modifier.INTERFACE) != 0
					|| (modifiers & Modifier.ABSTRACT) != 0) {
				throw new OTSNoSuchExecutorExecption("Executor: "
						+ executerKey + "未实现");
			}
			try {
				// Any exception from reflection or from the constructor becomes the not-found
				// exception, and the original exception is not attached.
				executor = clazz.newInstance();
			} catch (Exception e) {
				throw new OTSNoSuchExecutorExecption("Executor: "
						+ executerKey + "未找到");
			}
		} else {
			throw new OTSNoSuchExecutorExecption("Executor: "
					+ executerKey + "未找到");
		}

		return executor;
	}
}
