/*
 * Sets up BaseSampleActivity to list one project's samples of a single status. initData reads the
 * project and a record tag from the Intent. initView titles the screen with the project name and
 * wires the back button. initSuccessSamples maps the tag to a status code and passes it to
 * startTask with the current user id.
 */
package com.cmcc.datiba.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cmcc.datiba.bean.ProjectInfo;
import com.example.datiba.servey.R;

public class RecordSampleActivity extends BaseSampleActivity {

	/**
	 * These are the accepted values of intent_extra_name_record_tag, and each one maps to a status
	 * code in initSuccessSamples.
	 */
	private static final String SUCCESS = "success";
	private static final String FAILED = "fail";
	private static final String AUDITING = "auditing";

	private String mPrCode;
	private String mTag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// TAG is assigned after super.onCreate returns, so it holds this subclass's name only from
		// that point on.
		TAG = this.getClass().getSimpleName();
		
	}

	@Override
	protected void initData() {
		// The project-info extra must be present, since its code and name are read without a null
		// check.
		ProjectInfo projectInfo = getIntent().getParcelableExtra("intent_extra_name_project_info");
		mPrCode = projectInfo.getPr_Code();
		mTag = getIntent().getStringExtra("intent_extra_name_record_tag");
		mProjectName = projectInfo.getPr_Name();
	}
	@Override
	protected void initView() {
		TextView success_samples_title = (TextView) findViewById(R.id.text_view_title_bar);
		ProjectInfo projectInfo = getIntent().getParcelableExtra("intent_extra_name_project_info");
		success_samples_title.setText(projectInfo.getPr_Name());
		
		View btnBack = findViewById(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initListView() {
	}
	

	@Override
	protected void initSuccessSamples() {
		// "success" sends "4", "fail" sends "5" and "auditing" sends "2". A missing or other tag
		// starts no task.
		if (SUCCESS.equals(mTag)) {
			startTask(mPrCode, DaTiBaApplication.getUserInfo().getUserId(), "4");
		} else if (FAILED.equals(mTag)) {
			startTask(mPrCode, DaTiBaApplication.getUserInfo().getUserId(), "5");
		} else if (AUDITING.equals(mTag)) {
			startTask(mPrCode, DaTiBaApplication.getUserInfo().getUserId(),"2");
		}
	}
}
