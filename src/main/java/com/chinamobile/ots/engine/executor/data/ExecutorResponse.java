/*
 * Carries an executor's result as one untyped object, which is null until setData is called.
 */
package com.chinamobile.ots.engine.executor.data;

/**
 * Executor执行结果数据
 * 
 */
public class ExecutorResponse {

	private Object data = null;

	public void setData(Object data) {
		this.data = data;
	}

	public Object getData() {
		return data;
	}
}
