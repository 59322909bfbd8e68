/*
 * Groups unrelated static helpers that share no state, so each method can be called alone. Each
 * reads only its arguments, the runtime limits, or Android system services and package data. The
 * version check relies on the private parseVersionPart to turn each dotted segment into a number.
 */
package com.cmcc.datiba.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cmcc.datiba.bean.ProjectInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 公共工具类
 */
public class CommonUtils {

	/** 按一张缓存图片约256KB计算 */
	private static final int CACHED_BITMAP_BYTES = 256 * 1024;

	/**
	 * 图片内存缓存的大小：可用内存的1/8能放下的图片张数（LruCache按条目计数）
	 * @return
	 */
	public static int getMemoryCacheSize() {
		// For example, a 64 MB heap limit gives 8 MB, and 8 MB / 256 KB gives 32 entries.
		long cacheBytes = Runtime.getRuntime().maxMemory() / 8;
		// Math.max keeps at least one entry when a small heap would round the count down to 0.
		return (int) Math.max(1, cacheBytes / CACHED_BITMAP_BYTES);
	}

	/**
	 * 是否为手机号：1开头的11位数字
	 */
	public static boolean isMobileNO(String phoneNumber) {
		// The pattern also requires the second digit to be 3–9, so "12345678901" is rejected; null
		// returns false instead of throwing.
		return phoneNumber != null && phoneNumber.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * 设备号（IMEI）；读不到时（无权限或无电话模块）用ANDROID_ID，都没有时返回""
	 */
	public static String getImei(Context context) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		} catch (SecurityException e) {
			imei = null;
		}
		// An empty IMEI string also triggers the ANDROID_ID fallback, not just null.
		if (TextUtils.isEmpty(imei)) {
			imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return imei == null ? "" : imei;
	}

	/**
	 * 服务器版本是否比当前版本新：按"."分段逐段比较数字，如2.2.40比2.2.38新
	 */
	public static boolean isNeedUpdate(String newVersion, String currentVersion) {
		if (TextUtils.isEmpty(newVersion)) {
			return false;
		}
		// Trace for "2.2.40" against "2.2.38": segments 2=2 and 2=2, then 40>38, so the result is
		// true.
		String[] news = newVersion.trim().split("\\.");
		// A null current version becomes an empty array, so "1.0" against null returns true at the
		// first segment.
		String[] currents = currentVersion == null ? new String[0] : currentVersion.trim().split("\\.");
		// Missing segments count as 0, so "2.3" against "2.3.0" compares equal everywhere and
		// returns false.
		for (int i = 0; i < Math.max(news.length, currents.length); i++) {
			int n = i < news.length ? parseVersionPart(news[i]) : 0;
			int c = i < currents.length ? parseVersionPart(currents[i]) : 0;
			if (n != c) {
				return n > c;
			}
		}
		return false;
	}

	private static int parseVersionPart(String part) {
		try {
			return Integer.parseInt(part.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 本应用的版本名（manifest中的versionName）
	 */
	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns "" if the package lookup fails.
			return "";
		}
	}

	/**
	 * 项目列表按截止时间排序：先截止的在前，没有截止时间的在后
	 */
	public static void orderList(List<ProjectInfo> list) {
		if (list == null) {
			return;
		}
		Collections.sort(list, new Comparator<ProjectInfo>() {
			@Override
			public int compare(ProjectInfo lhs, ProjectInfo rhs) {
				String l = lhs.getPr_EndTime();
				String r = rhs.getPr_EndTime();
				// Empty or null end times sort last: empty against non-empty gives 1, non-empty
				// against empty gives -1, and two empties tie.
				if (TextUtils.isEmpty(l) || TextUtils.isEmpty(r)) {
					return TextUtils.isEmpty(l) ? (TextUtils.isEmpty(r) ? 0 : 1) : -1;
				}
				// A plain string comparison, so it follows chronological order only while all end
				// times share one fixed-width, zero-padded format.
				return l.compareTo(r);
			}
		});
	}
}
