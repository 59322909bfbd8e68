/*
 * Shows the screen reached after a questionnaire has been answered. Its buttons either close this
 * screen or open the main activity by class name. The isDownProject flag is read from the
 * launching intent and passed on only by the project-list button. The back key also opens the main
 * activity, but without that flag.
 */
package com.example.datiba.servey;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cmcc.datiba.activity.BaseActivity;
import com.example.datiba.tools.SystemInfo;

/**
 * 问卷填答完成的界面
 */
public class EndWords extends BaseActivity {
	TextView titlebar = null;
	TextView endWords = null;
	Button reStartSurvey = null;
	Button returnProjectList = null;
	Button continueSyrvey = null;
	/**
	 * Read from the launching intent in onCreate, and false when the extra is absent.
	 */
	boolean isDownProject = false; // 是否传递下载问卷过来的值

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, because requesting a window feature after content
		// is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_endwords);
		titlebar = (TextView) findViewById(R.id.titlebar);

		endWords = (TextView) findViewById(R.id.endWords);
		// The sample-list button is found by the returnSampleList id. Its click only finishes this
		// activity, which returns to whatever is beneath it on the back stack.
		reStartSurvey = (Button) findViewById(R.id.returnSampleList);
		returnProjectList = (Button) findViewById(R.id.returnProjectList);
		continueSyrvey = (Button) findViewById(R.id.continueSyrvey);

		continueSyrvey.setText(R.string.continue_survey);
		reStartSurvey.setText(R.string.sample_list);
		returnProjectList.setText(R.string.survey_project_list);

		Intent intent = getIntent();
		isDownProject = intent.getBooleanExtra("isDownProject", false);

		reStartSurvey.setOnClickListener(new startSurveyClickListener());

		returnProjectList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// MainActivity is named by a string, so renaming that class is not caught at
				// compile time.
				Intent intent = new Intent().setClassName(EndWords.this, "com.cmcc.datiba.activity.MainActivity");
				intent.putExtra("isDownProject", isDownProject); // 是否传递下载问卷过来的值
				// Tags the launch with the value endwords, so the receiving activity can tell this
				// entry apart from others.
				intent.putExtra("from", "endwords");
				startActivity(intent);
				// Finishing keeps this screen off the back stack, so back from the main activity
				// does not return here.
				finish();
			}
		});

		
		continueSyrvey.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Unlike the project-list button, this intent carries neither the isDownProject nor
			// the from extra.
			Intent intent = new Intent().setClassName(this, "com.cmcc.datiba.activity.MainActivity");
			startActivity(intent);
			finish();
			// Returning true consumes the back key, so the default back handling does not also
			// run. Other keys fall through to the superclass.
			return true;

		default:
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 消息提示方法
	 * 
	 * @param text
	 */
	private void makeToast(String text) {
		SystemInfo.Toast(this, text);
	}

	/**
	 * 点击重新填写监听
	 */
	class startSurveyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}

}
