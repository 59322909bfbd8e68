/*
 * Runs a sequence of requests on a worker thread and reports the outcome to registered listeners.
 * run() calls onTaskInit once, then loops until the task is cancelled or completed. On each pass,
 * prepareRequest lets the subclass enqueue requests for the current phase, and the head of the
 * queue is started between preStartRequest and postStartRequest. If the queue is empty, the loop
 * waits up to ten seconds unless notifyRequestReady wakes it. Subclasses end the loop by calling
 * notifyTaskCompleted or notifyTaskError, which set the completed flag, and the listener handlers
 * are cleared once run finishes.
 */
package com.cmcc.framework.task;

import com.cmcc.framework.log.LogTracer;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class BaseTask implements RequestEventListener, Runnable
{
	protected static final int TASK_PHASE_DEFAULT = 0x00;
	
	protected int mPhase;
	protected int mType;
	protected int mId;
	protected boolean mIsCompleted;
	protected boolean mIsCancelled;
	
	/**
	 * Shared by all tasks: each constructor takes the current value as its id and then increments
	 * it, so ids count up from 0 in construction order.
	 */
	private static int taskMaxId = 0;
	/**
	 * Request most recently started by run. It is cleared in handleResponse when that same request
	 * answers.
	 */
	private BaseRequest currentRequest;
	
	protected List<BaseRequest> mRequestQueue;
	protected List<TaskEventHandler> mTaskHandlerList;
	/**
	 * Monitor that run waits on while the queue is empty. notifyRequestReady signals it.
	 */
	private final Object mWaitRequestLock = new Object();
	protected final String TAG;
	
	
	public BaseTask(int taskType)
	{
		mType = taskType;
		mId = taskMaxId;
		mPhase = TASK_PHASE_DEFAULT;
		taskMaxId ++;
		mRequestQueue = new LinkedList<>();
		mTaskHandlerList = new LinkedList<>();
		TAG = getClass().getSimpleName();
	}
	
	
	protected void prepareRequest(int phase)
	{
		
	}
	
	
	protected void onTaskInit()
	{
		
	}
	
	
	protected void preStartRequest()
	{
		
	}
	
	
	protected void postStartRequest()
	{
		
	}
	
	
	/**
	 * Drops all listeners after run ends, so no further events reach them.
	 */
	protected void onTaskFinish()
	{
		if (mTaskHandlerList != null)
		{
			mTaskHandlerList.clear();
		}
	}
	
	
	/**
	 * Only sets the flag. run notices it at the next loop check, which can be up to ten seconds
	 * away while it waits, and the notify methods stop sending events.
	 */
	public void cancel()
	{
		this.mIsCancelled = true;
	}
	
	
	public void notifyRequestReady()
	{
		synchronized (mWaitRequestLock)
		{
			mWaitRequestLock.notifyAll();
		}
	}
	
	
	public int getType()
	{
		return this.mType;
	}
	
	
	public int getId()
	{
		return this.mId;
	}
	
	
	/**
	 * Registers this task as the request's listener before queuing, so its response reaches
	 * handleResponse. The request starts only when run finds it at the head of the queue.
	 */
	public void addRequest(BaseRequest request)
	{
		request.addListener(this);
		mRequestQueue.add(request);
	}
	
	
	public void addListener(TaskEventListener listener)
	{
		// Duplicate registrations are ignored, because findListener checks whether any handler
		// already wraps this listener.
		if (listener != null && findListener(listener) == null)
		{
			TaskEventHandler handler = new TaskEventHandler(listener);
			synchronized (mTaskHandlerList)
			{
				mTaskHandlerList.add(handler);
			}
		}
	}
	
	
	public void removeListener(TaskEventListener listener)
	{
		if (listener != null)
		{
			TaskEventHandler handler = findListener(listener);
			if (handler != null)
			{
				synchronized (mTaskHandlerList)
				{
					mTaskHandlerList.remove(handler);
				}
			}
		}
	}
	
	
	protected void notifyTaskError(int errorCode, String errorMsg)
	{
		if (!mIsCancelled)
		{
			synchronized (mTaskHandlerList)
			{
				for (TaskEventHandler handler : mTaskHandlerList)
				{
					// A fresh event is built for each handler. The completed flag is set only when
					// the task is not cancelled, which ends the run loop after the current pass.
					TaskEvent result = TaskEvent.createFailedEvent(mType, mId, errorCode, errorMsg);
					handler.notifyListener(result);
				}
			}
			mIsCompleted = true;
		}
	}
	
	
	protected void notifyTaskMessage(Object obj)
	{
		if (!mIsCancelled)
		{
			synchronized (mTaskHandlerList)
			{
				for (TaskEventHandler handler : mTaskHandlerList)
				{
					TaskEvent result = TaskEvent.createInProgressEvent(mType, mId, obj);
					handler.notifyListener(result);
				}
			}
		}
	}
	
	
	protected void notifyTaskCompleted(int requestType, Object obj)
	{
		if (!mIsCancelled)
		{
			synchronized (mTaskHandlerList)
			{
				for (TaskEventHandler handler : mTaskHandlerList)
				{
					TaskEvent result = TaskEvent.createSucceedEvent(mType, mId, requestType, obj);
					handler.notifyListener(result);
				}
				mIsCompleted = true;
			}
		}
	}
	
	
	@Override
	public void handleResponse(BaseRequest baseRequest, BaseResponse baseResponse)
	{
		if (baseRequest == currentRequest)
		{
			currentRequest = null;
		}
	}
	
	
	@Override
	public void run()
	{
		try
		{
			onTaskInit();
			
			while (!mIsCancelled && !mIsCompleted)
			{
				prepareRequest(mPhase);
				
				// Requests are taken in FIFO order, and the head is removed before startRequest is
				// called.
				if (mRequestQueue.size() > 0)
				{
					preStartRequest();
					currentRequest = mRequestQueue.get(0);
					mRequestQueue.remove(0);
					currentRequest.startRequest();
					postStartRequest();
				}
				else
				{
					synchronized (mWaitRequestLock)
					{
						// Times out after 10000 ms, so the loop rechecks the flags and calls
						// prepareRequest again even without a notify.
						mWaitRequestLock.wait(10000);
					}
				}
			}
		}
		catch (InterruptedException e)
		{
			LogTracer.printException(e);
			// Any failure, including interruption of the wait, is reported to listeners as error
			// code 1 with no message.
			notifyTaskError(1, null);
		}
		catch (Exception e)
		{
			LogTracer.printException(e);
			notifyTaskError(1, null);
		}
		finally
		{
			onTaskFinish();
		}
	}
	
	
	protected void setPhase(int phase)
	{
		mPhase = phase;
	}
	
	
	private TaskEventHandler findListener(TaskEventListener listener)
	{
		TaskEventHandler result = null;
		
		if (listener != null && mTaskHandlerList != null)
		{
			Iterator<TaskEventHandler> iterator = mTaskHandlerList.iterator();
			while (iterator.hasNext())
			{
				TaskEventHandler handler = iterator.next();
                // Returns the first handler whose contains check matches. It returns null if there
                // is none or the listener is null.
                if (handler.contains(listener))
                {
                	result = handler;
                	break;
                }
			}
		}
		
		return result;
	}
}
