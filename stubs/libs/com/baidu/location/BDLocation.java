/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which can't be had here: only the members the app
 * calls. One location fix: coordinates, address text and the time of the fix ("yyyy-MM-dd HH:mm:ss").
 */
package com.baidu.location;

public class BDLocation {
	private final double mLatitude;
	private final double mLongitude;
	private final String mAddrStr;
	private final String mTime;

	BDLocation(double latitude, double longitude, String addrStr, String time) {
		mLatitude = latitude;
		mLongitude = longitude;
		mAddrStr = addrStr;
		mTime = time;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public String getAddrStr() {
		return mAddrStr;
	}

	public String getTime() {
		return mTime;
	}
}
