/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no reachable registry serves: only the members the app uses.
 * The outcome of a finished request; for a download, result is the saved file.
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
	public final T result;
	public final int statusCode;

	public ResponseInfo(T result, int statusCode) {
		this.result = result;
		this.statusCode = statusCode;
	}
}
