/*
 * Keeps a registry of running activities so that a single closeAllActivity call can finish every
 * registered one and empty the registry.
 */
package com.example.datiba.tools;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

//activity管理类，可一次全部关闭
public class ActivityManager {
	public static ActivityManager instance = null;
	private Map<String, Activity> activities = new HashMap<String, Activity>();

	public static ActivityManager getInstance() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}
	
	public void putActivity(Activity activity) {
		// Entries are keyed by toString, so registering the same activity twice leaves only one
		// entry.
		activities.put(activity.toString(),activity);
	}

	public void deleteActivity(Activity activity) {
		activities.remove(activity.toString());
	}
	
	public void closeAllActivity(){
		for (Activity activity : activities.values()) {
			activity.finish();
		}
		activities.clear();
	}

}
