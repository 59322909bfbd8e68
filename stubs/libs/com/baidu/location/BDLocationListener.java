/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which can't be had here: only the members the app
 * calls. Receives each location the stand-in LocationClient reports.
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
