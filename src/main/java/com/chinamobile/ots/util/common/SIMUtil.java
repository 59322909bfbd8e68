/*
 * Reads SIM and phone details from TelephonyManager and turns them into short labels. operatorOf
 * maps an MCC+MNC string to CMCC, CUCC or CTCC and is shared with NetworkUtil. getOperatorInfo
 * falls back to the SIM's own operator name when no code matches.
 */
package com.chinamobile.ots.util.common;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * SIM卡信息
 */
public class SIMUtil {

	/**
	 * 无权限或无SIM卡时返回""
	 */
	public static String getIMSI(Context context) {
		String imsi = null;
		try {
			// The SecurityException is swallowed, so a missing permission reads the same as having
			// no SIM.
			imsi = getTelephonyManager(context).getSubscriberId();
		} catch (SecurityException e) {
		}
		return imsi == null ? "" : imsi;
	}

	/**
	 * 运营商：CMCC(中国移动)、CUCC(中国联通)、CTCC(中国电信)，其他运营商返回其名称，无法获取时返回N/A
	 */
	public static String getOperatorInfo(Context context) {
		TelephonyManager tm = getTelephonyManager(context);
		String operator = operatorOf(tm.getSimOperator());
		if (operator == null) {
			// A SIM whose code matches none of the lists reports its own name instead; an empty
			// name becomes N/A.
			operator = tm.getSimOperatorName();
		}
		return operator == null || operator.equals("") ? "N/A" : operator;
	}

	/**
	 * 制式：GSM、CDMA、SIP，其他返回N/A
	 */
	public static String getSIMStandard(Context context) {
		switch (getTelephonyManager(context).getPhoneType()) {
		case TelephonyManager.PHONE_TYPE_GSM:
			return "GSM";
		case TelephonyManager.PHONE_TYPE_CDMA:
			return "CDMA";
		case TelephonyManager.PHONE_TYPE_SIP:
			return "SIP";
		default:
			return "N/A";
		}
	}

	/**
	 * MCC+MNC对应的国内运营商，不是国内运营商时返回null
	 */
	static String operatorOf(String mccMnc) {
		if (mccMnc == null) {
			return null;
		}
		// matches() requires the whole string to match: 46000, 46002, 46004, 46007 and 46008 count
		// here, but 460001 does not.
		if (mccMnc.matches("4600[0247]|46008")) {
			return "CMCC";
		}
		if (mccMnc.matches("4600[169]")) {
			return "CUCC";
		}
		if (mccMnc.matches("4600[35]|46011")) {
			return "CTCC";
		}
		return null;
	}

	private static TelephonyManager getTelephonyManager(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
