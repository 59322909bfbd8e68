/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which can't be had here: only the members the app
 * calls. The options are kept; of them the stand-in LocationClient uses the scan span (repeat interval) and
 * whether the address is wanted ("all").
 */
package com.baidu.location;

public class LocationClientOption {
	boolean mOpenGps;
	String mCoorType = "gcj02";
	String mAddrType;
	int mPriority;
	String mProdName;
	int mScanSpan;

	public void setOpenGps(boolean openGps) {
		mOpenGps = openGps;
	}

	public void setCoorType(String coorType) {
		mCoorType = coorType;
	}

	public void setAddrType(String addrType) {
		mAddrType = addrType;
	}

	public void setPriority(int priority) {
		mPriority = priority;
	}

	public void setProdName(String prodName) {
		mProdName = prodName;
	}

	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}
}
