/*
 * Subclasses implement startRequest and report its outcome through notifyResponse. notifyResponse
 * hands the same request and response to every listener added with addListener.
 */
package com.cmcc.framework.task;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求的基类：startRequest在调用线程上执行请求，完成后把响应交给每个监听者
 */
public abstract class BaseRequest
{
	private final List<RequestEventListener> mListenerList = new ArrayList<RequestEventListener>();
	
	
	public void addListener(RequestEventListener listener)
	{
		// Null and duplicate listeners are ignored, so each listener is called at most once per
		// notifyResponse.
		if (listener != null && !mListenerList.contains(listener))
		{
			mListenerList.add(listener);
		}
	}
	
	
	/**
	 * 执行请求，返回前必须调用notifyResponse
	 */
	public abstract void startRequest();
	
	
	protected void notifyResponse(BaseResponse response)
	{
		// Looping over a copy lets a listener register another listener during its callback
		// without a ConcurrentModificationException; that new listener first hears the next
		// response.
		for (RequestEventListener listener : new ArrayList<RequestEventListener>(mListenerList))
		{
			listener.handleResponse(this, response);
		}
	}
}
