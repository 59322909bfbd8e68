package com.chinamobile.ots.engine.executor.control;

import com.chinamobile.ots.engine.executor.model.IExecutor;
import com.chinamobile.ots.engine.executor.thread.ExecutorThreadPool;

/**
 * Executor分发：负责Executor的调用、执行的相关处理
 * 
 */
public class ExecutorDispatcher {

	private static ExecutorDispatcher instance = null;

	private ExecutorDispatcher() {

		if (!isInit) {
			executorQueue = new ExecutorQueue();
			threadpool = ExecutorThreadPool.getInstance();
			// Only allocates slots for two threads. They start later, when executeExecutorQueue is
			// called.
			threadpool.open(2);
			isInit = true;
		}
	}

	public static ExecutorDispatcher getInstance() {
		if (instance == null) {
			instance = new ExecutorDispatcher();
		}
		return instance;
	}

	// 执行队列
	private ExecutorQueue executorQueue = null;
	// 调度引擎的线程池
	private ExecutorThreadPool threadpool = null;

	// 是否已经初始化
	private boolean isInit = false;

	/**
	 * 开始队列执行
	 */
	public void executeExecutorQueue() {

		if (threadpool != null) {
			threadpool.start();
		}
	}

	/**
	 * 将Executor加入到执行队列
	 * 
	 * @param iExecutor
	 */
	public void enqueue(IExecutor iExecutor) {
		// The queue is unbounded, so enqueue does not block the caller.
		executorQueue.enqueue(iExecutor);
	}

	/**
	 * 取出执行队列头部的任务，队列为空时阻塞等待
	 * 
	 * @return 队列头部的任务
	 * @throws InterruptedException
	 */
	public IExecutor dequeue() throws InterruptedException {
		return executorQueue.dequeue();
	}

	/**
	 * 清除执行队列
	 */
	public void clear() {

		executorQueue.clear();
	}

	/**
	 * 关闭分发执行器，释放关联资源
	 */
	public void closeDispatcher() {

		// After close, the next getInstance() builds a new dispatcher that opens the pool again.
		if (isInit) {
			// 清除所有Executor
			executorQueue.clear();
			threadpool.shutdown();
			isInit = false;
			instance = null;
		}
	}

	/**
	 * 重置执行线程池的线程数
	 * 
	 * @param capacity
	 */
	public void reSizeExecutorThreadPool(int capacity) {

		if (threadpool != null) {
			threadpool.reOpen(capacity);
		}
	}

}
