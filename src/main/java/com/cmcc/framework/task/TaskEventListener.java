/*
 * Receives task events that TaskEventHandler delivers on its Looper thread.
 */
package com.cmcc.framework.task;

/**
 * 任务事件的监听者
 */
public interface TaskEventListener
{
	void onTaskEvent(TaskEvent event);
}
