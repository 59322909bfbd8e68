/*
 * Static helpers shared across the app: typed getters and setters over one private preferences
 * file named by configXmlName, plus small device, network, toast, notification and intent
 * utilities. Every preference read goes through getSharedPreferences, and every write opens an
 * editor and calls commit, which stores the value before returning so a read right after sees it.
 * Getters fall back to a default when a key was never written, so callers must treat empty
 * strings, -1 and similar defaults as not set. getProjectInfo and pushProjectInfo move a Project
 * through an Intent with one shared set of extra keys, and the size-control pair mirrors its value
 * into sizeFactory.sizeControl.
 */
package com.example.datiba.tools;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.widget.Toast;

import com.example.datiba.paper.Project;
import com.example.datiba.servey.sizeFactory;
import com.example.datiba.utils.SerUrlS;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SystemInfo {
	/**
	 * Name of the preferences file every getter and setter here uses; changing it leaves
	 * previously saved settings unreachable.
	 */
	public static String configXmlName = "bistone.phone.config";
	/**
	 * Relative path that Download appends to the server address to build the questionnaire
	 * download path for the full sync.
	 */
	public static String PaperDir = "framework/survey/paper/";
	public static String ImageDir = "framework/uploadimg/";

	// 获得本地配置Preferences
	public static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(configXmlName,
				Context.MODE_PRIVATE);
	}

	// 从本地获得user
	public static User getCurrentUser(Context context) {
		SharedPreferences settings = SystemInfo.getSharedPreferences(context);
		// A fresh User is built on each call; with nothing saved, uId is -1, the strings are
		// empty, autoLogin and savePwd are true and both offline flags are false.
		User user = new User();
		user.uId = settings.getInt("uId", -1);
		user.uName = settings.getString("uName", "");
		user.uLogName = settings.getString("uLogName", "");
		user.uPwd = settings.getString("uPwd", "");
		user.autoLogin = settings.getBoolean("autoLogin", true);
		user.savePwd = settings.getBoolean("savePwd", true);
		user.offlineState = settings.getBoolean("offlineState", false);
		user.isOffline = settings.getBoolean("isOffline", false);
		return user;
	}

	// 把user存到本地
	public static void setCurrentUser(Context context, User user) {
		SharedPreferences settings = SystemInfo.getSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		// Writes the same eight keys getCurrentUser reads, so a saved user comes back field for
		// field; a key renamed on one side only would fall back to its default.
		editor.putInt("uId", user.uId);
		editor.putString("uName", user.uName);
		editor.putString("uLogName", user.uLogName);
		editor.putString("uPwd", user.uPwd);
		editor.putBoolean("autoLogin", user.autoLogin);
		editor.putBoolean("savePwd", user.savePwd);
		editor.putBoolean("offlineState", user.offlineState);
		editor.putBoolean("isOffline", user.isOffline);
		editor.commit();
	}
	
	public static void SetOffline(Context context, boolean isOffline) {
		SharedPreferences settings = SystemInfo.getSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		// Changes only isOffline and leaves the other user keys as they are.
		editor.putBoolean("isOffline", isOffline);
		editor.commit();
	}
	
	public static void SetOfflineState(Context context, boolean isLogin) {
		SharedPreferences settings = SystemInfo.getSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		// The isLogin argument is stored under offlineState, the key getCurrentUser reads into
		// user.offlineState.
		editor.putBoolean("offlineState", isLogin);
		editor.commit();
	}
	
	/**
	 * Shared by the images and records pairs; each flag is its own preference key, and
	 * getCurrentInfo returns an empty string for a flag never set.
	 */
	private static void setCurrentInfo(Context context, String flag, String info) {
		SharedPreferences settings = SystemInfo.getSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(flag, info);
		editor.commit();
	}

	private static String getCurrentInfo(Context context, String flag) {
		SharedPreferences settings = SystemInfo.getSharedPreferences(context);
		String info = settings.getString(flag, "");
		return info;
	}

	public static void setCurrentImages(Context context, String images) {
		setCurrentInfo(context, "images", images);
	}

	public static String getCurrentImages(Context context) {
		return getCurrentInfo(context, "images");
	}

	public static void setCurrentRecords(Context context, String records) {
		setCurrentInfo(context, "records", records);
	}

	public static String getCurrentRecords(Context context) {
		return getCurrentInfo(context, "records");
	}

	// 从本地获得配置信息中的服务器地址
	public static String getServerUrl(Context context) {
		SharedPreferences settings = SystemInfo.getSharedPreferences(context);
		// Falls back to the server address the app uses when none has been saved.
		String strServerUrl = settings.getString("serverUrl", SerUrlS.SERVER_URL5);
		return strServerUrl;
	}

	// 把服务器地址存到本地
	public static void setServerUrl(Context context, String strServerInfo) {
		SharedPreferences settings = SystemInfo.getSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("serverUrl", strServerInfo);
		editor.commit();
	}


	// 从本地获得是否显示真实姓名
		public static String getIsShowRealName(Context context) {
			SharedPreferences settings = SystemInfo.getSharedPreferences(context);
			String isShowRealName = settings.getString("isShowRealName", "");
			return isShowRealName;
		}

		// 把是否显示真实姓名存到本地
		public static void setIsShowRealName(Context context, String isShowRealName) {
			SharedPreferences settings = SystemInfo.getSharedPreferences(context);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("isShowRealName", isShowRealName);
			editor.commit();
		}
		
		// 从本地获得IsPushable设置
		public static String getIsPushable(Context context) {
			SharedPreferences settings = SystemInfo.getSharedPreferences(context);
			// These settings are stored as strings, not booleans, and an unset value reads as an
			// empty string, which callers must handle themselves.
			String isPushable = settings.getString("IsPushable", "");
			return isPushable;
		}
		
		// 从本地获得IsUploadRP设置
		public static String getIsUploadRP(Context context) {
			SharedPreferences settings = SystemInfo.getSharedPreferences(context);
			String isUploadRP = settings.getString("IsUploadRP", "");
			return isUploadRP;
		}

		// 把IsPushable设置存到本地
		public static void setIsPushable(Context context, String IsPushable) {
			SharedPreferences settings = SystemInfo.getSharedPreferences(context);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("IsPushable", IsPushable);
			editor.commit();
		}
		
		// 把IsUploadRP设置存到本地
		public static void setIsUploadRP(Context context, String IsUploadRP) {
			SharedPreferences settings = SystemInfo.getSharedPreferences(context);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("IsUploadRP", IsUploadRP);
			editor.commit();
		}
	// 把设备编码存到本地
	public static void setEquipmentNum(Context context, String equipmentNum) {
		SharedPreferences settings = SystemInfo.getSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("equipmentNum", equipmentNum);
		editor.commit();
	}

	// 从本地获得设备编码
	public static String getEquipmentNum(final Context context) {
		SharedPreferences settings = SystemInfo.getSharedPreferences(context);
		// An empty string means no device code has been stored yet.
		String equipmentNum = settings.getString("equipmentNum", "");
		return equipmentNum;
	}

	public static void setEquipmentEnable(Context context, String ispermission) {
		SharedPreferences settings = SystemInfo.getSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("permission", ispermission);
		editor.commit();
	}

	public static String getEquipmentEnable(final Context context) {
		SharedPreferences settings = SystemInfo.getSharedPreferences(context);
		// Defaults to "0" rather than empty, so an unset permission reads the same as a stored
		// "0".
		String permission = settings.getString("permission", "0");
		return permission;
	}

	public static void setLanguage(Context context, String language) {
		SharedPreferences settings = SystemInfo.getSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("language", language);
		editor.commit();
	}

	public static String getLanguage(final Context context) {
		SharedPreferences settings = SystemInfo.getSharedPreferences(context);
		String language = settings.getString("language", "");
		return language;
	}

	// 自定义Toast函数
	public static void Toast(Context context, String msg) {
		// Toast.makeText needs a thread with a Looper, so call this from the UI thread.
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.show();
	}

	// 自定义Toast函数
	public static void Toast(Context context, int resid) {
		// resid is a string resource id that Toast.makeText resolves to text.
		Toast toast = Toast.makeText(context, resid, Toast.LENGTH_SHORT);
		toast.show();
	}

	// 获得网络类型
	public static NetType getNetType(Context context) {
		// Wifi is the default and is also returned on any failure, such as no active network,
		// where getActiveNetworkInfo returns null, or a null extra info.
		NetType ret = NetType.Wifi;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			NetworkInfo info = cm.getActiveNetworkInfo();
			String netType = info.getTypeName().toLowerCase();
			String netSubType = info.getExtraInfo().toLowerCase();

			// Only a mobile connection whose extra info contains "wap" counts as Wap; for example
			// type "mobile" with extra "mywap" gives Wap, while a mobile connection without "wap"
			// or any Wi-Fi network gives Wifi.
			ret = netType.equals("mobile") && netSubType.indexOf("wap") != -1 ? NetType.Wap
					: NetType.Wifi;
		} catch (Exception e) {
		}

		return ret;
	}

	// 取得intent中的project
	public static Project getProjectInfo(Intent intent) {
		// Extras missing from the intent take the defaults given below, for instance SampleId -1,
		// samplestate 1 and hasQtag true, while missing string and array extras come back null.
		Project pro = new Project();
		pro.prcode = intent.getStringExtra("prcode");
		pro.prname = intent.getStringExtra("prname");
		pro.beginWords = intent.getStringExtra("beginWords");
		pro.endWords = intent.getStringExtra("endWords");
		pro.hasQtag = intent.getBooleanExtra("hasQtag", true);
		pro.lang = intent.getStringExtra("lang");
		pro.isMustOpenity = intent.getBooleanExtra("isMustOpenity", true);
		pro.isMonitor = intent.getBooleanExtra("isMonitor", false);
		pro.sampleCount = intent.getStringExtra("sampleCount");
		pro.scodes = intent.getStringArrayExtra("scodes");
		pro.ssids = intent.getStringArrayExtra("ssids");
		pro.scode = intent.getIntExtra("scode", 0);
		pro.samplestate = intent.getIntExtra("samplestate", 1);
		pro.finishType = intent.getIntExtra("finishType", 1);
		pro.ResultFields = intent.getStringExtra("ResultFields");
		pro.ResultValues = intent.getStringExtra("ResultValues");
		pro.CurrentPageId = intent.getIntExtra("CurrentPageId", 0);
		pro.SampleId = intent.getIntExtra("SampleId", -1);
		pro.SamShowStr = intent.getStringExtra("SamShowStr");
		pro.isDeleteSample = intent.getBooleanExtra("isDeleteSample", false);
		pro.CanEditResult = intent.getBooleanExtra("CanEditResult", true);
		pro.recordType = intent.getIntExtra("recordType", 0);
		pro.uploadinfo = intent.getBooleanExtra("uploadinfo", false);
		pro.isUploadRP = intent.getBooleanExtra("isUploadRP", false);
		// The extra key is IsOnlineQuota with a capital I, unlike the field name; pushProjectInfo
		// writes the same spelling.
		pro.isOnlineQuota = intent.getBooleanExtra("IsOnlineQuota", false);
		pro.randomRecordCount = intent.getIntExtra("randomRecordCount", 0);
		return pro;
	}

	// 将提取出来的project传递给intent
	public static Intent pushProjectInfo(Project pro) {
		// Writes the same 26 keys getProjectInfo reads, so a Project survives a round trip through
		// an Intent; a field added to Project must be added to both methods to travel.
		Intent intent = new Intent();
		intent.putExtra("prcode", pro.prcode);
		intent.putExtra("prname", pro.prname);
		intent.putExtra("beginWords", pro.beginWords);
		intent.putExtra("endWords", pro.endWords);
		intent.putExtra("hasQtag", pro.hasQtag);
		intent.putExtra("lang", pro.lang);
		intent.putExtra("isMustOpenity", pro.isMustOpenity);
		intent.putExtra("isMonitor", pro.isMonitor);
		intent.putExtra("sampleCount", pro.sampleCount);
		intent.putExtra("scodes", pro.scodes);
		intent.putExtra("ssids", pro.ssids);
		intent.putExtra("scode", pro.scode);
		intent.putExtra("samplestate", pro.samplestate);
		intent.putExtra("finishType", pro.finishType);
		intent.putExtra("ResultFields", pro.ResultFields);
		intent.putExtra("ResultValues", pro.ResultValues);
		intent.putExtra("CurrentPageId", pro.CurrentPageId);
		intent.putExtra("SampleId", pro.SampleId);
		intent.putExtra("SamShowStr", pro.SamShowStr);
		intent.putExtra("isDeleteSample", pro.isDeleteSample);
		intent.putExtra("CanEditResult", pro.CanEditResult);
		intent.putExtra("recordType", pro.recordType);
		intent.putExtra("isUploadRP", pro.isUploadRP);
		intent.putExtra("uploadinfo", pro.uploadinfo);
		intent.putExtra("IsOnlineQuota", pro.isOnlineQuota);
		intent.putExtra("randomRecordCount", pro.randomRecordCount);
		return intent;
	}

	// 获取当前日期时间
	public static String todayNow() {
		// A new formatter per call means no SimpleDateFormat instance is shared between threads;
		// the result uses the device's default time zone and a 24-hour clock.
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String nowTime = sDateFormat.format(new Date());
		return nowTime;
	}

	// 获取cellid;
	public static String getCellId(Context context) {
		String s = "";
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// The cast assumes a GSM location; another location type or a missing permission
			// throws and is caught, leaving the empty string.
			GsmCellLocation gsmCell = (GsmCellLocation) tm.getCellLocation();
			if (gsmCell != null) {
				int cid = gsmCell.getCid();
				int lac = gsmCell.getLac();
				// Example: cid 4321 and lac 17 give "4321,17"; an unknown cell reports -1 for its
				// values.
				s = "" + cid + "," + lac;

			}
		} catch (Exception ex) {
		}
		return s;
	}

	public static void setSizeControl(Context context, int sizeControl) {
		SharedPreferences settings = SystemInfo.getSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("sizeControl", sizeControl);
		editor.commit();
		// Updating sizeFactory.sizeControl at once lets the new value take effect without calling
		// getSizeControl.
		sizeFactory.sizeControl = sizeControl;
	}

	public static void getSizeControl(final Context context) {
		SharedPreferences settings = SystemInfo.getSharedPreferences(context);
		// Returns nothing; it loads the stored value, or 1 if none, into sizeFactory.sizeControl,
		// so it must run before code that reads that field.
		sizeFactory.sizeControl = settings.getInt("sizeControl", 1);
	}

	/**
	 * Holds the manager from the most recent setNotice call and stays null until setNotice has
	 * run.
	 */
	public static NotificationManager notificationManager;

	public static void setNotice(String tickerText, String title,
			String content, int drawable, Context con, Intent intent) {
		// Any failure while building or posting is swallowed, so no notice appears and the caller
		// is not told.
		try {
			notificationManager = (NotificationManager) con
					.getSystemService(Context.NOTIFICATION_SERVICE);
			PendingIntent pendingIntent = PendingIntent.getActivity(con, 0,
					intent, 0);
			Notification notification = new Notification.Builder(con).setSmallIcon(drawable)
					.setTicker(tickerText).setWhen(System.currentTimeMillis()).setContentTitle(title)
					.setContentText(content).setContentIntent(pendingIntent).build();
			notification.sound = Uri.parse("file:///sdcard/mp3/nobody.mp3");
			// With FLAG_AUTO_CANCEL the notice is removed when the user taps it, and pendingIntent
			// then starts the given intent as an activity.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			// Notification id 0 is used every time, so each new notice replaces the previous one
			// instead of stacking.
			notificationManager.notify(0, notification);
		} catch (Exception e) {

		}

	}
	public static boolean GetGPSTip(final Context context)
	{
		SharedPreferences settings = SystemInfo.getSharedPreferences(context);
		// Defaults to true, so the GPS tip stays on until SetGpsTip stores false.
		boolean gpsTip=settings.getBoolean("gps", true);
		return gpsTip;
	}
	public static void SetGpsTip(final Context context,boolean tip)
	{
		SharedPreferences settings = SystemInfo.getSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("gps", tip);
		editor.commit();
	}
	
	public static boolean GetCopyToSampleFolder(final Context context)
	{
		SharedPreferences settings = SystemInfo.getSharedPreferences(context);
		// Defaults to false until SetCopyToSampleFolder stores true.
		boolean Copy=settings.getBoolean("isCopy", false);
		return Copy;
	}
	public static void SetCopyToSampleFolder(final Context context,boolean copy)
	{
		SharedPreferences settings = SystemInfo.getSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("isCopy", copy);
		editor.commit();
	}
	
}
