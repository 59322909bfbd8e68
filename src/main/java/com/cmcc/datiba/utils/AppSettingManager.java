/*
 * Saves and reads the user's login details and a few flags in one private SharedPreferences file
 * named config. Each public pair is a thin wrapper that fixes the key and, for reads, the value
 * returned when nothing is stored. The private helpers open the file on every call, do nothing
 * when the context or key is null, and write with commit, which finishes the write before
 * returning. Callers can watch every key of the file through addListener and removeListener.
 */
package com.cmcc.datiba.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置类
 */
public class AppSettingManager {

	/** 用户配置文件名称 */
	private static final String USER_PREFERENCES_FILE = "config";
	/**
	 * Key names inside the config file; renaming one makes values saved under the old name
	 * unreadable through these methods.
	 */
	private static final String USER_PASSWORD = "user_password";
	private static final String IS_ANONYMOUS_ANSWER = "is_anonymous_answer";
	private static final String USER_UPDATE_PORTRAIT_TAG = "user_update_portrait_tag";
	private static final String USER_LAST_LOGIN_IP = "user_last_login_ip";
	private static final String USER_NAME = "user_name";
	private static final String USER_ID = "user_id";
	private static final String USER_TYPE = "user_type";

	public static void savePassword(Context context, String str) {
		saveString(context, str, USER_PASSWORD);
	}

	public static String readPassword(Context context) {
		// An empty string, not null, comes back when no password is stored.
		return readString(context, USER_PASSWORD, "");
	}

	public static void saveIsAnonymousAnswer(Context context, boolean isEnable) {
		saveBoolean(context, isEnable, IS_ANONYMOUS_ANSWER);
	}

	public static boolean readIsAnonymousAnswer(Context context) {
		// Anonymous answering reads as off until it is saved as true.
		return readBoolean(context, IS_ANONYMOUS_ANSWER, false);
	}

	public static void saveUserPortraitTag(Context context, boolean IsTag) {
		saveBoolean(context, IsTag, USER_UPDATE_PORTRAIT_TAG);
	}

	public static boolean readUserPortraitTag(Context context) {
		return readBoolean(context, USER_UPDATE_PORTRAIT_TAG, false);
	}

	public static void saveLastLoginIp(Context context, String str) {
		saveString(context, str, USER_LAST_LOGIN_IP);
	}

	public static String readLastLoginIp(Context context) {
		// With no saved address, the fixed default literal is returned instead.
		return readString(context, USER_LAST_LOGIN_IP, "203.0.113.10");
	}

	public static void saveUserName(Context context, String str) {
		saveString(context, str, USER_NAME);
	}

	public static String readUserName(Context context) {
		return readString(context, USER_NAME, "");
	}

	public static void saveUserId(Context context, String str) {
		saveString(context, str, USER_ID);
	}

	public static String readUserId(Context context) {
		// Unlike the other strings, a missing user id reads as "0" rather than empty.
		return readString(context, USER_ID, "0");
	}

	public static void saveUserType(Context context, String str) {
		saveString(context, str, USER_TYPE);
	}

	public static String readUserType(Context context) {
		return readString(context, USER_TYPE, "");
	}

	/**
	 * 对该类所有配置参数准备监听
	 *
	 * @param context
	 * @param listener
	 */
	public static void addListener(Context context,
			SharedPreferences.OnSharedPreferenceChangeListener listener) {
		// A null context registers nothing. Otherwise the listener hears about changes to any key
		// in the config file, not only the keys of this class.
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(
					USER_PREFERENCES_FILE, Context.MODE_PRIVATE);
			// SharedPreferences holds listeners only weakly, so the caller must keep its own
			// reference or callbacks can stop.
			sp.registerOnSharedPreferenceChangeListener(listener);
		}
	}

	/**
	 * 删除对该类所有配置参数的监听
	 *
	 * @param context
	 * @param listener
	 */
	public static void removeListener(Context context,
			SharedPreferences.OnSharedPreferenceChangeListener listener) {
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(
					USER_PREFERENCES_FILE, Context.MODE_PRIVATE);
			// Must be given the same listener object that was added, or nothing is removed.
			sp.unregisterOnSharedPreferenceChangeListener(listener);
		}
	}

	/**
	 * 存储布尔型数据
	 *
	 * @param context
	 * @param b    需要存储的值
	 * @param key
	 */
	private static void saveBoolean(Context context, boolean b, String key) {
		// A null context or key makes the call a silent no-op: nothing is saved and no error is
		// raised.
		if (context != null && key != null) {
			SharedPreferences sp = context.getSharedPreferences(
					USER_PREFERENCES_FILE, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			edit.putBoolean(key, b);
			edit.commit();
		}
	}

	/**
	 * 读取布尔数据
	 *
	 * @param context
	 * @param key
	 * @param defValue
	 * @return
	 */

	private static boolean readBoolean(Context context, String key,
			boolean defValue) {
		boolean res = defValue;
		if (context != null && key != null) {
			SharedPreferences sp = context.getSharedPreferences(
					USER_PREFERENCES_FILE, Context.MODE_PRIVATE);
			res = sp.getBoolean(key, defValue);
		}
		return res;
	}

	/**
	 * 保存字符串数据
	 *
	 * @param context
	 * @param key
	 * @param value
	 */
	private static void saveString(Context context, String value, String key) {
		// The argument order is value first and key last, the reverse of readString.
		if (context != null && key != null) {
			SharedPreferences sp = context.getSharedPreferences(
					USER_PREFERENCES_FILE, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			// A null value deletes the key instead of storing it, so after saveUserName(context,
			// null) readUserName returns the default empty string.
			if (value == null) {
				edit.remove(key);
			} else {
				edit.putString(key, value);
			}
			// commit writes to disk before returning, on the calling thread.
			edit.commit();
		}
	}

	/**
	 * 读取字符串数据
	 *
	 * @param context
	 * @param key
	 * @param defValue
	 * @return
	 */
	private static String readString(Context context, String key,
			String defValue) {
		// The default is returned both when the key is absent and when the context or key is null.
		String res = defValue;
		if (context != null && key != null) {
			SharedPreferences sp = context.getSharedPreferences(
					USER_PREFERENCES_FILE, Context.MODE_PRIVATE);
			res = sp.getString(key, defValue);
		}
		return res;
	}

	/**
	 * 保存浮点数据
	 *
	 * @param context
	 * @param key
	 * @param value
	 */
	private static void saveFloat(Context context, float value, String key) {
		if (context != null && key != null) {
			SharedPreferences sp = context.getSharedPreferences(
					USER_PREFERENCES_FILE, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			edit.putFloat(key, value);
			edit.commit();
		}
	}

	/**
	 * 读取浮点数据
	 *
	 * @param context
	 * @param key
	 * @param defValue
	 * @return
	 */
	private static float readFloat(Context context, String key, float defValue) {
		// Same pattern as readString: the default stands unless a stored float is found.
		float res = defValue;
		if (context != null && key != null) {
			SharedPreferences sp = context.getSharedPreferences(
					USER_PREFERENCES_FILE, Context.MODE_PRIVATE);
			res = sp.getFloat(key, defValue);
		}
		return res;
	}

	/**
	 * 保存int类型数据
	 *
	 * @param context
	 * @param v
	 * @param key
	 */
	private static void saveInt(Context context, int v, String key) {
		if (context != null && key != null) {
			SharedPreferences sp = context.getSharedPreferences(
					USER_PREFERENCES_FILE, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			edit.putInt(key, v);
			edit.commit();
		}
	}

	/**
	 * 读取int类型数据
	 *
	 * @param context
	 * @param key
	 * @param defValue
	 * @return
	 */
	private static int readInt(Context context, String key, int defValue) {
		// If a value of another type is stored under key, getInt throws rather than returning the
		// default.
		int res = defValue;
		if (context != null && key != null) {
			SharedPreferences sp = context.getSharedPreferences(
					USER_PREFERENCES_FILE, Context.MODE_PRIVATE);
			res = sp.getInt(key, defValue);
		}
		return res;
	}

	/**
	 * 删除key代表的数据
	 *
	 * @param context
	 * @param key
	 */
	private static void removeValue(Context context, String key) {
		// Removing an absent key is harmless, and later reads fall back to their defaults.
		if (context != null && key != null) {
			SharedPreferences sp = context.getSharedPreferences(
					USER_PREFERENCES_FILE, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			edit.remove(key);
			edit.commit();
		}
	}
}
