/*
 * Shows the make-reward layout with its title and a visible back button that finishes the screen.
 */
package com.cmcc.datiba.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.datiba.servey.R;

public class MakeRewardActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_make_reward);
		
		findViews();
	}

	private void findViews() {
		TextView title = (TextView) findViewById(R.id.text_view_title_bar);
		title.setText(R.string.make_reward);
		View backBtn = findViewById(R.id.btn_back);
		// The back button is made visible here, and tapping it finishes the activity.
		backBtn.setVisibility(View.VISIBLE);
		
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
