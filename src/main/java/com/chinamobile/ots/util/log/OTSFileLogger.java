/*
 * Writes log lines to a text file on external storage. setup() must run first: it creates the
 * directory and opens the writer. Until then, or if storage is not mounted or opening fails, every
 * write is dropped because the writer stays null. Each level method formats one line with the
 * date, a level letter, the tag and the message, then writes and flushes it. teardown() flushes,
 * closes and clears the writer.
 */
package com.chinamobile.ots.util.log;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

/**
 * 用于将日志信息输出到文件
 * 
 * 
 */
public class OTSFileLogger implements  IOTSLogger{
	/**
	 * Directory under the external storage root; setup() creates it if absent.
	 */
	private String otsLogFileDir = Environment.getExternalStorageDirectory() + File.separator + "ots_test";
	private String otsLogFilePath = "";
	private String otsLogFileName = "ots.log.txt"; 
	/**
	 * Null until setup() succeeds and null again after teardown(); write2Logfile checks it before
	 * each write.
	 */
	private BufferedWriter otsWriter = null;
	

	public void d(String tag, String msg) {
		logPringln(Log.DEBUG, tag, msg);
	}

	public void e(String tag, String msg) {
		logPringln(Log.ERROR, tag, msg);

	}

	public void i(String tag, String msg) {
		logPringln(Log.INFO, tag, msg);

	}

	public void v(String tag, String msg) {
		logPringln(Log.VERBOSE, tag, msg);

	}

	public void w(String tag, String msg) {
		logPringln(Log.WARN, tag, msg);

	}
	
	public void a(String tag, String msg) {
		logPringln(Log.ASSERT, tag, msg);

	}

	//输出日志到文件
	public void logPringln(int priority, String tag, String msg) {
		// Stays empty for a priority outside the six Log levels, so nothing visible is appended.
		String logMsg = "";
		
		switch (priority) {
		case Log.VERBOSE:
			// Example: tag "Net" and msg "up" give the Date's toString() followed by " [V] + :
			// Net: up" and a newline.
			logMsg = new Date() + " [V]" + " + : " + tag + ": " + msg + "\n";
			break;
		case Log.DEBUG:
			logMsg = new Date() + " [D]" +" + : " + tag + ": " + msg + "\n";
			break;
		case Log.INFO:
			logMsg = new Date() + " [I]" +" + : " + tag + ": " + msg + "\n";
			break;
		case Log.WARN:
			logMsg = new Date() + " [W]" +" + : " + tag + ": " + msg + "\n";
			break;
		case Log.ERROR:
			logMsg = new Date() + " [E]" +" + : " + tag + ": " + msg + "\n";
			break;
		case Log.ASSERT:
			logMsg = new Date() + " [A]" +" + : " + tag + ": " + msg + "\n";
			break;
		}
		
		write2Logfile(logMsg);
	}

	public void setup() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File fileDir = new File(otsLogFileDir);
			if (fileDir.exists() || fileDir.mkdirs()) {
				otsLogFilePath = otsLogFileDir+File.separator+otsLogFileName;
				
				try {
					// FileWriter without append mode truncates any existing file, so each setup()
					// starts a fresh log; 3072 is the writer's buffer size in chars.
					otsWriter =new BufferedWriter(new FileWriter(otsLogFilePath), 3072);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void teardown() {
		try {
			// The null check makes teardown() do nothing when setup() failed or teardown() already
			// ran.
			if(otsWriter != null){
				otsWriter.flush();
				otsWriter.close();
				otsWriter = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void write2Logfile(String msg){
		try {
			if(otsWriter != null){
				otsWriter.write(msg);
				// Flushing after each message puts it in the file at once, without waiting for the
				// buffer to fill or for teardown().
				otsWriter.flush();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
