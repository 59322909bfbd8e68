/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no reachable registry serves: only the members the app uses.
 * Callbacks of a request, all called on the main thread.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	/**
	 * Progress: total is the content length (-1 when the server does not tell it), current the bytes so far.
	 */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
