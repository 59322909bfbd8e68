/*
 * Thin wrappers over TrafficStats that turn the UNSUPPORTED result into 0; the Wi-Fi figures are
 * derived by subtraction.
 */
package com.chinamobile.ots.util.common;

import android.net.TrafficStats;

/**
 * 开机以来的累计流量(字节)；系统不支持统计时按0计
 */
public class TrafficStatsUtil {

	public static long getMobileUpFlux() {
		return valid(TrafficStats.getMobileTxBytes());
	}

	public static long getMobileDownFlux() {
		return valid(TrafficStats.getMobileRxBytes());
	}

	/**
	 * 全部上行减去数据业务上行
	 */
	public static long getWifiUpFlux() {
		// All non-mobile traffic counts as Wi-Fi here; e.g. 10,000 total and 4,000 mobile bytes
		// give 6,000, and the clamp keeps the result at 0 if mobile exceeds total.
		return Math.max(0, valid(TrafficStats.getTotalTxBytes()) - getMobileUpFlux());
	}

	public static long getWifiDownFlux() {
		return Math.max(0, valid(TrafficStats.getTotalRxBytes()) - getMobileDownFlux());
	}

	public static long getUpFluxByUid(int uid) {
		return valid(TrafficStats.getUidTxBytes(uid));
	}

	public static long getDownlFluxByUid(int uid) {
		return valid(TrafficStats.getUidRxBytes(uid));
	}

	private static long valid(long bytes) {
		return bytes == TrafficStats.UNSUPPORTED ? 0 : bytes;
	}
}
