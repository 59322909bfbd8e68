/*
 * Streams a successful response body to filePath and sends a progress message after every buffer,
 * then reports the outcome as success or failure. sendMessage is overridden to call handleMessage
 * directly, so every message is handled synchronously on the thread running the request.
 * handleMessage unpacks each Object[] payload into onSuccess, onFailure or onProgress, which
 * subclasses override. sendResponseMessage here replaces the parent's string-based status and body
 * handling.
 */
package com.chinamobile.ots.util.http;

import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.util.EntityUtils;

/**
 * 下载应答体到文件，下载中报告进度。回调都在执行请求的线程上调用，不转到构造时所在线程的Looper
 */
public class FileHttpResponseHandler extends AsyncHttpResponseHandler {

	/**
	 * Message code that handleMessage routes to onProgress.
	 */
	protected static final int PROGRESS_MESSAGE = 4;

	private String filePath = null;

	public FileHttpResponseHandler(String filePath) {
		this.filePath = filePath;
	}

	/**
	 * 状态码300及以上时不写文件，以应答体交给onFailure；否则写入filePath后调用onSuccess
	 */
	@Override
	protected void sendResponseMessage(HttpResponse response) {
		StatusLine status = response.getStatusLine();
		HttpEntity entity = response.getEntity();
		try {
			if (status.getStatusCode() >= 300) {
				// Error bodies are kept as raw bytes and are never written to the file.
				byte[] body = entity == null ? null : EntityUtils.toByteArray(entity);
				sendMessage(obtainMessage(FAILURE_MESSAGE, new Object[] {
						new HttpResponseException(status.getStatusCode(), status.getReasonPhrase()), body }));
				return;
			}
			// The file is written in full before the success message, so onSuccess sees a finished
			// file.
			writeFile(entity);
			sendMessage(obtainMessage(SUCCESS_MESSAGE, new Object[] { status.getStatusCode(), null }));
		} catch (IOException e) {
			// Covers failures while writing the file or reading the error body; no body is passed.
			sendMessage(obtainMessage(FAILURE_MESSAGE, new Object[] { e, null }));
		}
	}

	private void writeFile(HttpEntity entity) throws IOException {
		File file = new File(filePath);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		// Content length is negative when the server does not send one, and that value is passed
		// on as totalSize.
		long total = entity == null ? 0 : entity.getContentLength();
		long current = 0;
		long start = System.currentTimeMillis();
		// The file is opened before the null check, so a response with no entity leaves an empty
		// file.
		OutputStream out = new FileOutputStream(file);
		try {
			if (entity == null) {
				return;
			}
			InputStream in = entity.getContent();
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
				current += len;
				// At least 1 ms so the speed never divides by zero; e.g. 16,384 bytes after 500 ms
				// gives 16,384 * 1000 / 500 = 32,768 bytes/s.
				long elapsed = Math.max(1, System.currentTimeMillis() - start);
				// 速度：字节/秒
				sendMessage(obtainMessage(PROGRESS_MESSAGE, new Object[] { total, current, current * 1000 / elapsed }));
			}
			in.close();
		} finally {
			out.close();
		}
	}

	@Override
	protected void sendMessage(Message msg) {
		// Bypasses the Handler queue, so callbacks run before sendMessage returns.
		handleMessage(msg);
	}

	@Override
	protected void handleMessage(Message msg) {
		Object[] response;
		switch (msg.what) {
		case SUCCESS_MESSAGE:
			response = (Object[]) msg.obj;
			onSuccess((Integer) response[0], (byte[]) response[1]);
			break;
		case FAILURE_MESSAGE:
			response = (Object[]) msg.obj;
			// The body slot may be null, so it is cast only when it really is a byte array.
			onFailure((Throwable) response[0], response[1] instanceof byte[] ? (byte[]) response[1] : null);
			break;
		case PROGRESS_MESSAGE:
			response = (Object[]) msg.obj;
			onProgress((Long) response[0], (Long) response[1], (Long) response[2]);
			break;
		default:
			// Other codes, such as start and finish, go to the parent's handling.
			super.handleMessage(msg);
		}
	}

	/**
	 * 下载成功，内容在文件中，binaryData为null
	 */
	public void onSuccess(int statusCode, byte[] binaryData) {
	}

	/**
	 * 下载失败，binaryData为失败应答的应答体(无应答时为null)
	 */
	public void onFailure(Throwable error, byte[] binaryData) {
	}

	/**
	 * @param totalSize 总字节数，未知时为-1
	 * @param currentSize 已下载字节数
	 * @param speed 平均速度，字节/秒
	 */
	public void onProgress(long totalSize, long currentSize, long speed) {
	}
}
