/*
 * Contract for a pluggable logger: six level methods, each taking a tag and a message, plus setup
 * and teardown hooks around its use.
 */
package com.chinamobile.ots.util.log;

/**
 * 日志记录器
 */
public interface IOTSLogger {
	void v(String tag, String msg);

	void d(String tag, String msg);

	void i(String tag, String msg);

	void w(String tag, String msg);

	void e(String tag, String msg);

	void a(String tag, String msg);

	void setup();

	void teardown();
}
