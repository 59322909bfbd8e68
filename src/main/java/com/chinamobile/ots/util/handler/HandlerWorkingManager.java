/*
 * Runs the stored OnHandlerWorking on a fresh thread for each call and waits for it up to a time
 * limit, passing the result back through a one-element array.
 */
package com.chinamobile.ots.util.handler;

/**
 * 在新线程中执行工作，调用者最多等待指定时间
 */
public class HandlerWorkingManager {

	private OnHandlerWorking working = null;

	public HandlerWorkingManager(OnHandlerWorking working) {
		this.working = working;
	}

	/**
	 * 超时或被中断时返回null，工作线程继续运行到结束
	 */
	public Object workInNewThread(long timeout, final Object... args) {
		final Object[] result = new Object[1];
		Thread thread = new Thread() {
			@Override
			public void run() {
				result[0] = working.handlerWorking(args);
			}
		};
		thread.start();
		try {
			// A timeout of 0 waits until the work finishes; a null result looks the same as a
			// timeout.
			thread.join(timeout);
		} catch (InterruptedException e) {
			return null;
		}
		return thread.isAlive() ? null : result[0];
	}
}
