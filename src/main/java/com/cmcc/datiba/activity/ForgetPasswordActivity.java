/*
 * Resets an account password: the user enters a phone number, requests a verification code, then
 * submits the code with a new password. The code button works through a VerifyCodeHelper bound to
 * that button. The submit button checks the three fields and starts the reset through
 * DTBTaskEngine, which reports back through the DTBEngineListener callbacks. Starting the task and
 * those callbacks share mForgetPasswordTaskId and mProgressDialog. The id blocks a second submit
 * until a callback resets it, and the dialog is dismissed once the outcome arrives.
 */
package com.cmcc.datiba.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cmcc.datiba.engine.DTBEngineListener;
import com.cmcc.datiba.engine.DTBTaskEngine;
import com.cmcc.datiba.utils.CommonUtils;
import com.cmcc.datiba.utils.DialogManager;
import com.cmcc.datiba.utils.VerifyCodeHelper;
import com.cmcc.framework.log.LogTracer;
import com.example.datiba.servey.R;
import com.example.datiba.tools.SystemInfo;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener, DTBEngineListener {

	private EditText mEditTextPhone;
	private EditText mEditTextVerifyCode;
	private EditText mEditTextPassword;
	private TextView mBtnGetVerifyCode;
	/**
	 * Created on the first code request and reused afterwards; onDestroy cancels its count and
	 * drops it.
	 */
	private VerifyCodeHelper mVerifyCodeHelper;

	/**
	 * -1 means no reset task is running; any other value is the id returned by the engine.
	 */
	private int mForgetPasswordTaskId = -1;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		findViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The helper is null if no code was ever requested, so there is nothing to cancel.
		if (mVerifyCodeHelper != null) {
			mVerifyCodeHelper.cancelCount();
			mVerifyCodeHelper = null;
		}
	}

	private void findViews() {
		((TextView) findViewById(R.id.text_view_title_bar)).setText(R.string.forget_password);

		View back = findViewById(R.id.btn_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mBtnGetVerifyCode = (TextView) findViewById(R.id.btn_get_verify_code);
		mBtnGetVerifyCode.setOnClickListener(this);
		Button submit = (Button) findViewById(R.id.btn_forget_password);
		submit.setOnClickListener(this);
		mEditTextPhone = (EditText) findViewById(R.id.editText_phone_number);
		mEditTextVerifyCode = (EditText) findViewById(R.id.editText_verify_code);
		mEditTextPassword = (EditText) findViewById(R.id.editText_password);
	}

	private void startForgetPasswordTask(String phoneNum, String verifyCode, String newPassword) {
		// A second tap while a task is pending does nothing, so only one reset request runs at a
		// time.
		if (mForgetPasswordTaskId != -1) {
			return;
		}
		// Validation reads the fields again rather than using the arguments; the id and the dialog
		// are set only when every check passes.
		if (checkIsComplete()) {
			mForgetPasswordTaskId = DTBTaskEngine.getInstance().doForgetPasswordTask(phoneNum,
					verifyCode, newPassword, this);
			LogTracer.printLogLevelDebug(TAG, "Forget Password task started!");
			mProgressDialog = DialogManager.showProgressDialog(this,
					R.string.dialog_progress_processing_wait_please);
		}
	}

	private void dismissProgressDialog() {
		// The field is not cleared, so later calls dismiss the same dialog again; the call does
		// nothing if no task was ever started.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Checks run in order and stop at the first failure, each with a toast: empty phone, phone
	 * failing isMobileNO, empty code, empty password, then length. A five-character password such
	 * as "12345" fails, while six characters pass.
	 */
	private boolean checkIsComplete() {
		String phoneNum = mEditTextPhone.getText().toString();
		if (TextUtils.isEmpty(phoneNum)) {
			SystemInfo.Toast(this, R.string.phone_number_is_empty);
			return false;
		}
		if (!CommonUtils.isMobileNO(phoneNum)) {
			SystemInfo.Toast(this, R.string.phone_number_is_incorrect);
			return false;
		}
		String verifyCode = mEditTextVerifyCode.getText().toString();
		if (TextUtils.isEmpty(verifyCode)) {
			SystemInfo.Toast(this, R.string.verify_code_is_empty);
			return false;
		}
		String password = mEditTextPassword.getText().toString();
		if (TextUtils.isEmpty(password)) {
			SystemInfo.Toast(this, R.string.password_is_empty);
			return false;
		}
		if (password.length() < 6) {
			SystemInfo.Toast(this, "密码不能少于六位");
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_get_verify_code:
			String phoneNumber = mEditTextPhone.getText().toString();
			if (mVerifyCodeHelper == null) {
				mVerifyCodeHelper = new VerifyCodeHelper(this, mBtnGetVerifyCode);
			}
			// The phone number is passed as typed, without the checks that checkIsComplete applies
			// to a submit.
			mVerifyCodeHelper.startGetVerifyCodeTask(phoneNumber);
			break;
		case R.id.btn_forget_password:
			String phoneNum = mEditTextPhone.getText().toString();
			String verifyCode = mEditTextVerifyCode.getText().toString();
			String newPassword = mEditTextPassword.getText().toString();
			startForgetPasswordTask(phoneNum, verifyCode, newPassword);
			break;
		}
	}

	@Override
	public void onDTBEngineSucceed(int taskType, int succeedCode, Object extraData) {
		LogTracer.printLogLevelDebug(TAG, "onDTBEngineSucceed");
		// 17: forget password task
		if (taskType == 17) {
			// On success the user gets a toast, the dialog closes and the screen finishes.
			SystemInfo.Toast(this, R.string.reset_password_success);
			dismissProgressDialog();
			finish();
		}
		// The id is reset after any success callback, not only one for type 17.
		mForgetPasswordTaskId = -1;
	}

	@Override
	public void onDTBEngineError(int taskType, int errorCode, String errorMsg) {
		LogTracer.printLogLevelDebug(TAG, "onDTBEngineError");
		if (taskType == 17) {
			// Error 116 shows the server's message when there is one and a default text otherwise,
			// and error 3 asks the user to check the network. Other codes show nothing but still
			// close the dialog and free the id.
			if (errorCode == 116) {
				if (TextUtils.isEmpty(errorMsg)) {
					SystemInfo.Toast(this, R.string.reset_password_failed);
				} else {
					SystemInfo.Toast(this, errorMsg);
				}
			} else if (errorCode == 3) {
				SystemInfo.Toast(this, R.string.check_network_please);
			}
			dismissProgressDialog();
			mForgetPasswordTaskId = -1;
		}
	}

	@Override
	public void onDTBEngineInProgress(int taskType, Object extraData) {
		// Progress updates are only logged.
		LogTracer.printLogLevelDebug(TAG, "onDTBEngineSucceed");
	}
}
