/*
 * Checked exception carrying only a message, so callers must declare or catch it.
 */
package com.chinamobile.ots.util.exception;

/**
 * 执行者未注册或无法实例化
 */
public class OTSNoSuchExecutorExecption extends Exception {

	private static final long serialVersionUID = 1L;

	public OTSNoSuchExecutorExecption(String message) {
		super(message);
	}
}
