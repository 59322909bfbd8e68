/*
 * Application-wide setup and shared state. onCreate opens the private "config" preferences and
 * records the singleton. It then reads manifest meta-data to set the server address, log level and
 * debug flag before starting tracking. It also holds the current user and lazily built bitmap
 * caches that activities reach through static or instance getters.
 */
package com.cmcc.datiba.activity;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.cmcc.datiba.bean.UserInfo;
import com.cmcc.datiba.utils.AppMetaDataParser;
import com.cmcc.datiba.utils.BitmapCache;
import com.cmcc.datiba.utils.CommonUtils;
import com.cmcc.datiba.utils.CrashHandler;
import com.cmcc.datiba.utils.MATrackHelper;
import com.cmcc.framework.log.LogTracer;
import com.example.datiba.utils.SerUrlS;

public class DaTiBaApplication extends Application {
	
	private static final String TAG = DaTiBaApplication.class.getSimpleName();
	
	private static final String DEBUG = "debug";
	private static final String RELEASE = "release";
	
	/**
	 * Left unchanged when PACKAGE_MODEL is neither "debug" nor "release", so the false default
	 * stays.
	 */
	public static boolean IS_DEBUG = false ; //是否为调试版本？默认是false;
	
	private static UserInfo mUserInfo;
	
	private static DaTiBaApplication mInstance;
	
	private BitmapCache mBitmapCache;
	private LruCache<String, Bitmap>   mLruCache;
	
	public static SharedPreferences  preference ; //与外部交互配置
	public static SharedPreferences.Editor  editor ;
	
	@Override
	public void onCreate() {
		super.onCreate();
		preference = getSharedPreferences("config", MODE_PRIVATE);
		editor = preference.edit() ;
		
		mInstance = this;
		
		initHostIp();
		initLogTracer();
		initIsDebugModel();
		
		MATrackHelper.init(this); 
	}
	
	/**
	 * 获取bitmapLruCache对象
	 * @return
	 */
	public LruCache<String, Bitmap> getLruCache() {
		// Built on first use with a size from CommonUtils.getMemoryCacheSize; later calls return
		// the same cache.
		if (null == mLruCache) {
			 int memorySize = CommonUtils.getMemoryCacheSize();
			 mLruCache = new LruCache<String, Bitmap>(memorySize);
		}
		return mLruCache;
	}
	
	/**
	 * 获取自定义BitmapCache
	 * @return
	 */
	public BitmapCache getAppBitmapCache() {
		if(null == mBitmapCache) {
			// The BitmapCache wraps the same LruCache that getLruCache returns, so both getters
			// share one store.
			mBitmapCache = new BitmapCache(getLruCache());
		}
		return mBitmapCache;
	}
	
	private void initIsDebugModel() {
		String packageModel = AppMetaDataParser.getMetaValue(this, "PACKAGE_MODEL");
		if (DEBUG.equals(packageModel)) {
			IS_DEBUG = true;
		} else if (RELEASE.equals(packageModel)) {
			IS_DEBUG = false;
		}
	}
	
	private void initLogTracer() {
		String logLevelStr = AppMetaDataParser.getMetaValue(this, "LOG_LEVEL");
		// The default level 1 stays when LOG_LEVEL is missing or not an integer, because parseInt
		// throws and the exception is only printed.
		int logLevel = 1;
		
		try {
			logLevel = Integer.parseInt(logLevelStr);
		} catch (Exception e) {
			e.printStackTrace() ;
		}
		
		LogTracer.init(this , logLevel);
		
		//初始化全局崩溃处理类
		CrashHandler.getInstance().init();
	}
	
	private void initHostIp() {
		String hostIp = AppMetaDataParser.getMetaValue(this, "HOST_IP");
		setHostIp(hostIp);
	}
	
	/**
     * 设置服务器地址
     * @param hostIp
     */
    public static void setHostIp(String hostIp) {
    	// Each derived address is the host string with a path appended and no separator added, so
    	// HOST_IP must end with a slash for the paths to join correctly.
    	SerUrlS.SERVER_URL5 = hostIp ;
        SerUrlS.VERSION_INFO = hostIp + "datiba.txt" ;
        SerUrlS.APK_DOWNLOAD = hostIp + "phoneapk/DaTiBa.apk";
        SerUrlS.PIC_DOWNLOAD = hostIp + "uploadimg/";
    }
	
	/*******
	 * 
	 * @Description: 获取用户信息，为空时创建
	 * 
	 * **********/
	public static UserInfo getUserInfo(){
		// Never returns null: with no user stored, an empty UserInfo is created and kept, so
		// callers see a blank user until it is filled in.
		if(mUserInfo == null) {
			LogTracer.printLogLevelDebug(TAG, "UserInfo is null!");
			mUserInfo = new UserInfo();
		} 
		return mUserInfo;
	}
	
	/**
	 * 注销登录
	 */
	public static void clearUserInfo() {
		// After this, the next getUserInfo call returns a fresh empty UserInfo.
		mUserInfo = null;
	}
	
	public static DaTiBaApplication getInstance() {
		return mInstance;
	}
	
}
