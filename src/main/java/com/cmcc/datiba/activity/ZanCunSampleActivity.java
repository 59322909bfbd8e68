/*
 * Shows the signed-in user's temporarily saved samples for one project and opens a sample when its
 * row is tapped. The base activity drives the work: initData reads the project from the intent and
 * the user id from settings, and initSuccessSamples asks the base class to load samples for that
 * pair with status "3". A row tap then hands the project code and the sample code to
 * initSampleInfo.
 */
package com.cmcc.datiba.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cmcc.datiba.bean.ProjectInfo;
import com.cmcc.datiba.utils.AppSettingManager;
import com.example.datiba.model.AccessSampleInfo;
import com.example.datiba.paper.PictureQuestion;
import com.example.datiba.servey.R;

public class ZanCunSampleActivity extends BaseSampleActivity {

	protected String TAG;
	/**
	 * 从intent中获得
	 */
	private String mPrCode;
	/**
	 * 得到当前登录的用户名
	 */
	private String mUserId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set after super.onCreate, so any base-class code that reads TAG during super.onCreate
		// sees null.
		TAG = getClass().getSimpleName();
	}

	@Override
	protected void initData() {
		// Assumes the launching intent always carries a ProjectInfo under this key; without it,
		// the next line throws NullPointerException.
		ProjectInfo projectInfo = getIntent().getParcelableExtra(
				"intent_extra_name_project_info");
		mPrCode = projectInfo.getPr_Code();
		mUserId = AppSettingManager.readUserId(this);
		// mProjectName comes from the base class and is filled here for the base class to use.
		mProjectName = projectInfo.getPr_Name();

	}

	@Override
	protected void initView() {
		TextView titleName = (TextView) findViewById(R.id.text_view_title_bar);
		titleName.setText(R.string.temp_sample_info);
		//返回按钮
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
		mSampleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 never opens a sample, so list rows are offset by one: position 3 maps
				// to mSampleList index 2.
				if(position!=0){
					AccessSampleInfo bean = mSampleList.get(position-1);
					// Empties the static picture-question list and commits 100 under "pcimg"
					// before the chosen sample is loaded.
					PictureQuestion.dataList.clear();
					DaTiBaApplication.editor.putInt("pcimg", 100).commit();
					initSampleInfo(mPrCode,bean.getS_Code());
				}

			}
		});

	}

	@Override
	protected void initSuccessSamples() {
		// The "3" status code is passed through unchanged to the base-class loader.
		startTask(mPrCode, mUserId, "3");
	}

}
