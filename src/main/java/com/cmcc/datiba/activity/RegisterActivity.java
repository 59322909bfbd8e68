/*
 * Registers a new account. When a network is active, the screen loads provinces through
 * GetShengTask and lets the user pick a province, then a city, from one reusable dialog grouped by
 * first character. It then validates the form and sends Base64-encoded credentials to
 * DTBTaskEngine. Picker state is shared through the application preference: "city" (50 or 100)
 * tells the dialog which list to show, and "sheng_id"/"shi_id" carry the chosen IDs into the
 * request. Engine callbacks are routed by task type; a successful registration either finishes or,
 * when launched from the question screen, logs in, requests account info and returns RESULT_OK.
 */
package com.cmcc.datiba.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.datiba.bean.UserInfo;
import com.cmcc.datiba.engine.DTBEngineListener;
import com.cmcc.datiba.engine.DTBTaskEngine;
import com.cmcc.datiba.engine.task.GetShengTask;
import com.cmcc.datiba.utils.AppSettingManager;
import com.cmcc.datiba.utils.CommonUtils;
import com.cmcc.datiba.utils.DialogManager;
import com.cmcc.datiba.utils.ImageUtils;
import com.cmcc.datiba.utils.MATrackHelper;
import com.cmcc.datiba.utils.VerifyCodeHelper;
import com.cmcc.datiba.utils.encrypt.Base64;
import com.cmcc.framework.log.LogTracer;
import com.example.datiba.servey.R;
import com.example.datiba.tools.Combox;
import com.example.datiba.tools.HttpUtils_Clint;
import com.example.datiba.tools.NetType;
import com.example.datiba.tools.SystemInfo;
import com.example.datiba.utils.AssortPinyinList;
import com.example.datiba.utils.LanguageComparator_CN;
import com.example.datiba.utils.SerUrlS;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity 
		implements OnClickListener, DTBEngineListener {

	private static final String TAG = RegisterActivity.class.getSimpleName();

	/**
	 * Shared by the registration and login steps; dismissDialog closes whichever dialog was
	 * assigned last.
	 */
	private ProgressDialog mProgressDialog;
	private EditText mEditTextPhoneNum;
	private EditText mEditTextPassword;
	private EditText mEditTextVerifyCode;

	private TextView mBtnGetVerifyCode;

	private VerifyCodeHelper mVerifyCodeHelper;

	private LayoutInflater inflater;

	/**
	 * EditTexts used as picker targets: CheckIsPass compares their text with "请选择" and empty, and
	 * the registration request sends their text as the province and city names.
	 */
	private EditText spprovice,spcity;
	private List<Combox> mProvinceList,mCityList;
	/**
	 * Read from the launching intent; decides whether a successful registration logs in
	 * immediately or just finishes.
	 */
	private boolean isFromQuestionActivity = false;
	/**
	 * One AlertDialog is reused for both pickers; it is created only when onCreate finds an active
	 * network.
	 */
	private AlertDialog dialog = null;
	/**
	 * -1 means no registration task is pending; startUserRegisterTask stores the engine's ID here
	 * and both callbacks reset it for task type 11.
	 */
	private int mUserRegisterTaskId = -1;

	private int mLoginTaskId = -1;
	private EditText mEditTextInvitationCode;

	/**
	 * startGetUserInfoTask starts a request only while this is -1.
	 */
	private int mGetUserInfoTaskId = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register);
		// Kept for the adapter's getChildView and getGroupView, which inflate rows with it.
		inflater= (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		/**
		 * 先判定网络连接 是否正常
		 */
		ConnectivityManager cManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		// Without an active network only a toast is shown: findViews is skipped, so no listeners
		// are attached and dialog stays null.
		if (info!=null && info.isAvailable()) {
			/**
			 * 加载省市的数据 
			 */
			LoadSpinnerData();
			dialog = new AlertDialog.Builder(this).create();
			findViews();
			isFromQuestionActivity = getIntent()
				.getBooleanExtra("intent_extra_name_is_register_from_question_activity", false);
		} else {
			SystemInfo.Toast(this, R.string.network_connect_failed);
		}

		
	}

	
	/**
	 * Creates a fresh province list on every call and hands that same list object to GetShengTask;
	 * the province picker later builds its adapter from this field.
	 */
	private void LoadSpinnerData() {
		NetType netType=SystemInfo.getNetType(this);
		String url=SystemInfo.getServerUrl(this);
		mProvinceList = new ArrayList<Combox>();
		new GetShengTask(this,netType,url,mProvinceList).execute();
	}

	/**
	 * Each call replaces mCityList and requests cities for the province ID saved as "sheng_id" by
	 * the province picker.
	 */
	private void loadCity() {
		NetType netType=SystemInfo.getNetType(this);
		String url=SystemInfo.getServerUrl(this);
		mCityList = new ArrayList<Combox>();
		new ShiTask(this,netType,url,mCityList,DaTiBaApplication.preference.getString("sheng_id", ""),"1").execute();
	}
	
	/**
	 * Fetches one province's cities off the UI thread, parses them into Combox entries in the
	 * supplied list and then opens the picker. The progress dialog is built in the constructor so
	 * it already exists when onPreExecute shows it.
	 */
	class ShiTask extends AsyncTask<Void, Void,Void> {

		private Context context;
		private NetType netType;
		private String url;
		private List<Combox> listcitys;
		private String jsonProject_shi;
		private String sheng_id;
		private String type;
		private ProgressDialog mProgressDialog = null;
		public ShiTask(Context context,NetType netType,String url,List<Combox> listcitys,String sheng_id,String type) {
			this.context=context;
			this.netType=netType;
			this.url=url;
			this.listcitys=listcitys;
			this.sheng_id=sheng_id;
			this.type=type;
			mProgressDialog = new ProgressDialog(RegisterActivity.this);
			mProgressDialog.setMessage(context.getString(R.string.dialog_progress_loading_wait_please));
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// When there is no connection a toast is shown instead of the spinner, but
			// doInBackground still runs and fails into the timeout path.
			if (SerUrlS.isNetworkConnected(context)) {
				mProgressDialog.show();
			} else {
				Toast.makeText(context, R.string.network_connect_failed, Toast.LENGTH_LONG)
				.show();
			} 
		}

		@Override
		protected Void doInBackground(Void... params) {
				try {
					 jsonProject_shi=HttpUtils_Clint.GetJsonShi(netType,url,sheng_id,type);
					 // The response bytes are taken as ISO-8859-1 and reinterpreted as UTF-8,
					 // which recovers UTF-8 text that was read as Latin-1, one byte per char.
					 jsonProject_shi=new String(jsonProject_shi.getBytes("ISO-8859-1"), "utf-8");
					 mProgressDialog.dismiss();
				} catch (Exception e) {
					// Any failure, including a null response (getBytes on null throws), leaves
					// jsonProject_shi null, which onPostExecute reports as a timeout.
					mProgressDialog.dismiss();
					jsonProject_shi = null;
				}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (jsonProject_shi == null) {
				Toast.makeText(context, R.string.network_connect_timeout, Toast.LENGTH_LONG).show();
				return;
			}
			try {
				// Blank, "-1" and "[]" responses add nothing and open no dialog, so the city
				// picker silently stays closed.
				if(jsonProject_shi.trim().equals("")||jsonProject_shi.trim().equals("-1")||jsonProject_shi.trim().equals("[]")){
				}else{
				JSONArray arrays=new JSONArray(jsonProject_shi);
				for(int i=0;i<arrays.length();i++){
					JSONObject json=arrays.getJSONObject(i);
					// Each object needs both "cityName" and "cityID"; a missing key throws
					// JSONException, which keeps the cities parsed so far but skips opening the
					// picker.
					Combox cb=new Combox(json.getString("cityName"), json.getString("cityID"));
					listcitys.add(cb);
				}
				// Shows the city list because the spcity touch listener stored mode 100 before
				// calling loadCity.
				popCustomDialogForSelectCountry();
			}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	private void findViews() {
		// The submit button uses the id btn_forget_password; onClick treats that id as the
		// registration action.
		Button btnRegister = (Button) findViewById(R.id.btn_forget_password);
		btnRegister.setOnClickListener(this);
		mBtnGetVerifyCode = (TextView) findViewById(R.id.btn_get_verify_code);
		mBtnGetVerifyCode.setOnClickListener(this);
		mEditTextVerifyCode = (EditText) findViewById(R.id.editText_verify_code);
		TextView titleBar = (TextView) findViewById(R.id.text_view_title_bar);
		titleBar.setText(R.string.user_register);
		mEditTextPhoneNum = (EditText) findViewById(R.id.editText_mobile_phone);
		mEditTextPassword = (EditText) findViewById(R.id.editText_password);
		mEditTextInvitationCode = (EditText) findViewById(R.id.editText_invitation_code);
		/**
		 * 显示省市的文本框
		 */
		spprovice=(EditText)findViewById(R.id.spprovice);
		spcity=(EditText)findViewById(R.id.spcity);
		
		final ImageView regis_back=(ImageView)findViewById(R.id.btn_back);
		regis_back.setVisibility(View.VISIBLE);
		regis_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		// Returning false lets each touch continue to the EditText's normal handling after the
		// picker opens.
		spprovice.setOnTouchListener(new OnTouchListener() {
			/*
			 * 当触摸控件上就弹出省列表
			 */
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if(action == MotionEvent.ACTION_DOWN){
					// Mode 50 makes popCustomDialogForSelectCountry build the province adapter;
					// the picker shows whatever mProvinceList holds at that moment.
					DaTiBaApplication.editor.putInt("city", 50).commit();
					if(mProvinceList.size()>=0){
						popCustomDialogForSelectCountry();
					}
				}
			    return false;
			}
		});
		
		spcity.setOnTouchListener(new OnTouchListener() {
			/*
			 * 需要判断 是否选择了省份
			 */
			public boolean onTouch(View v, MotionEvent event) {
				// A province is required first: while the field still shows the placeholder "请选择",
				// every touch event only produces a toast.
				String province=spprovice.getText().toString();
				if(province.equals("请选择")){
					SystemInfo.Toast(RegisterActivity.this, "请先选择省");
				}else{
					int action = event.getAction();
					if(action == MotionEvent.ACTION_DOWN){
						// Mode 100 selects the city branch of the picker; the dialog itself opens
						// when ShiTask finishes, not here.
						DaTiBaApplication.editor.putInt("city", 100).commit();
						loadCity();
					}
				}
			    return false;
			}
		});
	}

	/**
	 * 判定数据是否符合规则
	 * @return
	 */
	private boolean CheckIsPass(){
		// Checks run in a fixed order and only the first failure is toasted, with false returned.
		// Example: password "abc12" is under 20 characters and passes the character check, but its
		// length 5 fails the six-character minimum.
		boolean isOk=false;
		/**
		 * 第一步先判定 手机号码是否数据有效
		 */
		if (mEditTextPhoneNum.getText().length() <= 0) {
			SystemInfo.Toast(this, R.string.phone_number_is_empty);
		}
		else if(!CommonUtils.isMobileNO(mEditTextPhoneNum.getText().toString())){
			SystemInfo.Toast(this, "您的手机号码输入有误");
		}
		/**
		 * 判定 验证码是否有内容 
		 */
		else if(TextUtils.isEmpty(mEditTextVerifyCode.getText().toString())){
			SystemInfo.Toast(this, R.string.verify_code_is_empty);
		}
		/**
		 * 判定密码是否有效
		 */
		else if(mEditTextPassword.getText().length() <= 0){
			SystemInfo.Toast(this, "密码不能为空");
		}
		/**
		 * 对密码的敏感内容进行验证
		 */
		else if (mEditTextPassword.getText().length()>=20) {
			SystemInfo.Toast(this, "密码过长，请重新输入");
		}else if (SerUrlS.haschinase(mEditTextPassword.getText().toString())) {
			SystemInfo.Toast(this, "密码中不能有特殊字符");
		}else if(mEditTextPassword.getText().toString().length()<6){
			SystemInfo.Toast(this, "密码不能少于六位");
		}
		/**
		 * 判断是否选择了省份信息
		 */
		else if(spprovice.getText().toString().equals("请选择")||spprovice.getText().toString().equals("")){
			SystemInfo.Toast(this, "请选择所属省份");
		}
		/**
		 * 判定是否选择城市
		 */
		else if (spcity.getText().toString().equals("请选择")||spcity.getText().toString().equals("")) {
			SystemInfo.Toast(this, "请选择所属市");
		}
		/**
		 * 判定邀请码是否正确
		 */
		else{
			String code=mEditTextInvitationCode.getText().toString();
			// Locale.ENGLISH keeps the upper-casing independent of the device locale, so "cwfy"
			// matches "CWFY"; an empty code is also accepted.
			code=code.toUpperCase(Locale.ENGLISH);
			if("".equals(code) || "CWFY".equals(code)){
				isOk=true;
			}else{
				SystemInfo.Toast(this, "输入的邀请码有误");
			}
		}
		return isOk;
	}

	/**
	 * 选择“省份”框的变化
	 */
	public void popCustomDialogForSelectCountry(){
		// Reuses the single dialog for both lists. The layout is set again on the window after
		// show() so that window.findViewById finds the back icon and the list.
		dialog.setView(LayoutInflater.from(RegisterActivity.this).inflate(R.layout.spinner_dialog_layout,null));
		dialog.show();
		Window window = dialog.getWindow();  
		window.setContentView(LayoutInflater.from(RegisterActivity.this).inflate(R.layout.spinner_dialog_layout,null));
		WindowManager.LayoutParams lp = window.getAttributes();  
		DisplayMetrics displayMetrics = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);  
		// Size is the screen minus fixed dp margins: if dp2px(40) gives 120 px on a 1080 px wide
		// screen, the dialog is 960 px wide.
		lp.width=displayMetrics.widthPixels-ImageUtils.dp2px(getApplicationContext(), 40);
		lp.height=displayMetrics.heightPixels-ImageUtils.dp2px(getApplicationContext(), 180);
		window.setAttributes(lp);
		ImageView dialogBackIv=(ImageView) window.findViewById(R.id.dialogBackIv);
		ExpandableListView countryList=(ExpandableListView) window.findViewById(R.id.countryList);
		
		dialogBackIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		/**
		 * 这是加载省份的代码
		 */
		if(DaTiBaApplication.preference.getInt("city", 0)==50){
			MySpinnerAdapter adapter = new MySpinnerAdapter(this, mProvinceList);
			adapter.notifyDataSetChanged();
			countryList.setAdapter(adapter);
			int count=adapter.getGroupCount();
			// Expands every group so all names are visible without tapping the headers.
			for(int i=0;i<count;i++){
				countryList.expandGroup(i);
			}
		/**
		 * 这是引表城市的代码
		 */
		}else{
			LogTracer.printLogLevelDebug(TAG, "解析出来的市的数据 = "+mCityList.toString());
			MySpinnerAdapter adapter = new MySpinnerAdapter(this, mCityList);
			adapter.notifyDataSetChanged();
			countryList.setAdapter(adapter);
			int count=adapter.getGroupCount();
			for(int i=0;i<count;i++){
				countryList.expandGroup(i);
			}
		}
	}
	/**
	 * 省份 城市 展开 数据
	 */
	private class MySpinnerAdapter extends BaseExpandableListAdapter{
		private List<Combox> countryBeanList;
		private AssortPinyinList assort = new AssortPinyinList();
		private LanguageComparator_CN cnSort = new LanguageComparator_CN();
		private Context mContext;
		public MySpinnerAdapter(Context context,List<Combox> countryBeanList){
			mContext = context;
			this.countryBeanList = countryBeanList;
			sort();
		}
		
		/**
		 * Adds each text/value pair to the hash list, then sorts the group keys and each group's
		 * names with LanguageComparator_CN. An entry with empty text ends the method at once,
		 * leaving later entries out and the lists unsorted.
		 */
		private void sort(){
			for(Combox bean : countryBeanList){
				if (bean.GetText().equals("") || bean.GetText()== null) {
					return;
				}
				assort.getHashList().add(bean.GetText(), bean.GetValue());
			}
			assort.getHashList().sortKeyComparator(cnSort);
			int size = assort.getHashList().size();
			
			for(int i=0; i<size; i++){
				Collections.sort(assort.getHashList().getValueListIndex(i),cnSort);
			}
		}
		
		public AssortPinyinList getAssort() {
			return assort;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Children are returned as Objects; the row code casts them to String display names.
			return assort.getHashList().getValueIndex(groupPosition, childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// IDs are plain positions, matching hasStableIds returning true while the list does
			// not change.
			return childPosition;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View item = convertView;
			if(item==null){
				// Rows are recycled, so the click listener is attached again on every bind to
				// capture the current group and child positions.
				item = inflater.inflate(R.layout.spinner_layout, null);
			}
			TextView tv=(TextView) item.findViewById(R.id.englishNameTv);
            LinearLayout popdismiss=(LinearLayout) item.findViewById(R.id.pop_dismiss);
            popdismiss.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Province mode: the tapped name is matched by text against every Combox; when
					// several entries share a name, the last match decides the saved ID.
					if(DaTiBaApplication.preference.getInt("city", 0)==50){
						for (int i = 0; i < countryBeanList.size(); i++) {
							Combox cb=countryBeanList.get(i);
							LogTracer.printLogLevelDebug(TAG, "获取的名字 = "+(String)assort.getHashList().getValueIndex(groupPosition, childPosition)+"==="+cb.GetText());
							if(((String)assort.getHashList().getValueIndex(groupPosition, childPosition))
									.equals(cb.GetText())){
								// commit writes synchronously, so loadCity and the submit handler
								// read the new "sheng_id" right away.
								DaTiBaApplication.editor.putString("sheng_id", cb.GetValue()).commit();
								spprovice.setText((String)assort.getHashList().getValueIndex(groupPosition, childPosition));
								// Clearing the city text forces a fresh city choice after any
								// province change.
								spcity.setText("");
								dialog.dismiss();
							}
						}
					}else{
						// City mode matches against mCityList, the same list this adapter was
						// built from in that mode.
						for (int i = 0; i < mCityList.size(); i++) {
							Combox cb=mCityList.get(i);
							if(((String)assort.getHashList().getValueIndex(groupPosition, childPosition))
									.equals(cb.GetText())){
								// "shi_id" is read by the submit handler as the city ID for the
								// request.
								DaTiBaApplication.editor.putString("shi_id", cb.GetValue()).commit();
								spcity.setText((String)assort.getHashList().getValueIndex(groupPosition, childPosition));
								dialog.dismiss();
							}
						}
					}
				}
			});
			tv.setText((String)assort.getHashList().getValueIndex(groupPosition, childPosition));
			return item;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return assort.getHashList().getValueListIndex(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return assort.getHashList().getValueListIndex(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return assort.getHashList().size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			
			View item = convertView;
			if(item == null){
				item = inflater.inflate(R.layout.list_group_item, null);
				item.setClickable(true);
			}
			TextView mgroup = (TextView) item.findViewById(R.id.name);
			// Group headers are derived from the first child's text rather than from the stored
			// key.
			mgroup.setText(assort.getFirstChar((String)assort.getHashList().getValueIndex(groupPosition,0)));
			return item;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
	
	
	
	private void startUserRegisterTask(String phone, String password, String cityId, 
			String provinceId, String name, String provinceName, String cityName, String code,
			int userType) {
		
		// The value from CommonUtils.getImei is sent to the engine as the device token.
		String deviceToken = CommonUtils.getImei(this);
		
		// The -1 guard ignores repeated taps while a registration is still pending.
		if (mUserRegisterTaskId == -1) {
			mUserRegisterTaskId = DTBTaskEngine.getInstance().doRegisterTask(
				phone, password, cityId, provinceId, name, provinceName, cityName, code, deviceToken,
				userType, this);
			// Stored so dismissDialog in either callback can close it.
			mProgressDialog = DialogManager.showProgressDialog(this, R.string.dialog_progress_processing_wait_please);
		}
	}

	private void dismissDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void onDTBEngineSucceed(int taskType, int succeedCode,
			Object extraData) {
		 LogTracer.printLogLevelDebug(TAG, "onDTBEngineSucceed");
		// Task type 11 is handled as registration and 7 as login, matching the task-ID fields each
		// branch resets.
		if (taskType == 11) {
			mUserRegisterTaskId = -1;
			MATrackHelper.onEvent(this, "register_success");
			/**
			 *在注册成功之后，将市，省ID 设置为 空白
			 */
			DaTiBaApplication.editor.putString("shi_id", "").commit();
			DaTiBaApplication.editor.putString("sheng_id", "").commit();
			dismissDialog();
			SystemInfo.Toast(this, R.string.toast_register_success);
			if (isFromQuestionActivity) {
				// Passes the plain text from the fields; doLogin does the Base64 encoding itself.
				doLogin(mEditTextPhoneNum.getText().toString(), mEditTextPassword.getText().toString());
			} else {
				finish();
			}
		} else if (taskType == 7) {
			mLoginTaskId = -1;
			MATrackHelper.onEvent(this, "login_success");
			UserInfo userInfo = (UserInfo) extraData;
			String userId = userInfo.getUserId();
			String utype = userInfo.getUserType();
			
			DaTiBaApplication.getUserInfo().setUserType(utype);
			DaTiBaApplication.getUserInfo().setUserId(userId);
			AppSettingManager .saveUserType(this, utype);
			AppSettingManager.saveUserId(this, userId);
			AppSettingManager.saveUserName(this, userInfo.getUserName());
			
			// The account-info request is given a null listener, so its result is not handled
			// here.
			startGetUserInfoTask(userId, utype);
			
			dismissDialog();
			// RESULT_OK tells the launching activity that the user is now logged in.
			setResult(RESULT_OK);
			AppSettingManager.saveIsAnonymousAnswer(this, false);
			finish();
		} 
	}
    
	@Override
	public void onDTBEngineError(int taskType, int errorCode, String errorMsg) {
		LogTracer.printLogLevelDebug(TAG, "onDTBEngineError");
		if (taskType == 11) {
			mUserRegisterTaskId = -1;
			dismissDialog();
			switch (errorCode) {
			// 113 shows the name-exists message; every other code gets the generic failure toast.
			case 113://该手机号码注册的用户名已存在
				SystemInfo.Toast(this, R.string.toast_register_name_exist);
				break;
			default:
				SystemInfo.Toast(this, R.string.toast_register_failed);
				break;
			}
		} else if (taskType == 7) {
			// Only the codes listed in handleLoginFailed produce a message.
			handleLoginFailed(errorCode);

			MATrackHelper.onEvent(this, "login_failed");
			mLoginTaskId = -1;
			dismissDialog();
		}
	}

	@Override
	public void onDTBEngineInProgress(int taskType, Object extraData) {
		LogTracer.printLogLevelDebug(TAG, "onDTBEngineInProgress");
	}

	private void handleLoginFailed(int errorCode) {
		// Maps login error codes to toasts; any code not listed is ignored without feedback.
		switch (errorCode) {
		case 107:
			Toast.makeText(this, R.string.user_name_not_exist, Toast.LENGTH_LONG).show();
			break;
		case 108:
			Toast.makeText(this, R.string.password_error, Toast.LENGTH_LONG)
					.show();
			break;
		case 106:
			Toast.makeText(this,
					R.string.login_failed, Toast.LENGTH_LONG)
			.show();
		break;
		case 109:
			Toast.makeText(this,
					R.string.login_no_jihuo,
					Toast.LENGTH_LONG).show();
			break;
		case 110:
			Toast.makeText(this,
					R.string.login_admin_is_forbidden,
					Toast.LENGTH_LONG).show();
			break;
			
		case 3:
			Toast.makeText(this, R.string.network_connect_failed,
					Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the helper's running countdown so it does not outlive the screen.
		if (mVerifyCodeHelper != null) {
			mVerifyCodeHelper.cancelCount();
			mVerifyCodeHelper = null;
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_get_verify_code:
			String phoneNumber = mEditTextPhoneNum.getText().toString();
			// The helper is created once and reused; it is given the button, and the phone number
			// is passed on without local validation.
			if (mVerifyCodeHelper == null) {
				mVerifyCodeHelper = new VerifyCodeHelper(this,
						mBtnGetVerifyCode,
						1);
			}
			mVerifyCodeHelper.startGetVerifyCodeTask(phoneNumber);
			
			break;
		case R.id.btn_forget_password:
			// Submission goes ahead only when CheckIsPass reports no problem.
			if (CheckIsPass()) {	//通过验证之后 在进一步提交
				String username = mEditTextPhoneNum.getText().toString();
				// The phone number, encoded as Base64 from its default-charset bytes, is sent as
				// the phone argument; the password is encoded the same way.
				String name = new String(Base64.encode(username.getBytes()));
				String pwd = mEditTextPassword.getText().toString();
				pwd = new String(Base64.encode(pwd.getBytes()));
				String cityID =DaTiBaApplication.preference.getString("shi_id", "");
				String provinceID=DaTiBaApplication.preference.getString("sheng_id",""); 
				String provinceName = spprovice.getText().toString();
				String cityName = spcity.getText().toString();
				String code = mEditTextVerifyCode.getText().toString();
				// Default user type is 6; the accepted invitation code "CWFY" switches it to 1.
				int userType = 6;
				String invitationCode = mEditTextInvitationCode.getText().toString();
				invitationCode = invitationCode.toUpperCase(Locale.ENGLISH);
				if ("CWFY".equals(invitationCode)) {
					userType = 1;
				}
				// An empty string is passed for the name argument.
				startUserRegisterTask(name, pwd, cityID, provinceID, "", provinceName, cityName, code, userType);
			}
			break;
		default:
			break;
		}
	}

	private void doLogin(String username, String pwd) {
		// The -1 guard blocks a second login while one is pending; the callbacks reset it for task
		// type 7.
		if (mLoginTaskId == -1) {
			String name = new String(Base64.encode(username.getBytes()));
			pwd = new String(Base64.encode(pwd.getBytes()));
			mProgressDialog = ProgressDialog.show(this, null,
					getString(R.string.dialog_progress_loging_in), true);
			mLoginTaskId = DTBTaskEngine.getInstance().doLogin(name, pwd, this);
			LogTracer.printLogLevelDebug(TAG, "LoginTask started!");
		}
	}
	
	private void startGetUserInfoTask(String uid, String uType) {
		// Starts at most one account-info request while this field is -1.
		if (mGetUserInfoTaskId == -1) {
			mGetUserInfoTaskId = DTBTaskEngine.getInstance().doGetAccountInfoTask(uid, uType,
					null);
			LogTracer.printLogLevelDebug(TAG, "startGetUserInfoTask!");
		}
	}

}
