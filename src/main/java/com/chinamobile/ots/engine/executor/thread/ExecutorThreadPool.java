/*
 * Keeps the worker threads for the dispatcher. open() sets the size and allocates an empty array,
 * start() fills it with new threads once, and shutdown() stops them so that a later open and start
 * can build a fresh set.
 */
package com.chinamobile.ots.engine.executor.thread;

/**
 * Executor线程池
 * 
 */
public class ExecutorThreadPool {

	private static ExecutorThreadPool instance = null;

	private ExecutorThreadPool() {

	}

	public static ExecutorThreadPool getInstance() {
		if (instance == null) {
			instance = new ExecutorThreadPool();
		}
		return instance;
	}

	/**
	 * Executor线程数
	 */
	private int ThreadCount = 1;
	/**
	 * 线程数组
	 */
	private ExecutorThread[] threads = null;
	/**
	 * 是否启动
	 */
	private boolean isStart = false;

	/**
	 * 打开线程池，设置最大线程数
	 * 
	 * @param threadcount
	 */
	public void open(int threadcount) {

		ThreadCount = threadcount;
		threads = new ExecutorThread[ThreadCount];
	}

	public void start() {

		if (!isStart) {
			// open must be called first, since threads is allocated only there; IDs run from 0 to
			// the count minus one.
			for (int i = 0; i < threads.length; i++) {
				threads[i] = new ExecutorThread(i);
				threads[i].start();
			}
			isStart = true;
		}
	}

	/**
	 * 关闭所有线程
	 */
	public void shutdown() {
		
		if(isStart) {
			
			for (ExecutorThread executorThread : threads) {
				executorThread.stop();
			}
			
	        threads = null;  
	        isStart = false;
		}
	}

	/**
	 * 重新打开线程池
	 * 
	 * @param threadcount
	 */
	public void reOpen(int threadcount) {
		// Example: after the dispatcher's open(2), reOpen(4) stops both old threads and starts
		// four new ones reading the same queue.
		shutdown();
		open(threadcount);
		start();
	}
}
