/*
 * Builds GET URLs for the survey server's actions and fetches them through get, which returns the
 * body as UTF-8 text or "" on any failure. Every builder except getPaper passes its base through
 * server(), which falls back to SerUrlS.SERVER_URL5 when the base is blank. Builders URL-encode
 * string query values with encode(). pdgetserverTime searches get's result for a timestamp and
 * falls back to SystemInfo.todayNow().
 */
package com.example.datiba.tools;

import com.example.datiba.utils.SerUrlS;
import com.example.datiba.utils.UserAgentConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 向服务器取数据（GET），返回响应文字；出错时返回""（调用方把""、"-1"、"[]"当作无数据）。
 * url 为服务器地址，为空时用 SerUrlS.SERVER_URL5。
 */
public class HttpUtils {

	/**
	 * 下载问卷文件 url+prcode+".xml"
	 */
	public static String getPaper(NetType netType, String url, String prcode) {
		// Uses url as given, without the server() fallback.
		return get(netType, url + encode(prcode) + ".xml");
	}

	public static String GetJosnUsers(NetType netType, String url) {
		return get(netType, server(url) + "getJosnUsers.action");
	}

	public static String GetJosnUsersByName(NetType netType, String url, String name) {
		return get(netType, server(url) + "getJosnUsersByName.action?name=" + encode(name));
	}

	public static String GetJosnProRelation(NetType netType, String url) {
		return get(netType, server(url) + "getJosnProRelation.action");
	}

	public static String GetJsonLookThrough(NetType netType, String url, String prcode) {
		return get(netType, server(url) + "getJsonLookThrough.action?prcode=" + encode(prcode));
	}

	public static String GetJosnLookThroughnew(NetType netType, String url, String prcode, String uid) {
		return get(netType, server(url) + "getJosnLookThroughnew.action?prcode=" + encode(prcode)
				+ "&uid=" + encode(uid));
	}

	public static String GetJsonSample(NetType netType, String url, String requestType) {
		return get(netType, server(url) + "getJsonSample.action?requestType=" + encode(requestType));
	}

	/**
	 * scode is an int, so it is appended without encoding.
	 */
	public static String GetJsonLookedSample(NetType netType, String url, String prcode, int scode) {
		return get(netType, server(url) + "getJsonLookedSample.action?prcode=" + encode(prcode)
				+ "&scode=" + scode);
	}

	public static String GetJosnLookedSamplenew(NetType netType, String url, String prcode, String uid) {
		return get(netType, server(url) + SerUrlS.ACCESS_SAMPLES_ACTION + "?prcode=" + encode(prcode)
				+ "&uid=" + encode(uid));
	}

	/**
	 * 服务器时间（yyyy-MM-dd HH:mm:ss），取不到时用本机时间。
	 * 在界面线程调用，所以不抛出任何异常。
	 */
	public static String pdgetserverTime(NetType netType, String url) {
		try {
			// Takes the first yyyy-MM-dd HH:mm:ss run anywhere in the body, so a time wrapped in
			// other text is still found, while "" from get finds nothing.
			Matcher m = Pattern.compile("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")
					.matcher(get(netType, server(url) + "getServerTime.action"));
			if (m.find()) {
				return m.group();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return SystemInfo.todayNow();
	}

	public static String server(String url) {
		// For example, null, "" or "  " gives SERVER_URL5, while any non-blank url is returned
		// untrimmed.
		return (url == null || "".equals(url.trim())) ? SerUrlS.SERVER_URL5 : url;
	}

	public static String encode(String s) {
		try {
			// Form encoding turns a space into "+" and "&" into "%26", so "a b&c" becomes
			// "a+b%26c"; null is encoded as "".
			return URLEncoder.encode(s == null ? "" : s, "utf-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * GET，响应按UTF-8读出；出错或状态不是200时返回""
	 */
	public static String get(NetType netType, String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try {
				UserAgentConfig config = new UserAgentConfig();
				// Both timeouts come from a fresh UserAgentConfig on each call.
				conn.setConnectTimeout(config.timeoutConnection);
				conn.setReadTimeout(config.timeoutSocket);
				// getResponseCode sends the request; any non-200 status returns "" without reading
				// the body.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return "";
				}
				InputStream is = conn.getInputStream();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int len;
				while ((len = is.read(buf)) != -1) {
					bos.write(buf, 0, len);
				}
				is.close();
				// The bytes are buffered whole before decoding, so a UTF-8 character split across
				// two reads still decodes correctly.
				return bos.toString("UTF-8");
			} finally {
				// Runs on the early "" return as well as the normal return.
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
