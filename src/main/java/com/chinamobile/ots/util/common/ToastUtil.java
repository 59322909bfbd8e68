/*
 * Process-wide singleton that keeps one Toast and cancels it before showing the next, so rapid
 * calls replace messages rather than queue them.
 */
package com.chinamobile.ots.util.common;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息，新提示替换正在显示的提示
 */
public class ToastUtil {

	private static ToastUtil instance = null;
	private Context context = null;
	private Toast toast = null;

	private ToastUtil(Context context) {
		// The application context is held so the static instance retains no Activity; contexts
		// passed to later getInstance calls are ignored.
		this.context = context.getApplicationContext();
	}

	public static synchronized ToastUtil getInstance(Context context) {
		if (instance == null) {
			instance = new ToastUtil(context);
		}
		return instance;
	}

	public void showToast(String text, int duration) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context, text, duration);
		toast.show();
	}
}
