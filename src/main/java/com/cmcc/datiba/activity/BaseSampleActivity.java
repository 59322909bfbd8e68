/*
 * Base screen for a pull-to-refresh list of samples, with a retry panel shown when loading fails.
 * onCreate inflates the layout and calls the subclass hooks initData, initView and initListView in
 * that order. It then triggers a refresh whose listener calls the abstract initSuccessSamples.
 * Engine callbacks are routed by task type: type 3 results rebuild the list adapter, while type 12
 * results store the fetched sample in this activity's intent and open either the begin-words
 * screen or the question screen. Each request id also serves as an in-flight guard and is reset to
 * -1 when its callback arrives.
 */
package com.cmcc.datiba.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.cmcc.datiba.adapter.AccessSamplesAdapter;
import com.cmcc.datiba.bean.ProjectInfo;
import com.cmcc.datiba.bean.SampleInfo;
import com.cmcc.datiba.engine.DTBEngineListener;
import com.cmcc.datiba.engine.DTBTaskEngine;
import com.cmcc.datiba.view.PullToRefreshListView;
import com.cmcc.framework.log.LogTracer;
import com.example.datiba.model.AccessSampleInfo;
import com.example.datiba.servey.R;
import com.example.datiba.tools.SystemInfo;
import com.example.datiba.utils.SerUrlS;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSampleActivity extends BaseActivity implements
		View.OnClickListener, DTBEngineListener {
	/**
	 * 样本列表listview、无网络或者加载失败时显示的view
	 */
	protected PullToRefreshListView mSampleListView;
	protected View mNoDataView;
	protected View mRetry;
	private AccessSamplesAdapter mAdapter;
	protected ArrayList<AccessSampleInfo> mSampleList = new ArrayList<AccessSampleInfo>();
	/**
	 * Id of the pending sample-list request, or -1 when none is running; startTask only issues a
	 * new request while it is -1.
	 */
	private int GetJsonLookedSampleTaskId = -1;
	/**
	 * Same guard for the sample-detail request started by initSampleInfo.
	 */
	private int mGetSampleInfoTaskId = -1;
	protected String TAG;
	protected String mProjectName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_samples);
		// initData runs before the views are looked up, so it cannot use mSampleListView or
		// mNoDataView; initView and initListView run after both are assigned.
		initData();
		mSampleListView = (PullToRefreshListView) findViewById(R.id.success_samples_listview);
		mSampleListView.setAdapter(null);
		mSampleListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				initSuccessSamples();
			}
		});
		mNoDataView = findViewById(R.id.layout_no_data_sample);
		mRetry = findViewById(R.id.textView_retry_sample);
		mRetry.setOnClickListener(this);
		initView();
		initListView();
		showListView();
		// doRefresh fires the refresh listener, so the first load starts as soon as the screen is
		// created.
		mSampleListView.doRefresh();
	}

	protected abstract void initSuccessSamples();

	protected abstract void initView();

	protected abstract void initListView();

	protected abstract void initData();

	protected void showListView() {
		mSampleListView.setVisibility(View.VISIBLE);
		mNoDataView.setVisibility(View.GONE);
	}

	protected void showRetryView() {
		mSampleListView.setVisibility(View.GONE);
		mNoDataView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textView_retry_sample:
			showListView();
			mSampleListView.doRefresh();
			break;

		case R.id.btn_back:
			this.finish();
			break;

		default:
			break;
		}
	}

	protected void checkNetwork() {
		// Only the disconnected case acts: the refresh spinner is stopped so it does not keep
		// turning with no request behind it, and a toast explains why.
		if (!SerUrlS.isNetworkConnected(getApplicationContext())) {
			stopRefresh();
			SystemInfo.Toast(getApplicationContext(),
					R.string.network_connect_failed);
		}
	}

	protected void stopRefresh() {
		mSampleListView.onRefreshComplete();
	}

	protected void initSampleInfo(String prCode, String sCode) {
		// A second tap while a detail request is pending is ignored rather than starting a
		// duplicate request.
		if (mGetSampleInfoTaskId == -1) {
			String uType = DaTiBaApplication.getUserInfo().getUserType();
			mGetSampleInfoTaskId = DTBTaskEngine.getInstance().doGetSampleInfoTask(prCode, sCode,
					uType, this);
		}
	}

	/**
	 * 开始获取样本列表任务
	 * 
	 * @param procode
	 *            项目编号
	 * @param user_id
	 *            用户ID
	 * @param ssid
	 */
	protected void startTask(String procode, String user_id, String ssid) {
		// Calls made while a request is outstanding are dropped; the id is cleared in both engine
		// callbacks for task type 3.
		if (GetJsonLookedSampleTaskId == -1) {
			GetJsonLookedSampleTaskId = DTBTaskEngine.getInstance()
					.doGetJsonLookedSample(procode, user_id, ssid, this);
			LogTracer.printLogLevelDebug(TAG, "开始获取消息了");
		}
	}

	/**
	 * 获取样本列表成功后刷新listview
	 */
	private void handleGetJsonLookedSampleZanCunTaskSuccess(Object extraData) {
		// 刷新数据
		if (extraData instanceof List<?>) {
			// instanceof only checks for a List, so the cast relies on the engine handing back an
			// ArrayList of AccessSampleInfo.
			mSampleList = (ArrayList<AccessSampleInfo>) extraData;
			// 刷新页面
			mAdapter = new AccessSamplesAdapter(getApplicationContext(),
					mSampleList, mProjectName);
			// A new adapter is built for every successful load, so the previous list is replaced
			// rather than appended to.
			mSampleListView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDTBEngineSucceed(final int taskType, final int succeedCode,
			final Object extraData) {
		LogTracer.printLogLevelDebug(TAG, "onDTBEngineSucceed");
		if (taskType == 3) {
			if (succeedCode == 0x000) {
				// Clearing the id lets the next pull-to-refresh start a new request; only success
				// code 0 is handled for this task type.
				GetJsonLookedSampleTaskId = -1;
				handleGetJsonLookedSampleZanCunTaskSuccess(extraData);
				stopRefresh();
			}
		} else if (taskType == 12) {
			// Any result for task type 12 clears its guard, whatever the success code.
			mGetSampleInfoTaskId = -1;
			handleGetSampleInfoSuccess(extraData);
		}
	}

	private void handleGetSampleInfoSuccess(Object extraData) {
		if (extraData instanceof SampleInfo) {
			SampleInfo sampleInfo = (SampleInfo) extraData;
			// The sample is added to the intent that started this activity, so the next screen
			// also receives every extra this one got, including the project info read just below.
			Intent intent = getIntent();
			intent.putExtra("intent_extra_name_sample_info", sampleInfo);
			ProjectInfo projectInfo = (ProjectInfo) getIntent()
					.getParcelableExtra("intent_extra_name_project_info");
			// Null or empty begin words go straight to the question screen; otherwise the
			// begin-words screen is shown first.
			if (TextUtils.isEmpty(projectInfo.getPr_BeginWords())) {
				intent.setClass(BaseSampleActivity.this, QuestionActivity.class);
			} else {
				intent.setClass(BaseSampleActivity.this,
						BeginWordsActivity.class);
			}
			startActivity(intent);
		}
	}

	@Override
	public void onDTBEngineError(final int taskType, final int errorCode,
			final String errorMsg) {
		LogTracer.printLogLevelDebug(TAG, "onDTBEngineError");

		if (taskType == 3) {
			GetJsonLookedSampleTaskId = -1;
			// Only this error code switches to the retry panel; other errors just stop the spinner
			// and leave the list visible.
			if (errorCode == 0x067) { // 获取失败
				showRetryView();
			}
			stopRefresh();
		} else if (taskType == 12) {
			// Clearing the guard lets the user tap again to retry fetching the sample.
			mGetSampleInfoTaskId = -1;
		}
	}

	@Override
	public void onDTBEngineInProgress(int taskType, Object extraData) {
		LogTracer.printLogLevelDebug(TAG, "onDTBEngineInProgress");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 取消任务
		if (GetJsonLookedSampleTaskId != -1) {
			DTBTaskEngine.getInstance().cancelTask(GetJsonLookedSampleTaskId);
			GetJsonLookedSampleTaskId = -1;
		}
	}

}
