/*
 * Filters Android log output against one process-wide minimum level. Each print method pairs a
 * fixed level with an Android priority, and print passes the message on only when that level is at
 * least the one stored by init. Until init runs the minimum is LEVEL_DEBUG, so all messages print;
 * printException is not filtered.
 */
package com.cmcc.framework.log;

import android.content.Context;
import android.util.Log;

/**
 * 日志打印类：只打印级别不低于初始化级别的日志
 */
public class LogTracer {

	public static final int LEVEL_DEBUG = 1;

	public static final int LEVEL_RELEASE = 2;

	public static final int LEVEL_CRITICAL = 3;

	private static final String DEFAULT_TAG = "DaTiBa";

	private static int mLogLevel = LEVEL_DEBUG;

	/**
	 * 初始化日志级别
	 * @param context
	 * @param logLevel
	 */
	public static void init(Context context, int logLevel) {
		mLogLevel = logLevel;
	}

	public static void printLogLevelDebug(String tag, String msg) {
		print(LEVEL_DEBUG, Log.DEBUG, tag, msg);
	}

	public static void printLogLevelRelease(String tag, String msg) {
		print(LEVEL_RELEASE, Log.INFO, tag, msg);
	}

	public static void printLogLevelCritical(String tag, String msg) {
		print(LEVEL_CRITICAL, Log.ERROR, tag, msg);
	}

	public static void printException(Throwable e) {
		if (e != null) {
			Log.e(DEFAULT_TAG, Log.getStackTraceString(e));
		}
	}

	private static void print(int level, int priority, String tag, String msg) {
		if (level >= mLogLevel) {
			// A null tag falls back to the default tag, and a null message prints as the text
			// "null" through String.valueOf.
			Log.println(priority, tag == null ? DEFAULT_TAG : tag, String.valueOf(msg));
		}
	}
}
