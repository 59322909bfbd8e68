/*
 * Holds one shared instance that init installs as the default uncaught-exception handler. Each
 * crash's time, thread name and stack trace are appended to a log file. The crash is then passed
 * to the handler that was in place before init.
 */
package com.cmcc.datiba.utils;

import com.cmcc.framework.log.LogTracer;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局崩溃处理：把异常堆栈写入日志文件（DTBConstants.LOG_FILE_FOLDER_NAME/log.txt），再交给系统原来的处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";
	private static final String LOG_FILE_NAME = "log.txt";

	private static CrashHandler mInstance;

	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (mInstance == null) {
			mInstance = new CrashHandler();
		}
		return mInstance;
	}

	public void init() {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Skipping a second install keeps mDefaultHandler from pointing at this object, which
		// would make uncaughtException call itself forever.
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		saveCrashLog(thread, ex);
		// With no earlier handler, nothing runs after the log is written.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashLog(Thread thread, Throwable ex) {
		PrintWriter writer = null;
		try {
			File folder = new File(DTBConstants.LOG_FILE_FOLDER_NAME);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			// FileWriter opens in append mode, so successive crashes accumulate in one file.
			writer = new PrintWriter(new FileWriter(new File(folder, LOG_FILE_NAME), true));
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
			writer.println(time + " " + thread.getName());
			ex.printStackTrace(writer);
		} catch (Exception e) {
			// Any failure while writing is only logged, so delegation to the earlier handler still
			// happens.
			LogTracer.printLogLevelCritical(TAG, "save crash log failed: " + e);
		} finally {
			if (writer != null) {
				writer.close();
			}
		}
	}
}
