/*
 * Lists the user's inbox messages by filling in hooks declared in BaseSampleActivity. initData
 * reads the network type, server URL and user id, initView sets the title and back button, and
 * initSuccessSamples asks DTBTaskEngine for the messages. Results come back through the
 * DTBEngineListener callbacks, which show the list or a retry view and stop the refresh.
 * mInboxTaskId tracks the pending request, so only one runs and onDestroy can cancel it.
 */
package com.cmcc.datiba.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cmcc.datiba.adapter.Inbox_Adapter;
import com.cmcc.datiba.engine.DTBEngineListener;
import com.cmcc.datiba.engine.DTBTaskEngine;
import com.cmcc.datiba.utils.AppSettingManager;
import com.cmcc.framework.log.LogTracer;
import com.example.datiba.model.InboxBean;
import com.example.datiba.servey.R;
import com.example.datiba.tools.NetType;
import com.example.datiba.tools.SystemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 收件箱模块
 */
public class InboxActivity extends BaseSampleActivity implements View.OnClickListener, DTBEngineListener {

	private TextView success_samples_title;
	protected String TAG;

	/**
	 * -1 means no inbox request is pending; otherwise it holds the engine's task id.
	 */
	private int mInboxTaskId = -1;

	NetType netType;
	String url;
	String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAG = getClass().getSimpleName();
	}

	@Override
	protected void initData() {
		netType = SystemInfo.getNetType(InboxActivity.this);
		url = SystemInfo.getServerUrl(InboxActivity.this);
		uid = AppSettingManager.readUserId(InboxActivity.this);
	}

	@Override
	protected void initView() {
		success_samples_title = (TextView) findViewById(R.id.text_view_title_bar);
		success_samples_title.setText(R.string.inbox_name);
		View view = findViewById(R.id.btn_back);
		view.setVisibility(View.VISIBLE);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
                InboxActivity.this.finish();
			}
		});
	}

	@Override
	protected void initListView() {

	}

	@Override
	protected void initSuccessSamples() {
		// A new request is skipped while one is pending, so repeated refreshes do not stack up.
		if (mInboxTaskId != -1) {
			return;
		}
		mInboxTaskId = DTBTaskEngine.getInstance().doInbox(uid, this);
		LogTracer.printLogLevelDebug(TAG, "开始获取消息了");
	}

	private Inbox_Adapter adapter;
	private List<InboxBean> msgs;

	private void handleInboxTaskSuccess(Object extraData) {
		// A result that is not a List leaves the current list and adapter as they were.
		if (extraData instanceof List<?>) {
			msgs = (ArrayList<InboxBean>) extraData;
		} else {
			return;
		}
		// A new adapter is built over the received list on each success.
		adapter = new Inbox_Adapter(InboxActivity.this, msgs);
		mSampleListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private void updateDataBase() {

	}

	@Override
	public void onDTBEngineSucceed(int taskType, int succeedCode, Object extraData) {
		LogTracer.printLogLevelDebug(TAG, "onDTBEngineSucceed");
		// 2: inbox task
		if (taskType == 2 && succeedCode == 0) {
			// Only task type 2 with success code 0 is handled here, and the id is cleared before
			// the list is shown.
			mInboxTaskId = -1;
			handleInboxTaskSuccess(extraData);
			updateDataBase();
			stopRefresh();
		}
	}

	@Override
	public void onDTBEngineError(int taskType, int errorCode, String errorMsg) {
		LogTracer.printLogLevelDebug(TAG, "onDTBEngineError");
		if (taskType == 2) {
			mInboxTaskId = -1;
			// Error 102 shows the retry view; for any inbox error the id is freed and the refresh
			// stops.
			if (errorCode == 102) {
				showRetryView();
			}
			stopRefresh();
		}
	}

	@Override
	public void onDTBEngineInProgress(int taskType, Object extraData) {
		LogTracer.printLogLevelDebug(TAG, "onDTBEngineInProgress");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A request still pending when the screen closes is cancelled through the engine.
		if (mInboxTaskId != -1) {
			DTBTaskEngine.getInstance().cancelTask(mInboxTaskId);
			mInboxTaskId = -1;
		}
	}
}
