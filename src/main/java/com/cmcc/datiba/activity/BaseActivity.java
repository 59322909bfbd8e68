/*
 * Gives every screen shared lifecycle handling: each step is logged under the running subclass's
 * simple name, and resume and pause are also passed to MATrackHelper.
 */
package com.cmcc.datiba.activity;

import android.app.Activity;
import android.os.Bundle;

import com.cmcc.datiba.utils.MATrackHelper;
import com.cmcc.framework.log.LogTracer;

public class BaseActivity extends Activity {
	/**
	 * Static, so it holds the simple name of whichever subclass ran onCreate last; it is set there
	 * before the first log call.
	 */
	protected static String TAG;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAG = getClass().getSimpleName();
		LogTracer.printLogLevelDebug(TAG, "onCreate");
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogTracer.printLogLevelDebug(TAG, "onResume");
		MATrackHelper.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogTracer.printLogLevelDebug(TAG, "onPause");
		MATrackHelper.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogTracer.printLogLevelDebug(TAG, "onDestroy");
	}

}
