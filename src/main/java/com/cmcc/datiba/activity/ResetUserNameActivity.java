/*
 * Lets the user change their display name: the field starts with the stored name, and committing
 * validates it and submits the whole cached profile with only the name replaced. Submission goes
 * through the task engine with this activity as listener, and a stored task id allows only one
 * update in flight. A successful update chains an account-info fetch, and the progress dialog
 * stays up until that fetch reports back either way, after which the activity returns RESULT_OK
 * and closes. A failed update closes the dialog and leaves the screen open for another try.
 */
package com.cmcc.datiba.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcc.datiba.bean.UserInfo;
import com.cmcc.datiba.engine.DTBEngineListener;
import com.cmcc.datiba.engine.DTBTaskEngine;
import com.cmcc.datiba.utils.DialogManager;
import com.cmcc.framework.log.LogTracer;
import com.example.datiba.servey.R;
import com.example.datiba.tools.SystemInfo;
import com.example.datiba.utils.SerUrlS;

public class ResetUserNameActivity extends BaseActivity implements View.OnClickListener,DTBEngineListener{
	
	private static final String TAG = ResetUserNameActivity.class.getSimpleName();
	
	private TextView namereset_commit;
	private EditText mEditTextUserName;
	private ImageView namereset_clear;
	private TextView mTextViewErrorMsg;
	
	private ProgressDialog mProgressDialog;
	
	/**
	 * -1 means no update is pending; it holds the engine's returned id after submitting and goes
	 * back to -1 when the update task reports, which reopens the guard in startSetUserInfoTask.
	 */
	private int mSetUserInfoTaskId = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除系统标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_resetname);
		initView();
	}
	
	private void initView(){
		View backArrow = findViewById(R.id.btn_back);
		namereset_commit = (TextView) findViewById(R.id.namereset_commit);
		mEditTextUserName = (EditText) findViewById(R.id.namereset_name);
		namereset_clear = (ImageView) findViewById(R.id.namereset_clear);
		mTextViewErrorMsg = (TextView) findViewById(R.id.resetname_error);
		TextView titleTv = (TextView)findViewById(R.id.text_view_title_bar);
		
		titleTv.setText(R.string.activity_reset_name);
		backArrow.setOnClickListener(this);
		backArrow.setVisibility(View.VISIBLE);
		namereset_commit.setOnClickListener(this);
		namereset_clear.setOnClickListener(this);
		mEditTextUserName.setText(DaTiBaApplication.preference.getString("acc_uname", ""));
		
		// Gaining focus empties both hint and text, so the prefilled name is erased as soon as the
		// user enters the field.
		mEditTextUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mEditTextUserName.setHint("");
					mEditTextUserName.setText("");
				}

			}
		});

		mEditTextUserName.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,int before, int count) {
						// The clear button shows only while the field holds at least one
						// character.
						if (s != null && s.length() > 0) {
							namereset_clear.setVisibility(View.VISIBLE);
						} else {
							namereset_clear.setVisibility(View.GONE);
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.namereset_clear :
			mEditTextUserName.setText("");
			break;
		case R.id.namereset_commit:
			resetName();
			break;
		case R.id.btn_back ://返回键
			finish();
			break;
		default:
			break;
		}
	}
	
	private void resetName(){
		// Checks run in order and only the first failure is shown; length 12 or more is rejected,
		// so an 11-character name passes and a 12-character one does not.
		if(mEditTextUserName.getText().toString().equals("")){
			mTextViewErrorMsg.setText("用户名不能为空");
		}else if(mEditTextUserName.getText().toString().length() >= 12){
			mTextViewErrorMsg.setText("用户名过长，请重新输入");
		}else if(!SerUrlS.hasCrossScriptRisk(mEditTextUserName.getText().toString())){
			mTextViewErrorMsg.setText("用户不能有特殊字符");
		}else{
			// The request carries every profile field, so all values except the name are copied
			// from the cached user info and resubmitted unchanged.
			UserInfo userInfo = DaTiBaApplication.getUserInfo();
			String uid = userInfo.getUserId();
			String uname = mEditTextUserName.getText().toString();
			String pid = String.valueOf(userInfo.getProvinceId());
			String province = userInfo.getProvince();
			String cityId = String.valueOf(userInfo.getCityId());
			String city = userInfo.getCity();
			String email = userInfo.getEmail();
			String utype = userInfo.getUserType();
			String uImagName = userInfo.getImageName();
			
			startSetUserInfoTask(uid, uname, pid, province, cityId, city, email, utype, uImagName);
		}
	}
	
	private void startSetUserInfoTask(String uid, String uname, String pid, String province, String cityId, String city, String email, String utype, String uImagName){
		// Taps made while a request is pending do nothing, because the id stays set until a type
		// 10 callback resets it.
		if(mSetUserInfoTaskId == -1){
			mProgressDialog = DialogManager.showProgressDialog(this, 
					R.string.dialog_progress_uploading_wait_please);
			
			mSetUserInfoTaskId = DTBTaskEngine.getInstance().doSetUserInfoTask(uid,uname,pid,province,cityId,city,email,utype,uImagName, this);
			LogTracer.printLogLevelDebug(TAG, "SetUserInfoTask started!");
		}
	}
	
	private void dismissDialog(){
		// Stays null until the first submission creates a dialog.
		if(mProgressDialog != null){
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void onDTBEngineInProgress(int taskType, Object extraData) {
		
	}

	@Override
	public void onDTBEngineSucceed(int taskType, int succeedCode, Object extraData) {
		switch(taskType){
		case 10://设置用户信息
			// The dialog is left open here and is dismissed only when the chained type 9 fetch
			// reports success or error.
			mSetUserInfoTaskId = -1;
			UserInfo userInfo= DaTiBaApplication.getUserInfo();
			String uid = userInfo.getUserId();
			String userType = userInfo.getUserType();
			DTBTaskEngine.getInstance().doGetAccountInfoTask(uid, userType, this);
			SystemInfo.Toast(this, R.string.toast_set_user_info_success);
			break;
		case 9://获取新用户数据
			dismissDialog();
			// Within this activity, type 9 is started only after a successful update, so the name
			// change has already been saved when this runs.
			setResult(Activity.RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDTBEngineError(int taskType, int errorCode, String errorMsg) {
		switch(taskType){
		case 10://设置用户信息
			// Resetting the id lets the user submit again after a failure.
			mSetUserInfoTaskId = -1;
			dismissDialog();
			SystemInfo.Toast(this, R.string.toast_set_user_info_failed);
			break;
		case 9://获取新用户数据
			dismissDialog();
			// The same result is returned on a failed fetch, since the update itself already
			// succeeded before type 9 was started.
			setResult(Activity.RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}
}
