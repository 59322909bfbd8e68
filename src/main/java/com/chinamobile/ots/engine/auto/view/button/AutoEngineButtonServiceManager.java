/*
 * Client side of the floating button: binds AutoEngineButtonService, registers a reply Messenger
 * with it and turns its replies into AutoEngineButtonCallBack startTest and stopTest calls. Call
 * bindSuspensionControlBtnService first; once onServiceConnected runs, the show, hide, start and
 * stop methods send the what codes 1, 2, 7 and 6 to the service. The reply handler lives on the
 * main looper or, when the manager is built off the main thread, on a private looper thread that
 * unBindSuspensionControlBtnService shuts down.
 */
package com.chinamobile.ots.engine.auto.view.button;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.chinamobile.ots.engine.auto.observer.AutoEngineButtonStateNotifier;

/**
 * 设置，开始和暂停自动化测试
 */
public class AutoEngineButtonServiceManager {
	private Messenger mService = null;
	public Context context = null;
	private AutoEngineButtonCallBack callback = null;
	Messenger mMessenger = null;
	private Thread initHandlerThread = null;
	Handler stopMessengerHandler = null;

	public AutoEngineButtonServiceManager(Context context) {
		this.context = context;
		initMessengerHandler();
	}

	/**
	 * 设置开始和停止回调
	 */
	public void setCallback(AutoEngineButtonCallBack callback) {
		this.callback = callback;
	}

	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// Registration message 3 carries mMessenger as replyTo, so the service can send button
			// events back.
			mService = new Messenger(service);
			try {
				Message msg = Message.obtain(null, 3);
				msg.replyTo = mMessenger;
				mService.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			AutoEngineButtonStateNotifier.getInstance().notifyOnConnect();
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			AutoEngineButtonStateNotifier.getInstance().notifyOnDisconnect();
			mService = null;
		}
	};

	/**
	 * Codes 4 and 5 come from taps on the control button and need callback set beforehand; 8 and 9
	 * come from the direction buttons and are ignored.
	 */
	class IncomingHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 8:
					break;
				case 9:
					break;
				case 4:
					callback.startTest();
					break;
				case 5:
					callback.stopTest();
					break;
				default:
					super.handleMessage(msg);
			}
		}
	}

	/**
	 * 绑定悬浮按钮服务
	 */
	public void bindSuspensionControlBtnService(){
		Intent suspensionControlBtnServiceIntent = new Intent(context, AutoEngineButtonService.class);
		context.bindService(suspensionControlBtnServiceIntent, mConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * 解除绑定
	 */
	public void unBindSuspensionControlBtnService(){
		if(mConnection!=null){
			try {
				// unbindService throws IllegalArgumentException when the connection is not bound;
				// the exception is swallowed, so calling this while unbound does not throw.
				context.unbindService(mConnection);
			} catch (Exception e) {

			}
		}
		mService = null;
		// Also quits the private looper thread if one was started.
		stopMessengerLooper();
	}

	/**
	 * 设置按钮为开始状态
	 */
	public void setSuspensionControlButtonStart() {
		// 7 makes the service show the pressed image and clear its testing and stopping flags, so
		// the next tap asks for a start.
		setSuspensionControlButtonStatus(7);
	}

	/**
	 * 按钮状态设置
	 */
	private void setSuspensionControlButtonStatus(int stopBtnStatus) {
		// Before the connection is up, or after unbinding, the message is dropped without notice.
		if(mService!=null) {
			Message msg = Message.obtain(null, stopBtnStatus, 0, 0);
			try {
				mService.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 设置按钮为停止状态
	 */
	public void setSuspensionControlButtonStop() {
		// 6 tells the service a test is running, so the next tap asks for a stop.
		setSuspensionControlButtonStatus(6);
	}

	/**
	 * 展示悬浮按钮
	 */
	public void showSuspensionControlButton() {
		setSuspensionControlButtonStatus(1);
	}

	/**
	 * 隐藏悬浮按钮
	 */
	public void hideSuspensionControlButton() {
		setSuspensionControlButtonStatus(2);
	}

	/**
	 * 初始化Messager对象/子线程Handler
	 */
	private void initMessengerHandler(){
		// A Handler needs a looper. On the main thread the main looper is used; elsewhere a
		// dedicated thread prepares its own looper and assigns mMessenger and stopMessengerHandler
		// after it starts.
		if(Looper.myLooper() == Looper.getMainLooper()){
			mMessenger = new Messenger(new IncomingHandler());
		}
		else{
			initHandlerThread = new Thread(){
				Looper mLooper = null;
				@Override
				public void run() {
					super.run();
					Looper.prepare();
					mLooper = Looper.myLooper();
					mMessenger = new Messenger(new IncomingHandler());
					stopMessengerHandler = new Handler(){
						@Override
						public void handleMessage(Message msg) {
							if(mLooper!=null){
								// Quitting ends Looper.loop, which lets the thread finish.
								mLooper.quit();
								mLooper = null;
							}
						}
					};
					Looper.loop();
				}
			};
			initHandlerThread.start();
		}
	}

	/**
	 * 停掉子Messenger Looper
	 */
	private void stopMessengerLooper(){
		if(stopMessengerHandler!=null)
			stopMessengerHandler.sendEmptyMessage(0);
	}

	private boolean isExecuteConcurrently = false; //执行类型

	/**
	 * 执行类型
	 */
	public void setExecuteConcurrently(boolean isExecuteConcurrently) {
		this.isExecuteConcurrently = isExecuteConcurrently;
	}
}
