/*
 * Callback run by HandlerWorkingManager on its worker thread, receiving that call's arguments.
 */
package com.chinamobile.ots.util.handler;

/**
 * 在新线程中执行的工作
 */
public interface OnHandlerWorking {
	Object handlerWorking(Object[] objs);
}
