/*
 * Activity that only shows the pushmess layout; it holds no logic or state.
 */
package com.example.datiba.servey;

import android.app.Activity;
import android.os.Bundle;

public class PushMessage extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pushmess);
	}
}
