// Stand-in of the outside analytics SDK class com.stonesun.mandroid.Track, which no registry serves.
// It sends nothing: every call does nothing. Only the calls MATrackHelper makes are here.
package com.stonesun.mandroid;

import android.content.Context;

public class Track {

	public static void init(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String event, String p1, String p2, String p3,
			String p4, String p5, String p6, String p7) {
	}
}
