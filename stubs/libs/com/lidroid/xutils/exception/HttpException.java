/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no reachable registry serves: only the members the app uses.
 * A failed download; the code is the HTTP status when the server answered with an error, else 0.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	private int exceptionCode;

	public HttpException(Throwable cause) {
		super(cause);
	}

	public HttpException(int exceptionCode, String detailMessage) {
		super(detailMessage);
		this.exceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
