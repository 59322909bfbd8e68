/*
 * Collects a feedback message, checks it, and sends it with device and app details to a server on
 * a background task, then reports the result. The submit button's click handler gathers the
 * network type, device model, OS release, device id and installed version name, and passes them to
 * FeedBackTask. The task calls HttpUtils_Clint.Feedbacknew off the UI thread and re-decodes the
 * reply. Back on the UI thread it shows one of three outcomes: a timeout toast, an error line in
 * deedback_error, or a success toast followed by finish(). The task writes to the activity's
 * deedback_error view and mIsHasTimeout field.
 */
package com.cmcc.datiba.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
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

/**
 * 意见反馈模块
 */
public class FeedbackActivity extends BaseActivity {

	Button btnfeedback;
	Button btnclosefeedback;
	EditText feedbackInfo;
	TelephonyManager tm = null;
	private boolean mIsHasTimeout;
	int userId;
	private ImageView feedback_back;
	private TextView deedback_error;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_feedback);
		 tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		// The launching Intent must carry extras, because getExtras() is dereferenced directly.
		userId = b.getInt("userId");
		
		feedbackInfo =  (EditText) findViewById(R.id.feedbackInfo);
		((TextView)findViewById(R.id.text_view_title_bar)).setText(R.string.feedback);
		feedbackInfo.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			  public boolean onEditorAction(TextView v, int actionId,
			    KeyEvent event) {
			   // Reports the editor action as handled only when it came from the Enter key; an IME
			   // action button sends no key event.
			   return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
			  }
			 });
		feedbackInfo.setOnFocusChangeListener(new EditText.OnFocusChangeListener() {
		 public void onFocusChange(View v, boolean hasFocus) {
		  // The hint is cleared on the first focus and is not restored when focus leaves.
		  if (hasFocus) {
		   feedbackInfo.setHint("");
		  }
		 }
		});
		btnfeedback = (Button) findViewById(R.id.btnfeedback);
		btnclosefeedback = (Button) findViewById(R.id.btnclosefeedback);
		feedback_back=(ImageView) findViewById(R.id.btn_back);
		feedback_back.setVisibility(View.VISIBLE);
		deedback_error=(TextView) findViewById(R.id.deedback_error);
		btnfeedback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Any exception in this handler, including one from the device id lookup, is
				// caught below, and the tap then has no visible effect.
				try
				{
				
				String feedbackContent =feedbackInfo.getText().toString();
				String uid=AppSettingManager.readUserId(FeedbackActivity.this);
				// The length check uses the untrimmed text, so 399 characters is the most accepted
				// and whitespace counts toward it. The emptiness check trims first, so input made
				// only of spaces is rejected as empty.
				if (feedbackContent.length()>= 400) {
					deedback_error.setText("输入内容过长，请重新输入。");
				}else if(!TextUtils.isEmpty(feedbackInfo.getText().toString().trim())){

					NetType net=SystemInfo.getNetType(FeedbackActivity.this);
					SystemInfo.getServerUrl(FeedbackActivity.this);
					String phoneCode=Build.MODEL;
					String systemCode=Build.VERSION.RELEASE;
					String imeiCode=tm.getDeviceId();
					String version = "";
					PackageManager   manager=getPackageManager();

					try {
						// If this package is not found, version stays "" and is sent as is.
						PackageInfo info=manager.getPackageInfo("com.example.datiba.servey", 0);
						 version=info.versionName;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					
					// The content is sent untrimmed, and the task gets an empty URL string.
					new FeedBackTask(FeedbackActivity.this, net,"" ,feedbackContent ,uid,version,phoneCode,systemCode,imeiCode).execute();
				}else{
					deedback_error.setText("请输入反馈意见");
				}
				}catch(Exception e){
					
				}
				
			}
		});
		feedback_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				// Called right after finish() so the zoom animations replace the default exit
				// transition.
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			}
		});
	}
	
	/**
	 * 获取 com.bistone.survey 的版本号
	 * 
	 * @return 版本号，未安装时为 0
	 */
	private int getAppVersionCode(Context context) {
		int version = 0;
		PackageManager manager = this.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo("com.bistone.survey", 0);
			version = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}


	/**
	 * Runs one feedback request, keeping the raw reply in results for onPostExecute to read.
	 */
	class FeedBackTask extends AsyncTask<Void, Void,Void>
	{
		private Context context;
		private NetType netType;
		private String strUrl;
		private String content;
		private String userId;
		private String results;
		private String publish_code;
		private String phoneCode;
		private String systemCode;
		private String imeiCode;

		public FeedBackTask(Context context,NetType netType,String strUrl,String content,String userId,String code,String phoneCode,String systemCode,String imeiCode)
		{
			this.context = context;
			this.netType = netType;
			this.strUrl = strUrl;
			this.content = content;
			this.userId = userId;
			this.publish_code = code;
			this.phoneCode=phoneCode;
			this.systemCode=systemCode;
			this.imeiCode=imeiCode;
		}
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			// Only warns; the task still runs, and with no connection it will usually end in the
			// timeout branch.
			if(!SerUrlS.isNetworkConnected(context))
			{
				Toast.makeText(context,"网络未连接",Toast.LENGTH_LONG).show();
			}
			
		}
		
		@Override
		protected Void doInBackground(Void... params)
		{

			try 
			{
				results = HttpUtils_Clint.Feedbacknew(netType, "", content, userId, publish_code,phoneCode,systemCode,imeiCode);
				// Re-encodes the text as ISO-8859-1 bytes and decodes them as UTF-8. This recovers
				// UTF-8 text that was read as Latin-1. If Feedbacknew returned null, this line
				// throws and results stays null.
				results = new String(results.getBytes("ISO-8859-1"), "utf-8");
			} catch (Exception e) 
			{
				mIsHasTimeout = true;
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			// results is null whenever the request threw before assigning it, so every failure in
			// doInBackground shows this toast.
			if (results == null) {
				Toast.makeText(context,"网络请求超时",Toast.LENGTH_LONG).show();
				return;
			}
			
			try 
			{ 
				// An empty JSON object means failure. Any other object counts as success unless
				// "result" is exactly "-1". A missing key gives "" from optString, which also
				// counts as success.
				if(results.equals("{}"))
				{
					deedback_error.setText("反馈失败，请联系管理员。");
				}
				else
				{
					JSONObject o=new JSONObject(results);
					String resultCode=o.optString("result");
					if(!resultCode.equals("-1")){
						SystemInfo.Toast(FeedbackActivity.this, "反馈成功");
						finish();
					}else{
						deedback_error.setText("反馈失败，请联系管理员。");
					}
				}
				
			} catch (JSONException e) 
			{
				// A reply that is not valid JSON is only logged, so the user sees no message.
				e.printStackTrace();
			}
	
		}
		
	}
	
}
