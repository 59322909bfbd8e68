/*
 * Lets a signed-in user bind a phone number. One button asks VerifyCodeHelper to send a code to
 * the typed number; submit validates the form, then starts a bind request through the task engine
 * behind a progress dialog. Engine callbacks for task type 18 report the outcome with toasts,
 * close the dialog and clear the request id, and a success also closes the screen. The helper is
 * created on the first code request, and its countdown is cancelled in onDestroy.
 */
package com.cmcc.datiba.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcc.datiba.engine.DTBEngineListener;
import com.cmcc.datiba.engine.DTBTaskEngine;
import com.cmcc.datiba.utils.CommonUtils;
import com.cmcc.datiba.utils.DialogManager;
import com.cmcc.datiba.utils.VerifyCodeHelper;
import com.cmcc.framework.log.LogTracer;
import com.example.datiba.servey.R;
import com.example.datiba.tools.SystemInfo;

/**
 * 绑定手机号码
 */
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener,DTBEngineListener{
	private static final String TAG = BindPhoneActivity.class.getSimpleName();
	
	private EditText mEditTextPhoneNum,mEditTextVerifyCode;
	private TextView  mBtnGetVerifyCode;
	private VerifyCodeHelper mVerifyCodeHelper;
	private ProgressDialog mProgressDialog;
	
	/**
	 * Id of the outstanding bind request, or -1 when none; it keeps repeated submits from starting
	 * a second request and showing a second dialog.
	 */
	private int mBindPhoneTaskId = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bind_phone);
		findViews();
	}

	private void findViews() {
		Button btnSubmit = (Button) findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(this);
		mBtnGetVerifyCode = (TextView) findViewById(R.id.btn_get_verify_code);
		mBtnGetVerifyCode.setOnClickListener(this);
		mEditTextVerifyCode = (EditText) findViewById(R.id.editText_verify_code);
		
		TextView mTextViewTitle = (TextView) findViewById(R.id.text_view_title_bar);
		mTextViewTitle.setText(R.string.phone_bind);
		mEditTextPhoneNum = (EditText) findViewById(R.id.editText_phone_number);
		
		ImageView viewBack = (ImageView) findViewById(R.id.btn_back);
		viewBack.setVisibility(View.VISIBLE);
		viewBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BindPhoneActivity.this.finish();
			}
		});
	}

	/**
	 * 判断是否通过合法性验证
	 * @return
	 */
	private boolean checkIsPass(){
		// Checks run in order and stop at the first failure, so only one toast is shown: empty
		// number, then a number rejected by CommonUtils.isMobileNO, then an empty code.
		boolean isPass = false;
		if (mEditTextPhoneNum.getText().length() <= 0) {
			SystemInfo.Toast(this, R.string.phone_number_is_empty);
		} else if (!CommonUtils.isMobileNO(mEditTextPhoneNum.getText().toString())) {
			SystemInfo.Toast(this, R.string.phone_number_is_incorrect);
		} else if (TextUtils.isEmpty(mEditTextVerifyCode.getText().toString())){
			SystemInfo.Toast(this, R.string.verify_code_is_empty);
		} else {
			isPass = true;
		}
		return isPass;
	}
	
	private void dismissDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void onDTBEngineSucceed(int taskType, int succeedCode, Object extraData) {
		LogTracer.printLogLevelDebug(TAG, "onDTBEngineSucceed");
		if(taskType == 18 ){
			// Only success code 0 shows the success toast and closes the screen; the id is cleared
			// for any result of this task type.
			if(succeedCode == 0x000 ){
				SystemInfo.Toast(this, R.string.bind_phone_number_success);
				dismissProgressDialog();
				finish();
			} 
			mBindPhoneTaskId = -1;
		}
	}

	@Override
	public void onDTBEngineError(int taskType, int errorCode, String errorMsg) {
		LogTracer.printLogLevelDebug(TAG, "onDTBEngineError");
		if(taskType == 18 ){
			if(errorCode == 0x075){//绑定失败
				// A server message, when present, is shown in place of the generic failure text.
				if (TextUtils.isEmpty(errorMsg)){
					SystemInfo.Toast(this, R.string.bind_phone_number_failed);
				}else{
					SystemInfo.Toast(this, errorMsg);
				}
			}else if(errorCode == 0x003){
				SystemInfo.Toast(this, R.string.check_network_please);
			}
			// The dialog is dismissed and the id cleared for every error of this task type, so the
			// user can submit again.
			dismissProgressDialog();
			mBindPhoneTaskId = -1;
		}
	}

	@Override
	public void onDTBEngineInProgress(int taskType, Object extraData) {
		LogTracer.printLogLevelDebug(TAG,"onDTBEngineInProgress");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//清理任务
		if (mVerifyCodeHelper != null) {
			mVerifyCodeHelper.cancelCount();
			mVerifyCodeHelper = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_get_verify_code://获取验证码
			String phoneNumber = mEditTextPhoneNum.getText().toString();
			// The helper is reused across taps, so its countdown belongs to one instance, which
			// onDestroy cancels.
			if(mVerifyCodeHelper == null){
				mVerifyCodeHelper = new VerifyCodeHelper(this, mBtnGetVerifyCode);
			}
			mVerifyCodeHelper.startGetVerifyCodeTask(phoneNumber);
			break;
		case R.id.btn_submit://提交
			String phoneNum = mEditTextPhoneNum.getText().toString();
			String verifyCode = mEditTextVerifyCode.getText().toString();
			// The user id comes from the application-wide user info, which getUserInfo creates
			// empty if no user is stored.
			String userId =  DaTiBaApplication.getUserInfo().getUserId();
			if(checkIsPass()){
				startBindPhoneTask(phoneNum, verifyCode, userId);
			}
			break;
		default:
			break;
		}
	}
	
	private void startBindPhoneTask(String phoneNum, String verifyCode,String userId) {
		// The dialog is only created alongside a new request, so it pairs one-to-one with
		// mBindPhoneTaskId.
		if (mBindPhoneTaskId == -1) {
			mBindPhoneTaskId = DTBTaskEngine.getInstance().doBindPhoneNumberTask(phoneNum, verifyCode, userId,this);
			LogTracer.printLogLevelDebug(TAG, "startBindPhoneTask!");
			mProgressDialog = DialogManager.showProgressDialog(this, R.string.dialog_progress_processing_wait_please);
		}
	}
	
	private void dismissProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}
}
