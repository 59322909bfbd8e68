/*
 * Runs the sign-in screen: it checks that both fields have text, Base64-encodes the credentials
 * and hands them to DTBTaskEngine, then reacts to the engine callbacks. A successful login stores
 * the returned user data and the encoded password through AppSettingManager and chains a second
 * task for account info. Both the success and the failure of that second task open MainActivity
 * and finish this screen. mLoginTaskId and mGetUserInfoTaskId hold -1 while idle, which blocks
 * duplicate starts and tells onDestroy what to cancel. The clear icons, links to other screens,
 * anonymous entry and a debug-only server box share one onClick.
 */
package com.cmcc.datiba.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.datiba.bean.UserInfo;
import com.cmcc.datiba.engine.DTBEngineListener;
import com.cmcc.datiba.engine.DTBTaskEngine;
import com.cmcc.datiba.utils.AppSettingManager;
import com.cmcc.datiba.utils.MATrackHelper;
import com.cmcc.datiba.utils.encrypt.Base64;
import com.cmcc.framework.log.LogTracer;
import com.example.datiba.servey.R;
import com.example.datiba.servey.ServiceOperator;

public class LoginActivity extends BaseActivity implements DTBEngineListener,
		View.OnClickListener {

	/**
	 * Screen size in pixels. The values are overwritten in findViews from the display metrics, so
	 * the initial numbers only hold until a LoginActivity has been created. Being static, they are
	 * visible to any class that reads them.
	 */
	public static int width = 240;
	public static int height = 480;

	// 账号--用户名
	private EditText mEditTextUserName = null;
	// 密码
	private EditText mEditTextPassword = null;
	private EditText mEditTextIp;
	private ProgressDialog mProgressDialog;

	/**
	 * Engine task ids, with -1 meaning idle. Each is set when its task starts and reset to -1 in
	 * the matching success or error callback, so a second tap while a task runs is ignored.
	 */
	private int mLoginTaskId = -1;
	private int mGetUserInfoTaskId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 不显示标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		// Keeps the soft keyboard hidden when the screen opens, even if a text field takes focus.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		findViews();

		initData();

		// In debug builds the server row is shown and the last saved address is applied at once,
		// so the host set by changeServer is in force before any login.
		if (DaTiBaApplication.IS_DEBUG) {
			findViewById(R.id.debug_ip).setVisibility(View.VISIBLE);
			mEditTextIp = (EditText) findViewById(R.id.editText_ip);
			findViewById(R.id.button_ip).setOnClickListener(LoginActivity.this);
			mEditTextIp.setText(AppSettingManager.readLastLoginIp(this));
			changeServer();
		}
	}

	/**
	 * Resets both stored flags to false each time this screen is created, so a previous anonymous
	 * session does not carry into a normal login.
	 */
	private void initData() {
		AppSettingManager.saveIsAnonymousAnswer(this, false);
		AppSettingManager.saveUserPortraitTag(this, false);
	}

	/**
	 * Does nothing when no progress dialog has been shown yet.
	 */
	private void dismissDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	// 改变服务器地址
	private void changeServer() {
		String ip = mEditTextIp.getText().toString();
		DaTiBaApplication.setHostIp("http://" + ip + "/");

		AppSettingManager.saveLastLoginIp(this, ip);
	}

	private void findViews() {
		mEditTextUserName = (EditText) findViewById(R.id.login_text_username);
		mEditTextPassword = (EditText) findViewById(R.id.login_text_pwd);

		// The two clear icons are final locals captured by the listeners below. Whenever one of
		// them is made visible, the other is hidden.
		final ImageView mUserNameClear = (ImageView) findViewById(R.id.login_name_clear);
		mUserNameClear.setOnClickListener(this);
		final ImageView mPasswordClear = (ImageView) findViewById(R.id.login_pass_clear);
		mPasswordClear.setOnClickListener(this);
		// Gaining focus only shows the icon when the field already has text; losing focus leaves
		// both icons as they are.
		mEditTextUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (!mEditTextUserName.getText().toString().isEmpty()) {
						mUserNameClear.setVisibility(View.VISIBLE);
						mPasswordClear.setVisibility(View.GONE);
					}
				}
			}
		});
		mEditTextPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (!mEditTextPassword.getText().toString().isEmpty()) {
						mUserNameClear.setVisibility(View.GONE);
						mPasswordClear.setVisibility(View.VISIBLE);
					}
				}

			}
		});
		// 忘记密码
		TextView forgetPassword = (TextView) findViewById(R.id.btn_forget_password);
		forgetPassword.setOnClickListener(this);
		// 立即注册
		Button register = (Button) findViewById(R.id.btn_register);
		register.setOnClickListener(this);
		// 匿名答题
		Button anonymousAnswer = (Button) findViewById(R.id.btn_anonymous_answer);
		anonymousAnswer.setOnClickListener(this);
		Button btnLogin = (Button) findViewById(R.id.login_btn_login);
		btnLogin.setText(R.string.login);
		btnLogin.setOnClickListener(new LoginClickListener());

		// Measures the default display and stores the result in the static width and height
		// fields.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels; // 屏幕宽度（像素）
		height = metric.heightPixels; // 屏幕高度（像素）

		mEditTextUserName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Typing shows this field's clear icon and hides the other one; emptying the field
				// hides only this icon.
				if (s != null && s.length() > 0) {
					mUserNameClear.setVisibility(View.VISIBLE);
					mPasswordClear.setVisibility(View.GONE);
				} else {
					mUserNameClear.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mEditTextPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Mirrors the user name watcher with the two icons swapped.
				if (s != null && s.length() > 0) {
					mPasswordClear.setVisibility(View.VISIBLE);
					mUserNameClear.setVisibility(View.GONE);
				} else {
					mPasswordClear.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	/**
	 * Checks the user name first, so with both fields empty only the name message appears. doLogin
	 * runs only when both fields are non-empty.
	 */
	class LoginClickListener implements View.OnClickListener {
		public void onClick(View v) {

			String userName = mEditTextUserName.getText().toString();
			String userPassword = mEditTextPassword.getText().toString();

			if (TextUtils.isEmpty(userName)) {
				Toast.makeText(LoginActivity.this,
						R.string.login_user_name_is_empty, Toast.LENGTH_LONG)
						.show();
			} else if (TextUtils.isEmpty(userPassword)) {
				Toast.makeText(LoginActivity.this,
						R.string.login_password_is_empty, Toast.LENGTH_LONG)
						.show();
			} else {
				doLogin(userName, userPassword);
			}
		}
	}

	/**
	 * 登录
	 */
	private void doLogin(String userName, String password) {

		// A second login is ignored while mLoginTaskId is set; the id is reset only by
		// onDTBEngineSucceed or onDTBEngineError.
		if (mLoginTaskId == -1) {

			// The user name and password are both encoded from their platform-default charset
			// bytes before being sent.
			String encodedUserName = new String(Base64.encode(userName.getBytes()));
			String encodedPassword = new String(Base64.encode(password.getBytes()));

			// The indeterminate dialog stays up across both tasks. It is dismissed only when login
			// fails or when the account-info task ends.
			mProgressDialog = ProgressDialog.show(this, null,
					getString(R.string.dialog_progress_loging_in), true);
			mLoginTaskId = DTBTaskEngine.getInstance().doLogin(encodedUserName,
					encodedPassword, this);
			LogTracer.printLogLevelDebug(TAG, "LoginTask started!");
		}
	}

	/**
	 * 按下返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back never closes this screen directly; it always opens the exit prompt instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 确定退出
	 */
	private void Exit() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.dialog_confirm_quit);
		builder.setTitle(R.string.dialog_tips);

		builder.setPositiveButton(R.string.dialog_button_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						// ServiceOperator.StartService is called first. Then, on API level
						// ECLAIR_MR1 and below, the package is restarted through ActivityManager;
						// newer versions send the user to the home screen and end the process with
						// System.exit(0).
						final int version = Build.VERSION.SDK_INT;
						ServiceOperator.StartService(LoginActivity.this);

						if (version <= Build.VERSION_CODES.ECLAIR_MR1) {

							ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
							am.restartPackage(getPackageName());
						} else {
							Intent startMain = new Intent(Intent.ACTION_MAIN);
							startMain.addCategory(Intent.CATEGORY_HOME);
							startMain
									.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(startMain);
							System.exit(0);
						}

					}
				});

		// Cancel only closes the prompt and leaves the login screen as it was.
		builder.setNegativeButton(R.string.dialog_button_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	private void startGetUserInfoTask(String uid, String userType) {
		// Starts the task only if none is running. It is called from the login success callback
		// with the returned id and user type.
		if (mGetUserInfoTaskId == -1) {
			mGetUserInfoTaskId = DTBTaskEngine.getInstance()
					.doGetAccountInfoTask(uid, userType, this);
			LogTracer.printLogLevelDebug(TAG, "startGetUserInfoTask!");
		}
	}

	@Override
	public void onDTBEngineSucceed(int taskType, int succeedCode,
			Object extraData) {
		LogTracer.printLogLevelDebug(TAG, "onDTBEngineSucceed");

		// 7: 登录；9: 获取账户信息
		if (taskType == 7) {
			mLoginTaskId = -1;
			MATrackHelper.onEvent(this, "login_success");
			// For the login task, extraData is cast to UserInfo. The user type is written both to
			// the in-memory user info and to settings.
			UserInfo userInfo = (UserInfo) extraData;
			String userId = userInfo.getUserId();
			String utype = userInfo.getUserType();

			DaTiBaApplication.getUserInfo().setUserType(utype);
			AppSettingManager.saveUserType(this, utype);
			AppSettingManager.saveUserId(this, userId);
			AppSettingManager.saveUserName(this, userInfo.getUserName());

			// The password is read from the field again and encoded the same way as in doLogin
			// before it is saved.
			String password = new String(Base64.encode(mEditTextPassword
					.getText().toString().getBytes()));
			AppSettingManager.savePassword(this, password);

			startGetUserInfoTask(userId, utype);
		} else if (taskType == 9) {
			// Account info ends the flow: MainActivity opens, the dialog closes and the anonymous
			// flag is cleared, then this screen finishes.
			mGetUserInfoTaskId = -1;
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
			dismissDialog();
			AppSettingManager.saveIsAnonymousAnswer(this, false);
			finish();
		}
	}

	@Override
	public void onDTBEngineError(int taskType, int errorCode, String errorMsg) {
		LogTracer.printLogLevelDebug(TAG, "onDTBEngineError");

		// A login error keeps the user here with a message and re-enables login by resetting the
		// id.
		if (taskType == 7) {
			handleLoginFailed(errorCode);
			MATrackHelper.onEvent(this, "login_failed");
			mLoginTaskId = -1;
			dismissDialog();
		} else if (taskType == 9) {
			// An account-info error still goes on to MainActivity, so that failure does not block
			// entry after a successful login.
			mGetUserInfoTaskId = -1;
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
			dismissDialog();
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Cancels any pending task through the engine; cancelTask skips ids equal to -1.
		cancelTask(mGetUserInfoTaskId);
		cancelTask(mLoginTaskId);
	}

	private void cancelTask(int taskId) {
		if (taskId != -1) {
			DTBTaskEngine.getInstance().cancelTask(taskId);
		}
	}

	@Override
	public void onDTBEngineInProgress(int taskType, Object extraData) {

	}

	private void handleLoginFailed(int errorCode) {
		// Maps engine error codes to message resources. Codes not listed show no message, but the
		// caller still dismisses the dialog.
		switch (errorCode) {
		case 3:
			Toast.makeText(this, R.string.network_connect_failed,
					Toast.LENGTH_LONG).show();
			break;
		case 106:
			Toast.makeText(this, R.string.login_failed, Toast.LENGTH_LONG)
					.show();
			break;
		case 107:
			Toast.makeText(this, R.string.user_name_not_exist,
					Toast.LENGTH_LONG).show();
			break;
		case 108:
			Toast.makeText(this, R.string.password_error, Toast.LENGTH_LONG)
					.show();
			break;
		case 109:
			Toast.makeText(this, R.string.login_no_jihuo, Toast.LENGTH_LONG)
					.show();
			break;
		case 110:
			Toast.makeText(this, R.string.login_admin_is_forbidden,
					Toast.LENGTH_LONG).show();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_forget_password:
			Intent intentForgetPassword = new Intent();
			intentForgetPassword.setClass(this, ForgetPasswordActivity.class);
			startActivity(intentForgetPassword);
			break;
		case R.id.btn_register:
			Intent intentRegister = new Intent();
			intentRegister.setClass(this, RegisterActivity.class);
			startActivity(intentRegister);
			break;
		// Anonymous entry stores the anonymous flag, an empty user id and user type "6", and
		// clears the in-memory user info. It then opens MainActivity without finishing this
		// screen.
		case R.id.btn_anonymous_answer:
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			AppSettingManager.saveIsAnonymousAnswer(this, true);
			AppSettingManager.saveUserId(this, "");
			AppSettingManager.saveUserType(this, "6");
			DaTiBaApplication.clearUserInfo();
			startActivity(intent);
			break;
		// Only reachable in debug builds, where onCreate attaches this listener to the button.
		case R.id.button_ip:
			changeServer();
			break;
		case R.id.login_name_clear:
			mEditTextUserName.setText("");
			break;
		case R.id.login_pass_clear:
			mEditTextPassword.setText("");
			break;
		default:
			break;
		}
	}
}
