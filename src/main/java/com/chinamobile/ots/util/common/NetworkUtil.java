/*
 * Classifies the device's connectivity into labels such as WIFI, 2G, 3G, LTE and 5G, maps them to
 * per-operator standard names, and probes a server over HTTP. The active network comes from
 * ConnectivityManager through getActiveNetworkInfo. getGeneration turns radio subtypes into
 * generations and returns null for any type it does not list, so each caller picks its own
 * fallback. getNetWorkTypes builds on getCurrentConnectedNetworkType, and isCTRS reuses
 * SIMUtil.operatorOf. Nothing is cached; every call queries the system again.
 */
package com.chinamobile.ots.util.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络状态
 */
public class NetworkUtil {

	/**
	 * 当前连接的数据网络：WIFI、2G、3G、LTE、5G，无法识别的为UNKNOWN，无连接时为N/A
	 */
	public static String getCurrentConnectedNetworkType(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// A known but disconnected network is reported the same way as no network at all.
		if (info == null || !info.isConnected()) {
			return "N/A";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "WIFI";
		}
		// Only mobile networks have a subtype used here, so other connected types such as Ethernet
		// end as UNKNOWN.
		String generation = info.getType() == ConnectivityManager.TYPE_MOBILE ? getGeneration(info.getSubtype()) : null;
		return generation == null ? "UNKNOWN" : generation;
	}

	/**
	 * 当前使用的无线网络：2G、3G、LTE、5G，无法获取时为N/A
	 */
	public static String getCurrentInUseNetworkType(Context context) {
		// Starts as UNKNOWN, which getGeneration maps to null and so to N/A if neither lookup
		// succeeds.
		int type = TelephonyManager.NETWORK_TYPE_UNKNOWN;
		try {
			type = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType();
		} catch (SecurityException e) {
			// 无读取电话状态权限时，以当前数据连接的网络为准
			NetworkInfo info = getActiveNetworkInfo(context);
			if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
				type = info.getSubtype();
			}
		}
		String generation = getGeneration(type);
		return generation == null ? "N/A" : generation;
	}

	/**
	 * 用于显示的网络制式，如WIFI、LTE、TD-SCDMA、WCDMA、CDMA2000、GSM、CDMA 1X；无法识别时为UNKNOWN
	 */
	public static String getNetWorkTypes(Context context, String operatorInfo) {
		String type = getCurrentConnectedNetworkType(context);
		// contains() is used, so any operator string that holds the code matches.
		boolean isCTCC = operatorInfo != null && operatorInfo.contains("CTCC");
		// For example, 3G with "CUCC" gives WCDMA, 3G with "CMCC" or null gives TD-SCDMA, and 2G
		// with "CTCC" gives CDMA 1X.
		if (type.equals("2G")) {
			return isCTCC ? "CDMA 1X" : "GSM";
		} else if (type.equals("3G")) {
			if (isCTCC) {
				return "CDMA2000";
			}
			return operatorInfo != null && operatorInfo.contains("CUCC") ? "WCDMA" : "TD-SCDMA";
		} else if (type.equals("LTE") || type.equals("5G") || type.equals("WIFI")) {
			return type;
		}
		// Both N/A (no connection) and UNKNOWN end here.
		return "UNKNOWN";
	}

	/**
	 * 向服务器POST请求体，3秒内收到200应答时返回true
	 */
	public static boolean isCouldConnectToServer(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Connect and read each have their own 3000 ms limit.
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(3000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// Only 200 counts; any other status, e.g. 204 or 500, returns false.
			return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (IOException e) {
			// Also covers malformed URLs, since MalformedURLException is an IOException.
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	/**
	 * 接入点类型：WIFI，数据业务时为APN名称(小写)，无连接时为""
	 */
	public static String getAPNType(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		if (info == null || !info.isConnected()) {
			return "";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "WIFI";
		}
		String apn = info.getExtraInfo();
		// A mobile connection without extra info is reported as "mobile"; e.g. "CMNET" becomes
		// "cmnet".
		return apn == null || apn.equals("") ? "mobile" : apn.toLowerCase();
	}

	/**
	 * 当前注册的网络是否为中国电信网络
	 */
	public static boolean isCTRS(Context context) {
		// Uses the MCC+MNC of the registered network rather than the SIM's, so e.g. "46011" gives
		// true while "46000" gives false.
		String networkOperator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
				.getNetworkOperator();
		return "CTCC".equals(SIMUtil.operatorOf(networkOperator));
	}

	/**
	 * 无线网络类型对应的代际，未知类型返回null
	 */
	private static String getGeneration(int networkType) {
		switch (networkType) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
		case TelephonyManager.NETWORK_TYPE_GSM:
			return "2G";
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
			return "3G";
		case TelephonyManager.NETWORK_TYPE_LTE:
			return "LTE";
		case TelephonyManager.NETWORK_TYPE_NR:
			return "5G";
		default:
			return null;
		}
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager is treated like having no active network.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
