/*
 * Passes each level call straight to android.util.Log, but only while IOTSLoggerConf.DEBUG is
 * true. The flag is checked on every call, so nothing is buffered or written once it is false.
 */
package com.chinamobile.ots.util.log;

import android.util.Log;

/**
 * 输出到Logcat的默认日志记录器，IOTSLoggerConf.DEBUG为false时不输出
 */
public class OTSLogcatLogger implements IOTSLogger {

	public void v(String tag, String msg) {
		if (IOTSLoggerConf.DEBUG) Log.v(tag, msg);
	}

	public void d(String tag, String msg) {
		if (IOTSLoggerConf.DEBUG) Log.d(tag, msg);
	}

	public void i(String tag, String msg) {
		if (IOTSLoggerConf.DEBUG) Log.i(tag, msg);
	}

	public void w(String tag, String msg) {
		if (IOTSLoggerConf.DEBUG) Log.w(tag, msg);
	}

	public void e(String tag, String msg) {
		if (IOTSLoggerConf.DEBUG) Log.e(tag, msg);
	}

	public void a(String tag, String msg) {
		// Log has no shorthand for the assert level, so println is called with Log.ASSERT as the
		// priority.
		if (IOTSLoggerConf.DEBUG) Log.println(Log.ASSERT, tag, msg);
	}

	/**
	 * Logcat needs nothing opened or released, so both lifecycle hooks are empty.
	 */
	public void setup() {
	}

	public void teardown() {
	}
}
