/*
 * Runs one worker loop: it blocks on the dispatcher's queue, runs each executor it takes on this
 * thread, and repeats. It stops once stop() sets isStop and interrupts the thread.
 */
package com.chinamobile.ots.engine.executor.thread;

import com.chinamobile.ots.engine.executor.control.ExecutorDispatcher;
import com.chinamobile.ots.engine.executor.model.IExecutor;

/**
 * 执行线程类
 * 
 */
public class ExecutorThread implements Runnable {

	/**
	 * 线程实体
	 */
	private Thread thread = null;
	private int threadID;
	/**
	 * 是否执行任务
	 */
	private boolean isRunning = false;
	/**
	 * 是否关闭线程
	 */
	private boolean isStop = true;

	public ExecutorThread(int ID) {
		threadID = ID;
		thread = new Thread(this);
	}

	public boolean isRunning() {
		return isRunning;
	}

	public int getThreadID() {
		return threadID;
	}

	/**
	 * 开始线程
	 */
	public void start() {
		// 先设置状态再启动，避免线程启动时读到isStop为true而直接退出
		isRunning = true;
		isStop = false;
		thread.start();
	}

	/**
	 * 关闭线程
	 */
	public void stop() {

		isStop = true;
		thread.interrupt();
	}

	@Override
	public void run() {

		boolean isInterrupted = false;

		// An interrupt while waiting in dequeue ends the loop even if isStop is still false.
		while (!isStop) {
			IExecutor executor = null;
			try {
				executor = ExecutorDispatcher.getInstance()
						.dequeue();
			} catch (InterruptedException e) {
				// 监测到中断，则设置中断标记（是否中断）为true
				isInterrupted = true;
			}

			// 中断监测
			if (isInterrupted) {
				// 设置此线程为中断状态，以便活动可以检查中断
				Thread.currentThread().interrupt();
				break;
			}

			if (executor != null) {
				executor.execute();
			}
		}

		// Cleared only after the loop exits, so isRunning() stays true while an executor is still
		// running after stop().
		isRunning = false;
	}
}
