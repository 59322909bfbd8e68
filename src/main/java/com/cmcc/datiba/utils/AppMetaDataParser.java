/*
 * Looks up one application meta-data entry through the package manager and returns it as text. It
 * returns null when the context, key, package or entry is missing.
 */
package com.cmcc.datiba.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.cmcc.framework.log.LogTracer;

/**
 * 读取AndroidManifest.xml中application的meta-data
 */
public class AppMetaDataParser {

	private static final String TAG = "AppMetaDataParser";

	/**
	 * 获取meta-data的值，没有时返回null
	 * @param context
	 * @param key
	 * @return
	 */
	public static String getMetaValue(Context context, String key) {
		if (context == null || key == null) {
			return null;
		}
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			if (metaData != null) {
				// 数字形式的值是Integer，不能用getString读取
				Object value = metaData.get(key);
				if (value != null) {
					// String.valueOf turns any stored type into text; for example, an Integer 5
					// becomes "5" and a Boolean true becomes "true".
					return String.valueOf(value);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			LogTracer.printException(e);
		}
		LogTracer.printLogLevelDebug(TAG, "no meta-data: " + key);
		return null;
	}
}
