/*
 * Static front end that passes each log call to a logcat logger and to any extra loggers
 * registered by class name. Every level method goes through outputLog, which calls the default
 * logger first and then each registered one, mapping the Log priority to the matching level
 * method. Registration calls setup() on the logger and removal calls teardown(), so a registered
 * logger is live only between those calls. The map is a static HashMap shared by all callers.
 */
package com.chinamobile.ots.util.log;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 应用日志打印的起始类，所有应用打印日志操作都在此
 * 
 * 
 */
public class OTSLog {

	/**
	 * Keyed by the logger's class name, so at most one instance per class is kept.
	 */
	private static HashMap<String, IOTSLogger> otsLoggers = new HashMap<String, IOTSLogger>();
	//默认的Logger对象，所有日志都会传入此log对象中
	private static IOTSLogger defaultOTSLogger = new OTSLogcatLogger();

	/**
	 * 往日志列表中添加一个新的日志记录器
	 * 
	 * @param otsLogger
	 *            新的日志记录器
	 */
	public static void addOTSLogger(IOTSLogger otsLogger) {
		String otsLoggerKeyName = otsLogger.getClass().getName();
		String defaultOTSLoggerKeyName = defaultOTSLogger.getClass().getName();
		// A second logger of an already registered class is ignored without setup(). Once an
		// instance of the default logger's class has been added, the second test blocks every
		// later addition.
		if ((!otsLoggers.containsKey(otsLoggerKeyName))
				&& !otsLoggers.containsKey(defaultOTSLoggerKeyName)) {
			otsLogger.setup();
			otsLoggers.put(otsLoggerKeyName, otsLogger);
		}
	}

	/**
	 * 删除以该日志记录器类名为标识的日志记录器
	 * 
	 * @param otsLogger
	 *            日志记录器
	 */
	public static void removeOTSLogger(IOTSLogger otsLogger) {
		String otsLoggerKeyName = otsLogger.getClass().getName();
		if (otsLoggers.containsKey(otsLoggerKeyName)) {
			// teardown() is called on the argument, while the entry removed is whichever instance
			// was stored under the same class name.
			otsLogger.teardown();
			otsLoggers.remove(otsLoggerKeyName);
		}
	}

	public static void d(String tag, String msg) {
		outputLog(Log.DEBUG, tag, msg);

	}

	public static void e(String tag, String msg) {
		outputLog(Log.ERROR, tag, msg);

	}
	
	/**
	 * Bypasses every logger and writes straight to logcat, returning Log.e's result.
	 */
	public static int e(String tag, String msg, Throwable tr) {
		return Log.e(tag, msg, tr);

	}

	public static void i(String tag, String msg) {
		outputLog(Log.INFO, tag, msg);

	}

	public static void v(String tag, String msg) {
		outputLog(Log.VERBOSE, tag, msg);

	}

	public static void w(String tag, String msg) {
		outputLog(Log.WARN, tag, msg);

	}
	
	
	/**
	 * 当日志输出到文本文件中时，priority参数应指定一个合理日志优先级
	 * @param priority 打印日志的优先级
	 * @param tag
	 * @param msg
	 */
	public static void outputLog(int priority, String tag, String msg) {
		// The default logger gets every message, before any registered logger.
		outputLogAction(defaultOTSLogger, priority, tag, msg);

		Iterator<Map.Entry<String, IOTSLogger>> iter = otsLoggers.entrySet()
				.iterator();
		
		while (iter.hasNext()) {
			Map.Entry<String, IOTSLogger> entry = iter.next();
			IOTSLogger otsLogger = entry.getValue();
			
			if (otsLogger != null) {
				outputLogAction(otsLogger, priority, tag, msg);
			}
		}
	}
	
	private static void outputLogAction(IOTSLogger otsLogger, int priority, String tag, String msg) {
		switch (priority) {
		case Log.VERBOSE:
			otsLogger.v(tag, msg);
			break;
		case Log.DEBUG:
			otsLogger.d(tag, msg);
			break;
		case Log.INFO:
			otsLogger.i(tag, msg);
			break;
		case Log.WARN:
			otsLogger.w(tag, msg);
			break;
		case Log.ERROR:
			otsLogger.e(tag, msg);
			break;
		case Log.ASSERT:
			otsLogger.a(tag, msg);
			break;
		// Priorities outside the six Log levels produce no output.
		default:
			break;
		}
	}
}
