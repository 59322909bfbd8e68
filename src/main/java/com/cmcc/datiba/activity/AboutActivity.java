/*
 * Shows a title bar with the about string, the version label followed by the app's version name
 * from CommonUtils, and a back arrow that closes the screen.
 */
package com.cmcc.datiba.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcc.datiba.utils.CommonUtils;
import com.example.datiba.servey.R;

/**
 * 关于：显示版本号和公司信息
 */
public class AboutActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView; the framework throws if window
		// features are requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about);
		((TextView) findViewById(R.id.text_view_title_bar)).setText(R.string.about);
		((TextView) findViewById(R.id.about_version)).setText(getString(R.string.version)
				+ CommonUtils.getAppVersionName(this));
		ImageView back = (ImageView) findViewById(R.id.btn_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
