/*
 * Sends URL-encoded form POSTs to server actions. form joins alternating names and values; post
 * writes them as UTF-8 and reads the whole body as ISO-8859-1, which keeps every byte as one char.
 * The two quota methods turn that text back into bytes and decode it as UTF-8 here, while the
 * other requests return the ISO-8859-1 text as it is. Unlike HttpUtils.get, errors reach the
 * caller as exceptions.
 */
package com.example.datiba.tools;

import com.example.datiba.utils.SerUrlS;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Pattern;

/**
 * 表单请求。返回的文本按ISO-8859-1读出，调用者再转成UTF-8
 */
public class HttpUtils_Clint {

	/**
	 * Timeouts in milliseconds: 3 seconds to connect and 20 seconds for each read.
	 */
	private static final int TIMEOUT_CONNECTION = 3000;
	private static final int TIMEOUT_SOCKET = 20000;

	/**
	 * 获取省份列表：[{"provinceName","provinceID"}]
	 * 
	 * @param netType
	 * @param url 服务器地址，为空时用SerUrlS.SERVER_URL5
	 */
	public static String GetJsonShen(NetType netType, String url) throws Exception {
		// An empty form still sends a POST, with an empty body.
		return post(url, SerUrlS.SHENG_ACTION, "");
	}

	/**
	 * 获取省份下的城市列表：[{"cityName","cityID"}]
	 */
	public static String GetJsonShi(NetType netType, String url, String shengId, String type) throws Exception {
		return post(url, SerUrlS.SHI_ACTION, form("provinceID", shengId, "type", type));
	}

	/**
	 * 某用户某项目的配额（JSON数组）。调用者（Quota）不再转码，所以这里直接按UTF-8返回
	 */
	public static String GetJsonQuota(NetType netType, String url, String uName, String prcode) throws Exception {
		// ISO-8859-1 maps chars 0 to 255 back to the same bytes, so getBytes restores the raw
		// response. A two-byte UTF-8 character that was read as two chars becomes one char again.
		return new String(post(url, "getJsonQuota.action", form("uName", uName, "prcode", prcode)).getBytes("ISO-8859-1"), "UTF-8");
	}

	/**
	 * 项目的在线配额（JSON数组），按UTF-8返回
	 */
	public static String GetJsonQuoatOnline(NetType netType, String url, String prCode) throws Exception {
		return new String(post(url, SerUrlS.GET_QUOTA_ACTION, form("prcode", prCode)).getBytes("ISO-8859-1"), "UTF-8");
	}

	/**
	 * 修改密码：{"result":"1"}，"-2"为原密码错误
	 */
	public static String resetPass(NetType netType, String url, String oldPass, String newPass, String uid)
			throws Exception {
		return post(url, SerUrlS.RESET_PASS_ACTION, form("oldPass", oldPass, "newPass", newPass, "uid", uid));
	}

	/**
	 * 意见反馈：{"result":...}，"-1"为失败
	 */
	public static String Feedbacknew(NetType netType, String url, String content, String userId, String version,
			String model, String osRelease, String imei) throws Exception {
		return post(url, SerUrlS.FEEDBACK_ACTION, form("content", content, "uid", userId, "version", version,
				"model", model, "osVersion", osRelease, "imei", imei));
	}

	/**
	 * 修改用户资料：{"result":"1"}
	 */
	public static String modifyUserInfo(NetType netType, String url, String uid, String uname, String pid,
			String pname, String cityId, String city, String email) throws Exception {
		return post(url, SerUrlS.MODIFY_USERINFO_ACTION, form("uid", uid, "uname", uname, "pid", pid,
				"pname", pname, "cityId", cityId, "city", city, "email", email));
	}

	public static boolean isEmail(String email) {
		// Uses the same pattern as ValidateCheck's Email case, applied to the trimmed text; null
		// gives false.
		return email != null && Pattern.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+", email.trim());
	}

	/**
	 * @param nameValues 参数名、参数值交替
	 */
	private static String form(String... nameValues) throws Exception {
		StringBuilder form = new StringBuilder();
		// The loop runs while i+1 is below the length, so a trailing name without a value is
		// dropped. Only values are encoded, and a null value is sent empty. For example,
		// form("a","1","b",null) gives "a=1&b=".
		for (int i = 0; i + 1 < nameValues.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(nameValues[i]).append('=')
					.append(URLEncoder.encode(nameValues[i + 1] == null ? "" : nameValues[i + 1], "UTF-8"));
		}
		return form.toString();
	}

	private static String post(String url, String action, String form) throws Exception {
		// A null or empty url uses SerUrlS.SERVER_URL5, and action is appended directly after the
		// base.
		String base = (url == null || url.length() == 0) ? SerUrlS.SERVER_URL5 : url;
		HttpURLConnection conn = (HttpURLConnection) new URL(base + action).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT_CONNECTION);
			conn.setReadTimeout(TIMEOUT_SOCKET);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// The body is written before getInputStream. getInputStream waits for the response and
			// throws for an HTTP error status, so that failure reaches the caller.
			conn.getOutputStream().write(form.getBytes("UTF-8"));
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = is.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			is.close();
			// Each byte becomes exactly one char here, so callers can recover the original bytes
			// with getBytes("ISO-8859-1").
			return bos.toString("ISO-8859-1");
		} finally {
			conn.disconnect();
		}
	}
}
