/*
 * Android Handler that wraps a TaskEvent in a Message and hands it to one fixed listener when the
 * message is handled. notifyListener can therefore be called from any thread, while onTaskEvent
 * runs on the Looper thread this handler was bound to.
 */
package com.cmcc.framework.task;

import android.os.Handler;
import android.os.Message;

/**
 * 把任务事件交给监听者：在创建它的线程（注册监听的线程）上回调，该线程须有Looper
 */
public class TaskEventHandler extends Handler
{
	private static final int MSG_TASK_EVENT = 1;
	
	private final TaskEventListener mListener;
	
	
	public TaskEventHandler(TaskEventListener listener)
	{
		// The no-argument Handler constructor binds to the current thread's Looper and fails on a
		// thread that has none.
		super();
		mListener = listener;
	}
	
	
	public void notifyListener(TaskEvent event)
	{
		sendMessage(obtainMessage(MSG_TASK_EVENT, event));
	}
	
	
	public boolean contains(TaskEventListener listener)
	{
		return mListener == listener;
	}
	
	
	@Override
	public void handleMessage(Message msg)
	{
		if (msg.what == MSG_TASK_EVENT)
		{
			mListener.onTaskEvent((TaskEvent) msg.obj);
		}
	}
}
