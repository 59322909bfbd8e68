/*
 * Lists the projects of one category taken from the launching intent and, when one is tapped,
 * checks whether it may be answered, downloads its questionnaire XML and opens the answering
 * screen. A tap either starts the repeat-answer check, whose success callback may then start the
 * download, or starts the download directly once the quota check passes. Each task id stays -1
 * while no task of that kind is pending, so taps during a pending task start nothing new. The
 * engine callbacks reset the ids and dismiss the shared progress dialog, and onDestroy cancels any
 * task still pending.
 */
package com.cmcc.datiba.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cmcc.datiba.adapter.ToDoListAdapter;
import com.cmcc.datiba.bean.ProjectInfo;
import com.cmcc.datiba.engine.DTBEngineListener;
import com.cmcc.datiba.engine.DTBTaskEngine;
import com.cmcc.datiba.utils.CommonUtils;
import com.cmcc.datiba.utils.DialogManager;
import com.cmcc.framework.log.LogTracer;
import com.example.datiba.servey.R;
import com.example.datiba.tools.SystemInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionnairActivity extends BaseActivity implements AdapterView.OnItemClickListener, DTBEngineListener {

	private ListView mListView;
	private ToDoListAdapter mAdapter;
	private List<ProjectInfo> mProjectList;
	private ProjectInfo mCurrentSeletedBean;
	private static final String CAN_NOT_ANSWER_AGAIN = "0";
	private static final String CAN_ANSWER_AGAIN = "1";
	
	/**
	 * Holds the engine's task id while a request is pending and -1 otherwise; the start methods
	 * check it and the callbacks reset it.
	 */
	private int mIsAggainAnswerTaskId = -1;
	private int mGetXmlPagerTaskId = -1;
	
	private ProgressDialog mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_questionnair);
		initView();
	}

	private void initView() {
		Intent intent = getIntent();
		String category = intent.getStringExtra("key_project_category");
		TextView title = (TextView) findViewById(R.id.text_view_title_bar);
		if(TextUtils.isEmpty(category)) {
			title.setText(R.string.no_category_questionnaire);
		}else {
			title.setText(category);
		}
		// The title shows the "no category" label, but filtering uses an empty string. A null
		// extra therefore titles the screen with the label and keeps only projects whose category
		// is "".
		if(category == null || category.equals(getString(R.string.no_category_questionnaire))){
			category = "";
		}
		ArrayList<ProjectInfo> projectList = intent.getParcelableArrayListExtra("key_project_list");
		mProjectList = getTargetProject(projectList,category);
		CommonUtils.orderList(mProjectList);
		mAdapter = new ToDoListAdapter(this, mProjectList);
		mListView = (ListView) findViewById(R.id.list_view);
		mListView.setOnItemClickListener(this);
		// The empty header view takes list position 0, which is why onItemClick ignores position 0
		// and subtracts 1 from the rest.
		View view = new View(this);
		mListView.addHeaderView(view);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		View btnBack = findViewById(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private ArrayList<ProjectInfo> getTargetProject(ArrayList<ProjectInfo> list, String category){
		ArrayList<ProjectInfo> result = new ArrayList<ProjectInfo>();
		for (ProjectInfo item : list) {
			if(item.getPr_Category().equals(category)){
				result.add(item);
			}
		}
		return result;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position == 0) {
			return;
		}
		position -= 1;
		mCurrentSeletedBean = mProjectList.get(position);//取出得到的对象
		// Writes fixed values into the shared editor and commits after each put, before any check
		// on the project.
		DaTiBaApplication.editor.putInt("zhenbie", 100).commit();
		DaTiBaApplication.editor.putInt("pcimg", 50).commit();
		DaTiBaApplication.editor.putInt("pcimg_m", 50).commit();
		String uid = DaTiBaApplication.getUserInfo().getUserId();
		mCurrentSeletedBean.getPr_Code();
		// "0" means the project may not be answered twice, so the server is asked about this user
		// first. When the user id is empty, the IMEI is sent in its place.
		if (CAN_NOT_ANSWER_AGAIN.equals(mCurrentSeletedBean.getIschongfudati())) {
			if (TextUtils.isEmpty(uid)) {
				uid = CommonUtils.getImei(this);
			}
			startIsAgainAnswerTask(mCurrentSeletedBean.getPr_Code(), uid);
			DaTiBaApplication.editor.putInt("zhenbie", 100).commit();
		}else if(CAN_ANSWER_AGAIN.equals(mCurrentSeletedBean.getIschongfudati()) || mCurrentSeletedBean.getIschongfudati().equals("")){
			int maxCount = Integer.parseInt(mCurrentSeletedBean.getMaxcnt());
			int answercount = Integer.parseInt(mCurrentSeletedBean.getPr_AnswerCount());
			int remaining;
			if(maxCount != 0){
				remaining = maxCount - answercount;
				if(remaining<=0){
					SystemInfo.Toast(this, "配额已满，您不能再答此题了");
					return;
				}
			}
			startGetXmlPagerTask(mCurrentSeletedBean.getPr_Code());
		}
	}
	
	/**
	 * 开始是否能重复答题的任务
	 * 
	 * @param prCode 问卷ID
	 * @param uid 
	 */
	private void startIsAgainAnswerTask(String prCode, String uid){
		// Ignores the call while a check is pending. No progress dialog is shown for this request.
		if (mIsAggainAnswerTaskId == -1) {
			mIsAggainAnswerTaskId = DTBTaskEngine.getInstance()
					.doIsAggainAnswerTask(prCode, uid, this);
			LogTracer.printLogLevelDebug(TAG, "IsAggainAnswerTask Task Started!");
		}
	}
	
	/**
	 * 开始获取问卷XML，嵌套DLG
	 * 
	 * @param prCode
	 */
	private void startGetXmlPagerTask(String prCode) {
		if (mGetXmlPagerTaskId == -1) {
			String userType = DaTiBaApplication.getUserInfo().getUserType();
			String uid = DaTiBaApplication.getUserInfo().getUserId();
			String imei = CommonUtils.getImei(this);
			mGetXmlPagerTaskId = DTBTaskEngine.getInstance().doGetXmlPager(prCode, userType, imei, uid, this);
			// The dialog is created only if none is showing, so one dialog covers a check followed
			// by a download.
			if(mProgressDialog == null){
				mProgressDialog = DialogManager.showProgressDialog(this, R.string.dialog_progress_download_paper_wait_please);
			}
			LogTracer.printLogLevelDebug(TAG, "GetXmlPagerTask start.");
		}
	}
	
	/**
	 * 释放DLG
	 */
	private void dismissDialog(){
		if(mProgressDialog != null){
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	@Override
	public void onDTBEngineSucceed(int taskType, int succeedCode, Object extraData) {
		LogTracer.printLogLevelDebug(TAG, "onDTBEngineSucceed");
		// Type 4 is handled as the repeat check and type 6 as the XML download, matching which id
		// each branch resets. For type 4, only succeedCode 0 is acted on. A JSONException is only
		// printed, so no download starts.
		if (taskType == 4) {
			if (succeedCode == 0) {
				mIsAggainAnswerTaskId = -1;
				try {
					handleIsAggainAnswer(extraData);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else if(taskType == 6){
			mGetXmlPagerTaskId = -1;
			handleGetXmlPagerSucceed(extraData);
			dismissDialog();
		}
	}

	@Override
	public void onDTBEngineError(int taskType, int errorCode, String errorMsg) {
		LogTracer.printLogLevelDebug(TAG, "onDTBEngineError");
		if (taskType == 4) {
			mIsAggainAnswerTaskId = -1;
			// Error code 3 is reported as a network failure and every other code as a busy server.
			if(errorCode == 3){
				SystemInfo.Toast(this, R.string.network_connect_failed);
			}else{
				SystemInfo.Toast(this, R.string.server_busy);
			}
			dismissDialog();
		}else if(taskType == 6){
			mGetXmlPagerTaskId = -1;
			if(errorCode == 3){
				SystemInfo.Toast(this, R.string.network_connect_failed);
			}else{
				// Download errors show the server's own message when there is one.
				if(TextUtils.isEmpty(errorMsg))
					SystemInfo.Toast(this, R.string.server_busy);
				else
					SystemInfo.Toast(this, errorMsg);
			}
			dismissDialog();
		}
	}

	@Override
	public void onDTBEngineInProgress(int taskType, Object extraData) {
	}
	/**
	 * 处理是否能够重复答题的回调
	 * 
	 * @param extraData
	 * @throws JSONException 
	 */
	private void handleIsAggainAnswer(Object extraData) throws JSONException {
		// A null or empty reply counts as "not answered yet", so the download starts.
		if (extraData == null || extraData.equals("")) {
			startGetXmlPagerTask(mCurrentSeletedBean.getPr_Code());
			return;
		}
		JSONObject data = new JSONObject(extraData.toString());
		String isansweragain = data.optString("result");
		
		// optString gives "" for a missing key, so a missing result or "0" lets the user answer.
		// Any other value shows the "already answered" toast.
		if(isansweragain.equals("0") || isansweragain.equals("") || isansweragain == null ){
			startGetXmlPagerTask(mCurrentSeletedBean.getPr_Code());
		}else{
			dismissDialog();
			SystemInfo.Toast(this, R.string.you_have_answered_this_question);
		}
	}
	
	/**
	 * 处理XML返回结果的回调
	 * 
	 * @param extraData
	 */
	private void handleGetXmlPagerSucceed(Object extraData) {
		String xml = null;
		// Only String data opens the next screen; any other type does nothing here.
		if(extraData instanceof String){
			xml = (String)extraData;
			// Undoes entity escaping in the reply. &quot; becomes a single quote, not a double
			// one.
			xml = xml.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "'");
			startActivity(generateIntent(xml));
			dismissDialog();
		}
	}
	
	/**
	 * 生成Intent
	 * @param xml
	 * @return
	 */
	private Intent generateIntent(String xml) {
		Intent intent = new Intent();
		intent.putExtra("intent_extra_name_xml_pager", xml);
		intent.putExtra("intent_extra_name_project_info", mCurrentSeletedBean);
		// Projects with begin words show BeginWordsActivity first; the rest go straight to
		// QuestionActivity. Both receive the XML and the selected project.
		if (!TextUtils.isEmpty(mCurrentSeletedBean.getPr_BeginWords())) {
			intent.setClass(this, BeginWordsActivity.class);
		} else {
			intent.setClass(this, QuestionActivity.class);
		}
		return intent;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels pending requests so their callbacks do not reach a destroyed activity;
		// cancelTask skips ids of -1.
		cancelTask(mIsAggainAnswerTaskId);
		cancelTask(mGetXmlPagerTaskId);
	}
	
	/**
	 * 取消任务
	 * @param taskId
	 */
	private void cancelTask(int taskId) {
		if (taskId != -1) {
			DTBTaskEngine.getInstance().cancelTask(taskId);
		}
	}

}
