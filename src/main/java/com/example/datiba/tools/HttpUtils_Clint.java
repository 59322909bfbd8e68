package com.example.datiba.tools;

import com.example.datiba.utils.SerUrlS;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 表单请求。返回的文本按ISO-8859-1读出，调用者再转成UTF-8
 */
public class HttpUtils_Clint {

	private static final int TIMEOUT_CONNECTION = 3000;
	private static final int TIMEOUT_SOCKET = 20000;

	/**
	 * 获取省份列表：[{"provinceName","provinceID"}]
	 * 
	 * @param netType
	 * @param url 服务器地址，为空时用SerUrlS.SERVER_URL5
	 */
	public static String GetJsonShen(NetType netType, String url) throws Exception {
		return post(url, SerUrlS.SHENG_ACTION, "");
	}

	private static String post(String url, String action, String form) throws Exception {
		String base = (url == null || url.length() == 0) ? SerUrlS.SERVER_URL5 : url;
		HttpURLConnection conn = (HttpURLConnection) new URL(base + action).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT_CONNECTION);
			conn.setReadTimeout(TIMEOUT_SOCKET);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.getOutputStream().write(form.getBytes("UTF-8"));
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = is.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			is.close();
			return bos.toString("ISO-8859-1");
		} finally {
			conn.disconnect();
		}
	}
}
