/*
 * Wraps one private SharedPreferences file and offers string reads and writes, clearing, and
 * whole-object storage. Objects are turned into Gson JSON and stored under their class's full
 * name, so each class has a single slot. Every write uses commit, so it finishes before the call
 * returns.
 */
package com.chinamobile.ots.util.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * 一个SharedPreferences文件的读写；对象按类名为键以JSON保存
 */
public class OTSSharedPreferencesUtil {

	private SharedPreferences sp = null;

	public OTSSharedPreferencesUtil(Context context, String prefsName) {
		// The application context is used, so keeping this helper does not keep the caller's
		// Activity referenced.
		sp = context.getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void setString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public void clear() {
		sp.edit().clear().commit();
	}

	public void setPreferencesObject(Object object) {
		// Saving a second object of the same class overwrites the first, because the key is the
		// class name.
		setString(object.getClass().getName(), new Gson().toJson(object));
	}

	/**
	 * 未保存过时返回该类用无参构造方法新建的对象；无法新建时返回null
	 */
	public Object getPreferencesObject(Class<?> clazz) {
		String json = getString(clazz.getName(), null);
		try {
			if (json != null) {
				return new Gson().fromJson(json, clazz);
			}
			return clazz.newInstance();
		} catch (Exception e) {
			return null;
		}
	}
}
