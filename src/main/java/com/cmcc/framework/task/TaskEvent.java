/*
 * Immutable record of a task outcome that can only be built through three factories, each of which
 * fixes the status. Success carries a code and data, failure carries a code and message, and
 * in-progress carries data with code 0. Fields that a factory does not set stay null.
 */
package com.cmcc.framework.task;

/**
 * 任务事件：成功、失败或进行中，带任务类型、任务ID、结果码、数据和错误信息
 */
public class TaskEvent
{
	public static final int STATUS_SUCCEED = 0;
	public static final int STATUS_FAILED = 1;
	public static final int STATUS_IN_PROGRESS = 2;
	
	private int mStatus;
	private int mTaskType;
	private int mTaskId;
	private int mCode;
	private Object mData;
	private String mMessage;
	
	
	/**
	 * Private, so every event's status always matches the set of fields its factory filled in.
	 */
	private TaskEvent(int status, int taskType, int taskId, int code, Object data, String message)
	{
		mStatus = status;
		mTaskType = taskType;
		mTaskId = taskId;
		mCode = code;
		mData = data;
		mMessage = message;
	}
	
	
	public static TaskEvent createSucceedEvent(int taskType, int taskId, int succeedCode, Object data)
	{
		return new TaskEvent(STATUS_SUCCEED, taskType, taskId, succeedCode, data, null);
	}
	
	
	public static TaskEvent createFailedEvent(int taskType, int taskId, int errorCode, String errorMsg)
	{
		return new TaskEvent(STATUS_FAILED, taskType, taskId, errorCode, null, errorMsg);
	}
	
	
	public static TaskEvent createInProgressEvent(int taskType, int taskId, Object data)
	{
		return new TaskEvent(STATUS_IN_PROGRESS, taskType, taskId, 0, data, null);
	}
	
	
	public int getStatus()
	{
		return mStatus;
	}
	
	
	public int getTaskType()
	{
		return mTaskType;
	}
	
	
	public int getTaskId()
	{
		return mTaskId;
	}
	
	
	/**
	 * 成功时为结果码，失败时为错误码
	 */
	public int getCode()
	{
		return mCode;
	}
	
	
	public Object getData()
	{
		return mData;
	}
	
	
	public String getMessage()
	{
		return mMessage;
	}
}
