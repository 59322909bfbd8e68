/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no reachable registry serves: only the members the app uses.
 * A small replacement of its download: a GET over HttpURLConnection on a worker thread, written to the target
 * file, with progress; the callbacks come on the main thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
	private static final int TIMEOUT = 15000;
	/** Shortest time between two onLoading calls, in ms (the last one always comes). */
	private static final long LOADING_RATE = 300;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * autoResume: go on from the bytes already in target (Range request) instead of starting over.
	 * autoRename: save under the file name the server gives in Content-Disposition, in the target's folder.
	 */
	public void download(final String url, final String target, final boolean autoResume, final boolean autoRename,
			final RequestCallBack<File> callBack) {
		new Thread("HttpUtils-download") {
			@Override
			public void run() {
				try {
					final File file = doDownload(url, new File(target), autoResume, autoRename, callBack);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<File>(file, 200));
						}
					});
				} catch (final HttpException e) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, e.getMessage());
						}
					});
				}
			}
		}.start();
	}

	private File doDownload(String url, File file, boolean autoResume, boolean autoRename,
			final RequestCallBack<File> callBack) throws HttpException {
		HttpURLConnection conn = null;
		try {
			long have = autoResume && file.isFile() ? file.length() : 0;
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (have > 0) {
				conn.setRequestProperty("Range", "bytes=" + have + "-");
			}
			int status = conn.getResponseCode();
			if (status >= 300) {
				throw new HttpException(status, conn.getResponseMessage());
			}
			if (status != HttpURLConnection.HTTP_PARTIAL) {
				have = 0;
			}
			if (autoRename) {
				String name = fileName(conn.getHeaderField("Content-Disposition"));
				if (name != null) {
					file = new File(file.getParentFile(), name);
				}
			}
			File dir = file.getParentFile();
			if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
				throw new IOException("cannot create " + dir);
			}
			long length = conn.getContentLengthLong();
			final long total = length < 0 ? -1 : have + length;
			long current = have;
			long lastPost = 0;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file, have > 0);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					current += n;
					long now = System.currentTimeMillis();
					if (now - lastPost >= LOADING_RATE) {
						lastPost = now;
						postLoading(callBack, total, current);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			postLoading(callBack, total, current);
			return file;
		} catch (IOException e) {
			throw new HttpException(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void postLoading(final RequestCallBack<File> callBack, final long total, final long current) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(total, current, false);
			}
		});
	}

	private static String fileName(String disposition) {
		if (disposition == null) {
			return null;
		}
		int i = disposition.indexOf("filename=");
		if (i < 0) {
			return null;
		}
		String name = disposition.substring(i + 9).trim();
		if (name.startsWith("\"")) {
			int end = name.indexOf('"', 1);
			name = name.substring(1, end > 0 ? end : name.length());
		}
		name = new File(name).getName();
		return name.length() > 0 ? name : null;
	}
}
