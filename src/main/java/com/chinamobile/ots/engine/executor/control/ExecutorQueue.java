/*
 * Wraps an unbounded LinkedBlockingQueue as the FIFO shared by the worker threads. enqueue does
 * not block, while dequeue waits for an item holding this object's lock, so only one worker at a
 * time is inside take().
 */
package com.chinamobile.ots.engine.executor.control;

import com.chinamobile.ots.engine.executor.model.IExecutor;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Executor队列
 * 
 *
 */
public class ExecutorQueue {

	// 任务队列（存储执行者）
	private LinkedBlockingQueue<IExecutor> executorQueue = null;

	public ExecutorQueue() {

		executorQueue = new LinkedBlockingQueue<IExecutor>();
	}

	public void enqueue(IExecutor executor) {
		executorQueue.add(executor);
	}

	/**
	 * 取对象加线程同步
	 * 
	 * @return
	 * @throws InterruptedException
	 */
	public synchronized IExecutor dequeue()
			throws InterruptedException {

		return executorQueue.take();
	}

	// 不加锁：dequeue在队列为空时持锁阻塞，加锁会使清除一直等待
	public void clear() {
		executorQueue.clear();
	}

}
