/*
 * Lets the user edit the account email. The field is prefilled from the stored acc_email
 * preference, and a clear icon follows whether the field has text. On commit, the address is
 * validated; if it passes, ResetUserNameTask starts with the stored name, province and city values
 * plus the new email. The email on the application's UserInfo is updated and the screen closes
 * right after the task is started, without waiting for its outcome.
 */
package com.cmcc.datiba.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcc.datiba.engine.task.ResetUserNameTask;
import com.cmcc.datiba.utils.AppSettingManager;
import com.example.datiba.servey.R;
import com.example.datiba.tools.HttpUtils_Clint;
import com.example.datiba.tools.NetType;
import com.example.datiba.tools.SystemInfo;

public class ResetEmailActivity extends BaseActivity implements View.OnClickListener{
	private TextView emailreset_commit;
	private EditText emailreset_name;
	private ImageView emailreset_clear;
	private TextView resetemail_error;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除系统默认标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_resetemail);
		initview();
	}
	
	private void initview(){
		View backArrow = findViewById(R.id.btn_back);
		backArrow.setVisibility(View.VISIBLE);
		TextView tvTitle = (TextView)findViewById(R.id.text_view_title_bar);
		tvTitle.setText(R.string.activity_reset_email);
		
		emailreset_commit = (TextView) findViewById(R.id.emailreset_commit);
		emailreset_name = (EditText) findViewById(R.id.emailreset_name);
		emailreset_clear = (ImageView) findViewById(R.id.emailreset_clear);
		resetemail_error = (TextView) findViewById(R.id.resetemail_error);
		
		backArrow.setOnClickListener(this);
		emailreset_commit.setOnClickListener(this);
		emailreset_name.setOnClickListener(this);
		// Gaining focus wipes both the hint and the current text, so the prefilled address
		// disappears as soon as the user taps the field and must be retyped in full.
		emailreset_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					emailreset_name.setHint("");
					emailreset_name.setText("");
				}
			}
		});
		
		emailreset_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				  emailreset_name.setText("");
			}
		});
		
		String email = DaTiBaApplication.preference.getString(
				"acc_email", "");
		
		// Values stored as the literal text null, with or without surrounding double quotes, are
		// treated like a missing email, so the field starts empty.
		String strnull = "\"null\"";
		
		if (email == null || email.equals("null") || email.equals(strnull)) {
			emailreset_name.setText("");
		} else {
			emailreset_name.setText(email);
		}
		// Attached after the initial setText, so prefilling does not pass through this watcher and
		// the clear icon keeps its layout visibility until the first edit.
		emailreset_name.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s != null && s.length() > 0) {
					emailreset_clear.setVisibility(View.VISIBLE);
				} else {
					emailreset_clear.setVisibility(View.GONE);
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
		case R.id.emailreset_commit:
			resetemail();
			break;
		case R.id.emailreset_clear:
			emailreset_name.setText("");
			break;
		case R.id.btn_back:
			finish();
			overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			break;

		default:
			break;
		}
	}
	private void resetemail(){
		// Checks run in the order empty, format, then length, and only the first failing rule's
		// message is shown. An address of 30 or more characters that isEmail accepts is still
		// rejected by the third check, while 29 characters goes through.
		if(emailreset_name.getText().toString().equals("")){
			resetemail_error.setText("邮箱不能为空");
		}else if(!HttpUtils_Clint.isEmail(emailreset_name.getText().toString())){
			resetemail_error.setText("请输入正确邮箱！");
		}else if(emailreset_name.getText().toString().length() >= 30){
			resetemail_error.setText("邮箱过长，请重新输入");
		}else{
			NetType netType = SystemInfo.getNetType(this);
			String url = SystemInfo.getServerUrl(this);
			String uid = AppSettingManager.readUserId(this);
			// The province, city and user name come from stored preferences rather than the
			// screen, so the request resends the current values alongside the new email.
			String pid = DaTiBaApplication.preference.getString(
					"acc_sheng_id", "");
			String pname = DaTiBaApplication.preference.getString(
					"acc_sheng_name", "");
			String cityId = DaTiBaApplication.preference.getString(
					"acc_shi_id", "");
			String city = DaTiBaApplication.preference.getString(
					"acc_shi_name", "");
			String uname = DaTiBaApplication.preference.getString(
					"acc_uname", "");
			new ResetUserNameTask(this,netType,url,uid,uname,pid,pname,cityId,city,emailreset_name.getText().toString()).execute();
			DaTiBaApplication.getUserInfo().setEmail(emailreset_name.getText().toString());
			finish();
		}
	}
}
