/*
 * Acts as the splash screen: after a one-second delay it reads the stored user name and password.
 * If both are non-empty it logs in through DTBTaskEngine, with this activity as the listener;
 * otherwise it opens LoginActivity. A login success stores the user type and id, then starts the
 * account-info task. Success of that task opens MainActivity, and an error from either task opens
 * LoginActivity. The two task-id fields hold -1 while no task of that kind is pending, which keeps
 * requests from overlapping.
 */
package com.example.datiba.servey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;

import com.cmcc.datiba.activity.DaTiBaApplication;
import com.cmcc.datiba.activity.LoginActivity;
import com.cmcc.datiba.activity.MainActivity;
import com.cmcc.datiba.bean.UserInfo;
import com.cmcc.datiba.engine.DTBEngineListener;
import com.cmcc.datiba.engine.DTBTaskEngine;
import com.cmcc.datiba.utils.AppSettingManager;
import com.cmcc.datiba.utils.MATrackHelper;
import com.cmcc.datiba.utils.encrypt.Base64;
import com.cmcc.framework.log.LogTracer;

/**
 * 启动界面
 * 
 */
public class Launch extends Activity implements DTBEngineListener{

	private final static String TAG = Launch.class.getSimpleName();
	// 登录任务的ID
	private int mLoginTaskId = -1;

	// 获取用户信息任务的ID
	private int mGetUserInfoTaskId = -1;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_launch);
		// The Handler is created on the main thread, so run() executes there after the 1000 ms
		// delay while the launch layout stays visible.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// 查询SharedPreferences，看用户之前是否已经成功登录过
				String userName = AppSettingManager.readUserName(Launch.this);
				String password = AppSettingManager.readPassword(Launch.this);
				// TextUtils.isEmpty treats null and "" alike, so a missing stored value leads to
				// the login screen.
				if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
					// 登录进入主界面
					doLogin(userName, password);
				} else {
					// 进入到登录界面
					LogTracer.printLogLevelDebug(TAG, "userName or password is null!");
					startActivity(LoginActivity.class);
				}
			}
		}, 1000);

	}
	
	/*********************************************************** 登录/获取用户信息  START ***************************************************************/
	
	
	/**
	 * 执行登录界面
	 *
	 * @param userName
	 * @param password
	 */
	private void doLogin(String userName, String password) {
		// The field is set to the id the engine returns and reset to -1 in both callbacks, so a
		// call made while a login is pending is ignored.
		if (mLoginTaskId == -1) {// 不允许任务重叠
			// Only the user name is Base64-encoded before being sent as uid; for example "abc"
			// becomes "YWJj". The password is passed exactly as read from settings.
			String uid = new String(Base64.encode(userName.getBytes()));
			mLoginTaskId = DTBTaskEngine.getInstance().doLogin(uid, password, this);
			LogTracer.printLogLevelDebug(TAG, "LoginTask started!");
		}
	}
	
	/**
	 * 开启获取用户信息任务
	 */
	private void startGetUserInfoTask(String uid, String userType) {
		// Same guard as doLogin, so only one account-info request runs at a time.
		if (mGetUserInfoTaskId == -1) {
			mGetUserInfoTaskId = DTBTaskEngine.getInstance().doGetAccountInfoTask(uid, userType, this);
			LogTracer.printLogLevelDebug(TAG, "startGetUserInfoTask!");
		}
	}
	
	/**
	 * 引擎操作成功完成回调
	 *
	 * @param taskType      成功的任务类型
	 * @param succeedCode   请求引擎成功时，返回的代码
	 * @param succeedObject 操作成功时，返回的结果对象
	 */
	@Override
	public void onDTBEngineSucceed(int taskType, int succeedCode, Object succeedObject) {
		LogTracer.printLogLevelDebug(TAG, "onDTBEngineSucceed");
		// The raw task types 9 (account info) and 7 (login) must match the values the engine
		// reports for those tasks.
		if (taskType == 9) {// 获取用户信息
			mGetUserInfoTaskId = -1;
			startActivity(MainActivity.class);
			AppSettingManager.saveIsAnonymousAnswer(this, false);
		} else if(taskType == 7) {// 登录
			mLoginTaskId = -1;
			MATrackHelper.onEvent(this, "login_success");
			// The cast expects the login task to return a UserInfo. Its type and id are stored
			// before the second task is started with them.
			UserInfo userInfo = (UserInfo) succeedObject;
			String uid = userInfo.getUserId();
			String utype = userInfo.getUserType();
			DaTiBaApplication.getUserInfo().setUserType(utype);
			AppSettingManager.saveUserType(this, utype);
			AppSettingManager.saveUserId(this, uid);
			startGetUserInfoTask(uid, utype);
		}
	}

	@Override
	public void onDTBEngineInProgress(int taskType, Object inProgressObject) {
		//doing nothing
	}

	/**
	 * 引擎操作出错回调
	 *
	 * @param taskType    出错的任务类型
	 * @param errorCode   错误码
	 * @param errorObject 错误提示信息
	 */
	@Override
	public void onDTBEngineError(int taskType, int errorCode, String errorObject) {
		LogTracer.printLogLevelDebug(TAG, "onDTBEngineError");
		// The startActivity call sits outside these branches, so any error, including one for an
		// unlisted task type, ends at LoginActivity.
		if (taskType == 9) {// 获取用户信息
			mGetUserInfoTaskId = -1;
		} else if(taskType == 7) {// 登录
			MATrackHelper.onEvent(this, "login_failed");
			mLoginTaskId = -1;
		}
		startActivity(LoginActivity.class);
	}
	
	/**
	 * This overload takes a class and always finishes this activity, so the splash screen never
	 * stays on the back stack.
	 */
	private void startActivity(Class<?> clz) {
		Intent intent = new Intent();
		intent.setClass(this, clz);
		startActivity(intent);
		finish();
	}
	
	/*********************************************************** 登录/获取用户信息  END ***************************************************************/
}
