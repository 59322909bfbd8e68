/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which can't be had here: only the members the app
 * calls. There is no location service on this machine, so the fix comes from a setting: the system properties
 * "baidu.location.latitude", "baidu.location.longitude" and "baidu.location.address" (defaults below). As with the
 * SDK, start() returns at once and the fix reaches the listeners registered by then on the caller's thread,
 * again every scan span (1000 ms or more) while started.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {
	private static final String DEFAULT_LATITUDE = "39.915119";
	private static final String DEFAULT_LONGITUDE = "116.403963";
	private static final String DEFAULT_ADDRESS = "北京市东城区东长安街";

	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private final Handler mHandler;
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	private final Runnable mDeliver = new Runnable() {
		@Override
		public void run() {
			if (!mStarted) {
				return;
			}
			BDLocation location = currentLocation();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
				listener.onReceiveLocation(location);
			}
			if (mStarted && mOption.mScanSpan >= 1000) {
				mHandler.postDelayed(this, mOption.mScanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		Looper looper = Looper.myLooper();
		mHandler = new Handler(looper != null ? looper : context.getMainLooper());
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public boolean isStarted() {
		return mStarted;
	}

	public void start() {
		if (!mStarted) {
			mStarted = true;
			mHandler.post(mDeliver);
		}
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mDeliver);
	}

	private BDLocation currentLocation() {
		double latitude = Double.parseDouble(System.getProperty("baidu.location.latitude", DEFAULT_LATITUDE));
		double longitude = Double.parseDouble(System.getProperty("baidu.location.longitude", DEFAULT_LONGITUDE));
		String address = "all".equals(mOption.mAddrType)
				? System.getProperty("baidu.location.address", DEFAULT_ADDRESS) : null;
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
		return new BDLocation(latitude, longitude, address, time);
	}
}
