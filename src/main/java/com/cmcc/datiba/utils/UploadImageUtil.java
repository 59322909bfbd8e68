/*
 * Posts a local file plus optional text fields as a multipart/form-data request, building the body
 * by hand. uploadFile checks that the file exists and then calls toUploadFile on a new thread.
 * toUploadFile writes each parameter part, the file part header, the file bytes and the closing
 * boundary, then reads the response. Progress and the final result go to the listener that was set
 * when uploadFile was called, so one shared singleton can serve overlapping uploads. Every outcome
 * ends in exactly one onUploadDone call with code 1, 2 or 3.
 */
package com.cmcc.datiba.utils;

import com.cmcc.framework.log.LogTracer;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 以multipart表单上传文件。每次上传在新的工作线程上进行，结果通过OnUploadProcessListener回调（在该工作线程上）
 */
public class UploadImageUtil {

	private static final String TAG = "UploadImageUtil";

	/** 上传成功 */
	private static final int UPLOAD_SUCCESS_CODE = 1;
	/** 文件不存在 */
	private static final int UPLOAD_FILE_NOT_EXISTS_CODE = 2;
	/** 服务器出错 */
	private static final int UPLOAD_SERVER_ERROR_CODE = 3;

	/**
	 * The connect timeout is 3000 ms; the read timeout below is 20000 ms.
	 */
	private static final int TIMEOUT_CONNECTION = 3000;
	private static final int TIMEOUT_SOCKET = 20000;
	/**
	 * Multipart framing requires CRLF line endings.
	 */
	private static final String LINE_END = "\r\n";

	/**
	 * Created lazily under the class lock in getInstance.
	 */
	private static UploadImageUtil mInstance;

	/**
	 * This field is shared by all callers of the singleton, so setting it replaces the listener
	 * for every later upload.
	 */
	private OnUploadProcessListener mOnUploadProcessListener;

	private UploadImageUtil() {
	}

	public static synchronized UploadImageUtil getInstance() {
		if (mInstance == null) {
			mInstance = new UploadImageUtil();
		}
		return mInstance;
	}

	/**
	 * 设置之后开始的上传的监听者，已开始的上传不受影响
	 */
	public void setOnUploadProcessListener(OnUploadProcessListener listener) {
		mOnUploadProcessListener = listener;
	}

	/**
	 * 上传文件
	 * @param filePath 本地文件路径
	 * @param fileKey 表单中文件的字段名
	 * @param requestURL 上传地址
	 * @param params 其他表单参数，可为null
	 * @param fileName 服务器上保存的文件名
	 */
	public void uploadFile(final String filePath, final String fileKey, final String requestURL,
			final Map<String, String> params, final String fileName) {
		// The listener is captured now, so a later setOnUploadProcessListener does not redirect
		// this upload's callbacks.
		final OnUploadProcessListener listener = mOnUploadProcessListener;
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = new File(filePath);
				if (!file.exists()) {
					sendMessage(listener, UPLOAD_FILE_NOT_EXISTS_CODE, "文件不存在");
					return;
				}
				toUploadFile(file, fileKey, requestURL, params, fileName, listener);
			}
		}).start();
	}

	private void toUploadFile(File file, String fileKey, String requestURL, Map<String, String> params,
			String fileName, OnUploadProcessListener listener) {
		// A random UUID boundary is unlikely to appear inside the file bytes or the field values.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(requestURL).openConnection();
			conn.setConnectTimeout(TIMEOUT_CONNECTION);
			conn.setReadTimeout(TIMEOUT_SOCKET);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "utf-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					StringBuilder sb = new StringBuilder();
					// Each text field becomes its own part: a boundary line, the disposition
					// header, a blank line, then the value.
					sb.append("--").append(boundary).append(LINE_END);
					sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"")
							.append(LINE_END).append(LINE_END);
					sb.append(entry.getValue()).append(LINE_END);
					dos.write(sb.toString().getBytes("UTF-8"));
				}
			}
			StringBuilder sb = new StringBuilder();
			sb.append("--").append(boundary).append(LINE_END);
			// The file part names the form field with fileKey and the stored name with fileName,
			// independent of the local path.
			sb.append("Content-Disposition: form-data; name=\"").append(fileKey).append("\"; filename=\"")
					.append(fileName).append("\"").append(LINE_END);
			sb.append("Content-Type: application/octet-stream").append(LINE_END).append(LINE_END);
			dos.write(sb.toString().getBytes("UTF-8"));

			// Reported to initUpload before any bytes are read, so the listener can size its
			// progress display.
			int fileSize = (int) file.length();
			if (listener != null) {
				listener.initUpload(fileSize);
			}
			InputStream is = new FileInputStream(file);
			byte[] bytes = new byte[4096];
			int len;
			int curLen = 0;
			while ((len = is.read(bytes)) != -1) {
				curLen += len;
				dos.write(bytes, 0, len);
				if (listener != null) {
					// Reports the cumulative count after each chunk; reads of 4096, 4096 and 1808
					// bytes report 4096, 8192 and 10000.
					listener.onUploadProcess(curLen);
				}
			}
			is.close();
			// Ends the file part's content, then writes the boundary followed by "--", which marks
			// the end of the whole body.
			dos.write(LINE_END.getBytes());
			dos.write(("--" + boundary + "--" + LINE_END).getBytes());
			dos.flush();

			// Reading the status completes the request; any code other than 200 reports code 3
			// with the status in the message.
			int responseCode = conn.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				InputStream input = conn.getInputStream();
				StringBuilder result = new StringBuilder();
				int nextByte;
				while ((nextByte = input.read()) != -1) {
					// Each byte is appended as one char.
					result.append((char) nextByte);
				}
				input.close();
				sendMessage(listener, UPLOAD_SUCCESS_CODE, result.toString());
			} else {
				sendMessage(listener, UPLOAD_SERVER_ERROR_CODE, "上传失败：code=" + responseCode);
			}
		} catch (Exception e) {
			LogTracer.printException(e);
			sendMessage(listener, UPLOAD_SERVER_ERROR_CODE, "上传失败：error=" + e.getMessage());
		} finally {
			if (conn != null) {
				// Disconnects on every path, including after an exception.
				conn.disconnect();
			}
		}
	}

	/**
	 * Logs every outcome; the listener call runs on the upload thread, so UI work needs its own
	 * handoff.
	 */
	private void sendMessage(OnUploadProcessListener listener, int responseCode, String responseMessage) {
		LogTracer.printLogLevelDebug(TAG, "upload done: " + responseCode + " " + responseMessage);
		if (listener != null) {
			listener.onUploadDone(responseCode, responseMessage);
		}
	}

	/**
	 * 上传的回调，在上传线程上调用
	 */
	public interface OnUploadProcessListener {
		/**
		 * @param responseCode 1成功，2文件不存在，3失败
		 */
		void onUploadDone(int responseCode, String message);

		/**
		 * Receives the running total of file bytes written, not the size of the last chunk.
		 */
		void onUploadProcess(int uploadSize);

		/**
		 * Receives the file length, cast to int, before the bytes are streamed.
		 */
		void initUpload(int fileSize);
	}
}
