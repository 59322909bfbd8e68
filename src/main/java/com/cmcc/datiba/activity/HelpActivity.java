/*
 * Shows a static help screen with a titled bar, and closes it with a zoom transition when the back
 * icon is tapped.
 */
package com.cmcc.datiba.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.datiba.servey.R;

/**
 * 帮助模块
 */
public class HelpActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_help);
		((TextView)findViewById(R.id.text_view_title_bar)).setText(R.string.help);
		ImageView help_back=(ImageView) findViewById(R.id.btn_back);
		help_back.setVisibility(View.VISIBLE);

		help_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				// Applied after finish() so the zoom animations replace the default exit
				// transition.
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			}
		});
	}
	
}
