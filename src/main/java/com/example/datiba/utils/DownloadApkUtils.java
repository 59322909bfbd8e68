/*
 * Downloads an APK on a background thread to the fixed path in DTBConstants, then opens the system
 * installer for it. Each progress report puts a percentage Integer in a message for
 * progressHandler and then sends what=1 to handler. 100 is sent last whether or not the download
 * worked, and only a complete download starts the install.
 */
package com.example.datiba.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.cmcc.datiba.utils.DTBConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包并打开安装界面
 */
public class DownloadApkUtils {
	/** 与调用方的 DOWN_UPDATE 一致：刷新进度框 */
	private static final int DOWN_UPDATE = 1;

	/**
	 * 在后台线程下载，progressHandler 收到百分比（msg.obj 为 Integer），handler 收到 what=1 刷新进度；
	 * 到100时进度框关闭。失败时也发100，使进度框关闭，但不安装。
	 * 
	 * @param url
	 *            安装包地址，为空时用服务器上的 phoneapk/DaTiBa.apk
	 */
	public static void downLoadApk(final String url, final Context ctx, final Handler handler,
			final Handler progressHandler) {
		new Thread() {
			@Override
			public void run() {
				// APK_DOWNLOAD is fixed when SerUrlS loads, before the server address is set, so
				// the address is built from SERVER_URL5 here.
				String apkUrl = (url == null || "".equals(url)) ? SerUrlS.SERVER_URL5 + "phoneapk/DaTiBa.apk" : url;
				File apk = new File(DTBConstants.DOWNLOAD_APK_FILE_PATH);
				boolean done = false;
				try {
					// Creates the target folder first so opening the output file does not fail
					// when the folder is absent.
					apk.getParentFile().mkdirs();
					HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
					conn.setConnectTimeout(3000);
					conn.setReadTimeout(20000);
					// Is -1 when the server sends no length, and progress then stays 0 until the
					// final 100.
					int total = conn.getContentLength();
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(apk);
					try {
						byte[] buffer = new byte[8192];
						int len, count = 0, last = -1;
						while ((len = in.read(buffer)) != -1) {
							out.write(buffer, 0, len);
							count += len;
							// Multiplies in long so large files do not overflow int: 4,096,000 of
							// 8,192,000 bytes gives 409,600,000 / 8,192,000 = 50.
							int progress = total > 0 ? (int) (count * 100L / total) : 0;
							// Reports only changed values below 100, so 100 is sent exactly once,
							// after the loop.
							if (progress != last && progress < 100) {
								sendProgress(handler, progressHandler, progress);
								last = progress;
							}
						}
					} finally {
						out.close();
						in.close();
						conn.disconnect();
					}
					done = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				sendProgress(handler, progressHandler, 100);
				if (done) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// Needed because ctx need not be an Activity, and starting an activity from
					// another context requires a new task.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
					ctx.startActivity(intent);
				}
			}
		}.start();
	}

	/**
	 * progressHandler gets the percentage before handler is asked to refresh.
	 */
	private static void sendProgress(Handler handler, Handler progressHandler, int progress) {
		Message msg = progressHandler.obtainMessage();
		msg.obj = Integer.valueOf(progress);
		progressHandler.sendMessage(msg);
		handler.sendEmptyMessage(DOWN_UPDATE);
	}
}
