/*
 * Changes the signed-in user's password. Three fields collect the old password, the new one and
 * its repeat; focus listeners swap hints, and text watchers show one clear icon at a time. On
 * submit, resetpass validates locally and starts the inner ResetPassTask, which sends the change
 * off the UI thread and then reads the JSON reply. On success it opens LoginActivity with a Logout
 * action, blanks the stored user id, type and password, and closes this screen; otherwise it shows
 * the reason in resetpass_error.
 */
package com.cmcc.datiba.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.datiba.utils.AppSettingManager;
import com.example.datiba.servey.R;
import com.example.datiba.tools.HttpUtils_Clint;
import com.example.datiba.tools.NetType;
import com.example.datiba.tools.SystemInfo;
import com.example.datiba.utils.SerUrlS;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPassActivity extends BaseActivity implements View.OnClickListener {

	private ImageView resetpass_back;

	private EditText reset_old_pass;
	private EditText reset_new_pass;
	private EditText reset_aggain_pass;

	private ImageView old_pass_clear;
	private ImageView new_pass_clear;
	private ImageView aggain_pass_clear;

	private Button reset_tijiao;
	private TextView resetpass_error;

	private String old_pass;
	private String new_pass;
	private String aggain_pass;

	private boolean mIsHasTimeout = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_resetpass);
		initView();
	}

	private void initView() {

		reset_old_pass = (EditText) findViewById(R.id.reset_old_pass);
		reset_new_pass = (EditText) findViewById(R.id.reset_new_pass);
		reset_aggain_pass = (EditText) findViewById(R.id.reset_aggain_pass);

		old_pass_clear = (ImageView) findViewById(R.id.old_pass_clear);
		new_pass_clear = (ImageView) findViewById(R.id.new_pass_clear);
		aggain_pass_clear = (ImageView) findViewById(R.id.aggain_pass_clear);

		reset_tijiao = (Button) findViewById(R.id.reset_tijiao);
		resetpass_error = (TextView) findViewById(R.id.resetpass_error);
		resetpass_back = (ImageView) findViewById(R.id.btn_back);
		resetpass_back.setVisibility(View.VISIBLE);
		TextView tvTitle = (TextView)findViewById(R.id.text_view_title_bar);
		tvTitle.setText(R.string.change_password);

		old_pass_clear.setOnClickListener(this);
		new_pass_clear.setOnClickListener(this);
		aggain_pass_clear.setOnClickListener(this);
		reset_tijiao.setOnClickListener(this);
		resetpass_back.setOnClickListener(this);

		// Focusing a field blanks its own hint and restores the hints of the other two, so only
		// the focused field loses its prompt; the same pattern repeats for the other two fields
		// below.
		reset_old_pass.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					reset_old_pass.setHint("");
					reset_new_pass.setHint("请输入新密码");
					reset_aggain_pass.setHint("请确认新密码");
				}
			}
		});
		// Typing into a field shows its own clear icon and hides the other two, while emptying it
		// hides only its own icon; the new and confirmation fields follow the same rule.
		reset_old_pass.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s != null && s.length() > 0) {
					old_pass_clear.setVisibility(View.VISIBLE);
					new_pass_clear.setVisibility(View.GONE);
					aggain_pass_clear.setVisibility(View.GONE);
					
				} else {
					old_pass_clear.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void afterTextChanged(Editable s) {}

		});
		reset_new_pass.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					reset_old_pass.setHint("请输入旧密码");
					reset_new_pass.setHint("");
					reset_aggain_pass.setHint("请确认新密码");
				}

			}
		});
		reset_new_pass.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s != null && s.length() > 0) {
					new_pass_clear.setVisibility(View.VISIBLE);
					old_pass_clear.setVisibility(View.GONE);
					aggain_pass_clear.setVisibility(View.GONE);
				} else {
					new_pass_clear.setVisibility(View.GONE);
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
		reset_aggain_pass.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					reset_old_pass.setHint("请输入旧密码");
					reset_new_pass.setHint("请输入新密码");
					reset_aggain_pass.setHint("");
				}

			}
		});
		reset_aggain_pass.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s != null && s.length() > 0) {
					aggain_pass_clear.setVisibility(View.VISIBLE);
					old_pass_clear.setVisibility(View.GONE);
					new_pass_clear.setVisibility(View.GONE);
				} else {
					aggain_pass_clear.setVisibility(View.GONE);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.old_pass_clear:
			reset_old_pass.setText("");
			break;
		case R.id.new_pass_clear:
			reset_new_pass.setText("");
			break;
		case R.id.aggain_pass_clear:
			reset_aggain_pass.setText("");
			break;
		case R.id.reset_tijiao:
			resetpass();
			break;
		case R.id.btn_back:
			 finish();
			 overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			break;
		default:
			break;
		}
	}

	/**
	 * Validation runs top to bottom and stops at the first failure, so each attempt shows a single
	 * message; the error text is blanked only when every check passes.
	 */
	private void resetpass() {
		old_pass = reset_old_pass.getText().toString();
		new_pass = reset_new_pass.getText().toString();
		aggain_pass = reset_aggain_pass.getText().toString();
		if (old_pass.equals("")) {
			resetpass_error.setText("原密码不能为空");
		} else if (new_pass.equals("")) {
			resetpass_error.setText("新密码不能为空");
		} else if (aggain_pass.equals("")) {
			resetpass_error.setText("确认密码不能为空");
		} else if (new_pass.length() < 6) {
			resetpass_error.setText("新密码长度不能小于六位");
		}else if (new_pass.length() > 50) {
			resetpass_error.setText("新密码长度过长");
		} else if (!new_pass.equals(aggain_pass)) {
			resetpass_error.setText("两次输入密码不一致，请重新输入");
		} else if (SerUrlS.haschinase(new_pass)) {
			resetpass_error.setText("新密码不能有特殊字符");
		} else {
			resetpass_error.setText("");
			NetType netType = SystemInfo.getNetType(this);
			String url = SystemInfo.getServerUrl(this);
			AppSettingManager.readUserName(this);
			String user_id = AppSettingManager.readUserId(this);
			// aggain_pass is passed as the new password; it equals new_pass here because the match
			// check above succeeded.
			new ResetPassTask(this, netType, url, old_pass, aggain_pass,
					user_id).execute();
		}
	}

	/**
	 * Inner, non-static task, so onPostExecute can write to resetpass_error and start or finish
	 * the enclosing activity directly.
	 */
	class ResetPassTask extends AsyncTask<Void, Void, Void> {
		private Context context;
		private NetType netType;
		private String strUrl;
		private String oldpass;
		private String newpass;
		private String uid;
		private String results;

		public ResetPassTask(Context context, NetType netType, String strUrl,
				String oldpass, String newpass, String uid) {
			this.context = context;
			this.netType = netType;
			this.strUrl = strUrl;
			this.oldpass = oldpass;
			this.newpass = newpass;
			this.uid = uid;
		}

		/**
		 * A missing connection only raises a toast; the request still runs, and its failure ends
		 * as a null result handled in onPostExecute.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!SerUrlS.isNetworkConnected(context)) {
				Toast.makeText(context, R.string.network_connect_failed,
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				results = HttpUtils_Clint.resetPass(netType, strUrl, oldpass,
						newpass, uid);
				// Treats each char of the reply as one ISO-8859-1 byte and decodes those bytes as
				// UTF-8, so a UTF-8 body that was read as Latin-1 becomes readable text again. If
				// resetPass returns null, this line throws and results stays null.
				results = new String(results.getBytes("ISO-8859-1"), "utf-8");
			} catch (Exception e) {
				mIsHasTimeout = true;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// A null result means the request or the decoding threw, and it is reported as a
			// timeout instead of being parsed.
			if (results == null) {
				Toast.makeText(context, R.string.network_connect_timeout,
						Toast.LENGTH_LONG).show();
				return;
			}
			// An empty JSON object counts as failure without parsing. Any other reply is parsed
			// and its result field decides the outcome: 1 is success, -2 is a wrong old password,
			// and anything else is a generic failure.
			if(results.equals("{}")){
				resetpass_error.setText("修改失败");
			}else{
				JSONObject mObject;
				try {
					mObject = new JSONObject(results);
					String rs =mObject.optString("result");
					if(rs.equals("1")){
						SystemInfo.Toast(context, "修改成功");
						Intent myIntent = new Intent();
						myIntent.putExtra("action", "Logout");
						myIntent.setClass(ResetPassActivity.this, LoginActivity.class);
						startActivity(myIntent);
						// Stored credentials are blanked only after the server confirms the
						// change, so the user must sign in again on the login screen started just
						// above.
						clearUserData();
						finish();
					}else if(rs.equals("-2")){
						resetpass_error.setText("原密码错误");
					}else{
						resetpass_error.setText("修改失败");
					}
				} catch (JSONException e) {
					// A reply that is not valid JSON is only logged; no message appears and the
					// screen stays open.
					e.printStackTrace();
				}
			}
			
		}

	}
	/**
	 * Blanks the saved user id, user type and password through AppSettingManager; called only from
	 * the success branch of ResetPassTask.
	 */
	private void clearUserData() {
		AppSettingManager.saveUserId(this, "");
		AppSettingManager.saveUserType(this, "");
		AppSettingManager.savePassword(this, "");
	}
}
