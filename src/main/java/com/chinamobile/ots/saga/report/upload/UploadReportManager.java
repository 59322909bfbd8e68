/*
 * Holds the singleton that starts the report and recording upload threads and counts the bytes
 * they upload. Each start method launches a FileSearching daemon thread only when none is running,
 * and the byte counts are split by whether the current connection is WIFI. Every instance method
 * is synchronized on the single instance, so the counters and thread fields change together. The
 * context comes from EnvironmentInfo and is null until that class is initialised.
 */
package com.chinamobile.ots.saga.report.upload;

import android.content.Context;

import com.chinamobile.ots.OTSDirManager;
import com.chinamobile.ots.monitor.environment.EnvironmentInfo;
import com.chinamobile.ots.saga.report.lookup.FileSearching;
import com.chinamobile.ots.saga.report.uploadutil.UploadFilewrapper;
import com.chinamobile.ots.util.common.NetworkUtil;

import java.io.File;

/**
 * 测试报告和录音文件的上传线程，以及上传所用的流量(按数据业务和WIFI分别累计)。
 * 上传线程每次登录成功后都会被要求启动，已在运行时不再启动
 */
public class UploadReportManager {

	private static UploadReportManager instance = null;

	private long mobileTraffic = 0;
	private long wifiTraffic = 0;
	private FileSearching reportThread = null;
	private FileSearching wavThread = null;

	private UploadReportManager() {
	}

	public static synchronized UploadReportManager getInstance() {
		if (instance == null) {
			instance = new UploadReportManager();
		}
		return instance;
	}

	public synchronized long getUploadReportMobileTraffic() {
		return mobileTraffic;
	}

	public synchronized long getUploadReportWifiTraffic() {
		return wifiTraffic;
	}

	/**
	 * 按当前连接的网络计入上传流量
	 */
	public synchronized void addUploadReportTraffic(long bytes) {
		Context context = getContext();
		// Without a context, for example before EnvironmentInfo.init, the bytes count as mobile
		// traffic.
		if (context != null && "WIFI".equals(NetworkUtil.getCurrentConnectedNetworkType(context))) {
			wifiTraffic += bytes;
		} else {
			mobileTraffic += bytes;
		}
	}

	/**
	 * 扫描OTSDirManager.OTS_UPLOAD_DIR并上传其中的报告
	 */
	public synchronized void startTestReportUploadThread() {
		// A Thread can be started only once, so a finished thread is replaced by a new object
		// rather than restarted.
		if (reportThread == null || !reportThread.isAlive()) {
			reportThread = new FileSearching(new UploadFilewrapper(), getContext());
			start(reportThread, "OTS-ReportUpload");
		}
	}

	/**
	 * 扫描OTSDirManager.OTS_UPLOAD_WAV_DIR并上传其中的录音文件
	 */
	public synchronized void startTestReportUploadWavThread() {
		if (wavThread == null || !wavThread.isAlive()) {
			// The path ends with a separator, e.g. the storage root followed by "/OTS/uploadwav/".
			wavThread = new FileSearching(OTSDirManager.getFullPath(OTSDirManager.OTS_UPLOAD_WAV_DIR) + File.separator,
					new UploadFilewrapper(), getContext());
			start(wavThread, "OTS-WavUpload");
		}
	}

	private static void start(FileSearching thread, String name) {
		thread.setName(name);
		thread.setDaemon(true);
		thread.start();
	}

	private static Context getContext() {
		return EnvironmentInfo.getInstance() == null ? null : EnvironmentInfo.getInstance().getContext();
	}
}
