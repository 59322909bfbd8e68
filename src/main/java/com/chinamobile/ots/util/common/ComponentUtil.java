/*
 * Static helpers that ask Android about running tasks, running services and installed packages,
 * read this app's own version, version code and manifest meta-data, and schedule a relaunch of the
 * app before ending its process. Each method fetches the ActivityManager, PackageManager or
 * AlarmManager from the given Context on every call, so no state is kept between calls. The task
 * checks read ActivityManager.getRunningTasks and treat the first entry of the returned list as
 * the foreground task.
 */
package com.chinamobile.ots.util.common;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Process;

import com.chinamobile.ots.OTSDirManager;

import java.util.List;

public class ComponentUtil {

	public ComponentUtil() {

	}

	/**
	 * Compares only the first task in the list, taken as the foreground one, against the full
	 * class name; the limit of 1000 caps how many tasks are fetched, but only index 0 is read.
	 */
	public static boolean isTopActivityByClassName(Context context, String className) {
		boolean isTopActivity = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		int maxNum = 1000;
		if (className.equals(activityManager.getRunningTasks(maxNum).get(0).topActivity
				.getClassName())) {
			isTopActivity = true;
		}
		return isTopActivity;
	}

	/**
	 * Same check as isTopActivityByClassName but on the package of the top activity, so any
	 * activity of that package being on top gives true.
	 */
	public static boolean isTopActivityByPackageName(Context context, String packageName) {
		boolean isTopActivity = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		int maxNum = 1000;
		if (packageName.equals(activityManager.getRunningTasks(maxNum).get(0).topActivity
				.getPackageName())) {
			isTopActivity = true;
		}
		return isTopActivity;
	}

	/**
	 * Returns the fully qualified class name of the first task's top activity.
	 */
	public static String getTopActivityName(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		int maxNum = 1000;
		return activityManager.getRunningTasks(maxNum).get(0).topActivity.getClassName();
	}

	/**
	 * Every running service is scanned, and a match needs both the class name and the package name
	 * to be equal; scanning goes on after a match because the flag only moves from false to true.
	 */
	public static boolean isServiceRunning(Context context, String classFullName, String packageName) {
		boolean isServiceRunning = false;
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (classFullName.equals(service.service.getClassName())
					&& packageName.equals(service.service.getPackageName())) {
				isServiceRunning = true;
			}
		}
		return isServiceRunning;
	}

	/**
	 * Looks at up to 100 tasks and stops at the first whose top or base activity belongs to
	 * packageName, so an app with any task in the list counts as running, even in the background.
	 */
	public static boolean isAPPRunning(Context mContext, String packageName) {
		List<RunningTaskInfo> list = ((ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(100);
		boolean isAppRunning = false;
		for (RunningTaskInfo info : list) {
			if (info.topActivity.getPackageName().equals(packageName)
					|| info.baseActivity.getPackageName().equals(packageName)) {
				isAppRunning = true;
				break;
			}
		}
		return isAppRunning;
	}

	/**
	 * Only the first task, the one in the foreground, is checked; an empty list gives false.
	 */
	public static boolean isAPPRunningForeground(Context mContext, String packageName) {
		List<RunningTaskInfo> list = ((ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(100);
		boolean isAppRunning = false;
		if (!list.isEmpty() && list.get(0).topActivity.getPackageName().equals(packageName)) {
			isAppRunning = true;
		}
		return isAppRunning;
	}

	/**
	 * getPackageInfo throws NameNotFoundException for an unknown package; the exception is
	 * swallowed and the still-null packageInfo turns the result to false.
	 */
	public static boolean isAppInstalled(Context context, String packagename) {
		PackageInfo packageInfo = null;
		boolean isAppInstalled = true;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
		} catch (NameNotFoundException e) {
		}
		if (packageInfo == null) {
			isAppInstalled = false;

		}
		return isAppInstalled;
	}

	/**
	 * Walks the installed packages, matching names case-insensitively, and keeps the versionName
	 * of the last match; no match or a null context gives an empty string, while a failed lookup
	 * of a matched package returns "N/A" at once.
	 */
	public static String getAPPVersionName(Context context, String pkgname) {
		String versionname = "";
		if (context != null) {
			List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
			for (PackageInfo pack : packages) {
				if (pack.packageName.equalsIgnoreCase(pkgname)) {
					PackageInfo packageInfo = null;
					try {
						packageInfo = context.getPackageManager().getPackageInfo(pack.packageName, PackageManager.GET_ACTIVITIES);
					} catch (NameNotFoundException e) {
						return "N/A";
					}
					if (packageInfo != null)
						versionname = packageInfo.versionName;
				}
			}
		}
		return versionname;
	}

	public static String getSelfVersionName(Context context) {
		String version;
		// Without a context, or when this app's package name differs from the one checked below,
		// the constant OTSDirManager.OTS_VERSION_CODE is returned instead of a PackageManager
		// lookup.
		if (context == null) {
			version = OTSDirManager.OTS_VERSION_CODE;
		} else {
			String pkName = context.getPackageName();
			if (!pkName.equalsIgnoreCase("com.chinamobile.ots")) {
				version = OTSDirManager.OTS_VERSION_CODE;
			} else {
				// Stays "N/A" if the lookup throws.
				String versionName = "N/A";
				try {
					versionName = context.getPackageManager().getPackageInfo(pkName, 0).versionName;
				} catch (NameNotFoundException e) {
				}
				version = versionName;
			}
		}
		return version;
	}


	public static int getSelfVersionCode(Context context) {
		String pkName = context.getPackageName();
		// Stays -1 when the own package cannot be found.
		int versionCode = -1;
		try {
			versionCode = context.getPackageManager().getPackageInfo(pkName, 0).versionCode;
		} catch (NameNotFoundException e) {
		}
		return versionCode;
	}

	/**
	 * Reads the string stored under the meta-data key "reVisionCode". A failed lookup leaves
	 * appInfo null and an app without meta-data leaves metaData null; either makes the second try
	 * throw and returns the empty string, while a missing key gives null from Bundle.getString.
	 */
	public static String getSelfRevision(Context context) {
		ApplicationInfo appInfo = null;
		try {
			appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String revision = "";
		try {
			revision = appInfo.metaData.getString("reVisionCode");
		} catch (Exception e) {
		}
		return revision;
	}

	public static void restartApp(Context context, Class<?> clazz, long delayTime) {
		Intent mStartActivity = new Intent(context.getApplicationContext(),
				clazz);
		// Request code that identifies this PendingIntent; with FLAG_CANCEL_CURRENT an earlier
		// matching pending relaunch is cancelled and replaced.
		int mPendingIntentId = 123453456;
		PendingIntent mPendingIntent = PendingIntent
				.getActivity(context.getApplicationContext(), mPendingIntentId,
						mStartActivity,
						PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager mgr = (AlarmManager) context.getApplicationContext().getSystemService(
				Context.ALARM_SERVICE);
		// RTC uses wall-clock time and does not wake the device, so the relaunch fires at the
		// first wakeup after the delay has passed.
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + delayTime,
				mPendingIntent);       // relaunch after delayTime milliseconds
		// The alarm has to be registered before this point, since killProcess ends the current
		// process; System.exit follows as a second way to end it.
		Process.killProcess(Process.myPid());
		System.exit(0);
	}

	/**
	 * Returns the Linux uid of the package, or -1 when the package is not installed.
	 */
	public static int getUidByPackageName(Context context, String packageName) {
		int uid = -1;
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(packageName,
					ApplicationInfo.FLAG_SYSTEM);
			uid = ai.uid;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return uid;
	}
}
