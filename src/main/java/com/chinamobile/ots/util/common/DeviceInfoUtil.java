/*
 * Static readers of device identity, hardware and memory figures, each taken from an Android
 * system service, a Build constant or a /proc or /sys text file. Missing values map to a fallback:
 * "", "N/A", Build.HARDWARE or 0. The file-based readers share readMemInfo, readFirstLine and
 * closeQuietly, which swallow I/O failures, so no getter declares a checked exception.
 * getOccupyRAMMemory gets its total through getTotalRAMMemory. When the system service reports no
 * free memory, it also asks readMemInfo for the available amount. No state is kept between calls.
 */
package com.chinamobile.ots.util.common;

import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 终端信息
 */
public class DeviceInfoUtil {

	/**
	 * IMEI；无权限读取时用ANDROID_ID代替，都取不到时返回""
	 */
	public static String getIMEI(Context context) {
		String imei = null;
		try {
			// getDeviceId can throw SecurityException without phone-state permission; it is
			// swallowed so the ANDROID_ID fallback below still runs.
			imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
		}
		// Null and empty device IDs are both treated as missing.
		if (imei == null || imei.equals("")) {
			imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return imei == null ? "" : imei;
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	public static String getOSVersionName() {
		return Build.VERSION.RELEASE;
	}

	public static int getSDKVersionNumber() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * WLAN MAC地址，无法获取时返回N/A
	 */
	public static String getMacAddress(Context context) {
		try {
			// Any failure, including a missing Wi-Fi service, is caught and ends in "N/A".
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			if (info != null && info.getMacAddress() != null) {
				return info.getMacAddress();
			}
		} catch (Exception e) {
		}
		return "N/A";
	}

	/**
	 * 系统版本号(固件版本)
	 */
	public static String getOSSystemVersion() {
		return Build.DISPLAY;
	}

	public static String getKernelVersion() {
		String version = System.getProperty("os.version");
		return version == null ? "N/A" : version;
	}

	/**
	 * 内部版本号
	 */
	public static String getInternalVersion() {
		return Build.VERSION.INCREMENTAL;
	}

	/**
	 * 基带版本，无法获取时返回N/A
	 */
	public static String getBaseVersion() {
		String version = Build.getRadioVersion();
		// Null and empty radio versions both map to N/A.
		return version == null || version.equals("") ? "N/A" : version;
	}

	/**
	 * 分辨率，形如 1080*1920
	 */
	public static String getResolution(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	/**
	 * CPU型号，取/proc/cpuinfo中的Hardware、model name或Processor，都没有时取Build.HARDWARE
	 */
	public static String getCpuName() {
		String name = null;
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
			String line;
			// The name == null test stops reading at the first matching key, so whichever of
			// Hardware, model name or Processor comes first in the file wins.
			while ((line = reader.readLine()) != null && name == null) {
				// Limit 2 keeps colons inside the value, e.g. "model name : foo:bar" gives key
				// "model name" and value "foo:bar"; a line with no colon yields one element and
				// fails the length test.
				String[] pair = line.split(":", 2);
				String key = pair[0].trim();
				if (pair.length == 2 && (key.equals("Hardware") || key.equals("model name") || key.equals("Processor"))) {
					name = pair[1].trim();
				}
			}
		} catch (IOException e) {
		} finally {
			closeQuietly(reader);
		}
		// A matching key with an empty value still ends the loop with "", which falls back to
		// Build.HARDWARE here, as does a read failure.
		return name == null || name.equals("") ? Build.HARDWARE : name;
	}

	/**
	 * CPU0当前频率(kHz)，无法获取时返回N/A
	 */
	public static String getCurCpuFreq() {
		String freq = readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
		// readFirstLine returns null both on an I/O failure and on an empty file.
		return freq == null ? "N/A" : freq.trim();
	}

	/**
	 * 内存总量(字节)，取自/proc/meminfo
	 */
	public static long getTotalRAMMemory() {
		return readMemInfo("MemTotal");
	}

	/**
	 * 已用内存(字节)：总量减去可用量
	 */
	public static long getOccupyRAMMemory(Context context) {
		// Starts at 0 so that a missing ActivityManager leads to the /proc/meminfo fallback.
		long available = 0;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am != null) {
			ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
			am.getMemoryInfo(memoryInfo);
			available = memoryInfo.availMem;
		}
		// A non-positive availMem is treated as unknown and replaced by MemAvailable, which is
		// itself 0 when the entry is absent.
		if (available <= 0) {
			available = readMemInfo("MemAvailable");
		}
		// Clamped so a missing total (0) minus a real available amount never goes negative; e.g.
		// total 4,096,000,000 and available 1,024,000,000 bytes give 3,072,000,000.
		return Math.max(0, getTotalRAMMemory() - available);
	}

	/**
	 * /proc/meminfo中指定项的字节数，无此项时返回0
	 */
	private static long readMemInfo(String name) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/meminfo"));
			String line;
			while ((line = reader.readLine()) != null) {
				// The colon in the prefix stops a name from matching a longer key that begins with
				// the same text.
				if (line.startsWith(name + ":")) {
					// Every non-digit is stripped, so "MemTotal:  3800000 kB" becomes 3800000,
					// times 1024 = 3,891,200,000 bytes; a parse failure returns 0.
					return Long.parseLong(line.replaceAll("[^0-9]", "")) * 1024;
				}
			}
		} catch (IOException e) {
		} catch (NumberFormatException e) {
		} finally {
			closeQuietly(reader);
		}
		return 0;
	}

	private static String readFirstLine(String path) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(path));
			// The finally block closes the reader after the first line has already been taken as
			// the return value.
			return reader.readLine();
		} catch (IOException e) {
			return null;
		} finally {
			closeQuietly(reader);
		}
	}

	private static void closeQuietly(BufferedReader reader) {
		if (reader != null) {
			try {
				reader.close();
			} catch (IOException e) {
			}
		}
	}
}
