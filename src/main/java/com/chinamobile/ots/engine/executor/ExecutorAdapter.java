/*
 * Turns an executor's run into listener callbacks: execute sends a pre-start notice and then runs
 * the subclass's executeImpl, which reports progress, success, failure and finish through the send
 * methods. Each send may store its data in a new response, fetches the listener on first use, then
 * either posts the state code and response to a handler on the main looper or calls the listener
 * directly on the sending thread, as handleMessageInUI decides. Codes 1 to 5 stand for pre-start,
 * success, running, failure and finish.
 */
package com.chinamobile.ots.engine.executor;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.chinamobile.ots.engine.executor.data.ExecutorListener;
import com.chinamobile.ots.engine.executor.data.ExecutorResponse;
import com.chinamobile.ots.engine.executor.model.BaseExecutor;

/**
 * 执行者的信息适配器
 * 
 */
public abstract class ExecutorAdapter extends BaseExecutor {

	/**
	 * Filled from getExecutorListener on the first send; while that returns null, every send is
	 * dropped without a callback.
	 */
	private ExecutorListener listener = null;
	/**
	 * Built on first use in UI mode and bound to the main looper whatever thread sends.
	 */
	private Handler handler = null;
	// 消息处理和回调函数是否在UI线程调用
	private boolean handleMessageInUI = true;

	/**
	 * 设置执行过程中产生的消息是否将在UI线程中处理 <br/>
	 * true:在UI线程中处理、执行效果 <br/>
	 * false:在执行线程中处理、执行效果
	 * 
	 * @param handleMessageInUI
	 */
	public void setHandleMessageInUI(boolean handleMessageInUI) {
		this.handleMessageInUI = handleMessageInUI;
	}

	/**
	 * 执行接口，由执行线程调用
	 * 
	 * @see com.chinamobile.ots.engine.executor.model.IExecutor#execute()
	 */
	public final void execute() {
		sendPreStartMessage();
		executeImpl();
	}

	/**
	 * 执行前消息
	 */
	public void sendPreStartMessage() {

		// No new response is set here, so the message carries whatever response is stored; the
		// pre-start and finish callbacks ignore it.
		sendMessage(1);
	}

	/**
	 * 成功消息
	 * 
	 * @param data
	 */
	public void sendSuccessMessage(Object data) {

		ExecutorResponse response = new ExecutorResponse();
		response.setData(data);
		// The message carries this response, so a later send made before it is handled does not
		// change the data its callback receives.
		setResponse(response);
		sendMessage(2);
	}

	/**
	 * 执行中消息
	 * 
	 * @param data
	 */
	public void sendRunMessage(Object data) {

		ExecutorResponse response = new ExecutorResponse();
		response.setData(data);
		setResponse(response);
		sendMessage(3);
	}

	/**
	 * 执行失败消息
	 * 
	 * @param data
	 */
	public void sendFailureMessage(Object data) {

		ExecutorResponse response = new ExecutorResponse();
		response.setData(data);
		setResponse(response);
		sendMessage(4);
	}

	/**
	 * 执行结束消息
	 */
	public void sendFinishMessage() {

		sendMessage(5);
	}

	/**
	 * 发送消息，进行消息的分发和处理
	 * 
	 * @param executorState
	 */
	private void sendMessage(int executorState) {

		if (listener == null) {
			this.listener = this.getExecutorListener();
		}

		if (listener != null) {
			dispatcheExecutorMessage(executorState);
		}
	}

	/**
	 * 处理执行过程产生的消息
	 * 
	 * @param executorState
	 */
	private void dispatcheExecutorMessage(int executorState) {
		// Read for each message, so changing the flag mid-run affects only later messages.
		if (handleMessageInUI) {
			if (handler == null) {
				handler = new ListenHandler(Looper.getMainLooper());
			}
			handler.sendMessage(handler.obtainMessage(executorState, getResponse()));
		} else {
			handleExecutorMessage(executorState, getResponse());
		}

	}

	/**
	 * 进行消息的转发，各处理函数的调用，这些调用与handleMessageInUI的设置有关 <br/>
	 * true:在UI线程中处理、执行效果 <br/>
	 * false:在执行线程中处理、执行效果
	 * 
	 * @param executorState
	 * @param response
	 */
	private void handleExecutorMessage(int executorState, ExecutorResponse response) {

		// A code outside 1 to 5 matches no case and triggers no callback.
		switch (executorState) {
		case 1:

			listener.onPreStart();
			break;
		case 3:

			listener.onRunning(response);
			break;
		case 2:

			listener.onSuccess(response);
			break;
		case 4:

			listener.onFailure(response);
			break;
		case 5:

			listener.onFinish();
			break;
		}
	}

	private class ListenHandler extends Handler {

		ListenHandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message message) {

			handleExecutorMessage(message.what, (ExecutorResponse) message.obj);
		}
	}

	/**
	 * 执行实现，由子类实现
	 */
	public abstract void executeImpl();
}
