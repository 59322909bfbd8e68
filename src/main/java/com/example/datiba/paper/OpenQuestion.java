/*
 * Renders one free-text survey question, checks what is typed according to a numeric validation
 * code, and stores the answer as a quoted column value. The constructor reads the bounds, layout
 * flags and validation code from the attribute map. ShowQuestion builds the title, an inflated
 * input box and a start button, and wires input types, focus-change checks, picker dialogs and a
 * red hint for each code. When the title holds a "[s ... e]" segment, that segment is cut from the
 * visible title and its fields pick a test type. A button then fills the box, either with a
 * location address or with OTSHelper results delivered to mListener and relayed through
 * OTSHandler. ShowQuestion must run before the callbacks, getValue or the pickers, because it sets
 * mContext, mEditText and mOTSHandler.
 */
package com.example.datiba.paper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.cmcc.datiba.activity.DaTiBaApplication;
import com.cmcc.datiba.activity.QuestionActivity;
import com.cmcc.datiba.engine.DTBTaskEngine;
import com.cmcc.datiba.utils.DTBConstants;
import com.cmcc.datiba.utils.DialogManager;
import com.cmcc.datiba.utils.OTSHelper;
import com.cmcc.framework.log.LogTracer;
import com.example.datiba.servey.R;
import com.example.datiba.servey.sizeFactory;
import com.example.datiba.servey.sizeInterface;
import com.example.datiba.tools.SystemInfo;
import com.example.datiba.tools.Tools;
import com.example.datiba.utils.RarUtils;
import com.example.datiba.utils.SerUrlS;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

public class OpenQuestion extends QuestionModdle{
/**
 * Set from the "ismultirow" attribute; it only chooses between the two text styles applied near
 * the end of ShowQuestion.
 */
private boolean isMultiRow=false;//是否有多行
/**
 * When true, the title and the input sit side by side in a horizontal row, unless the measured
 * title is wider than the screen.
 */
private boolean mIsSingleShow = false;
/**
 * Keeps the full title, including the bracketed segment. It is copied from Title only while empty,
 * so later ShowQuestion calls can still find the segment after Title has been stripped of it.
 */
private String tempOTSTitle = "";
	/**
	 * The "[s ... e]" segment, brackets included. Split on commas, index 1 is the test type and
	 * index 2 the description; for example "[s,2,up,e]" gives type "2" and description "up".
	 */
	String parameter;
	/**
	 * Replaced on every ShowQuestion call; listeners, pickers and handler messages write into
	 * whichever box was built last.
	 */
	private EditText mEditText;
	private Button mBtnStartTest;
	private Activity mContext;
	
	private static final String TAG = OpenQuestion.class.getSimpleName();
	private OTSHelper mOTSHelper;
	private ProgressDialog mProgressDialog;
	private OTSHandler mOTSHandler ;
	
	/**
	 * Registered on the OTSHelper singleton just before each test starts, so the results of that
	 * test land in this question's box and Value.
	 */
	private OTSHelper.OTSTestListener mListener = new OTSHelper.OTSTestListener() {
		
		@Override
		public void onTestSucceed(String... reportStrs) {
			LogTracer.printLogLevelRelease(TAG, "onTestSucceed");
			for(String filePathStr : reportStrs) {
				// Types 1, 2 and 3 produce report files. Paths are skipped until the first one
				// containing ".summary.", which is zipped, parsed into text and uploaded.
				if(TEST_TYPE_WEB_SCAN.equals(mTestType) || TEST_TYPE_UPLOAD_FINE.equals(mTestType) || TEST_TYPE_DOWNLOAD_FINE.equals(mTestType)) {
					LogTracer.printLogLevelRelease(TAG, "reportPaths = " + filePathStr);
					if(filePathStr.contains(".summary.")) {
						File zipedFile = zipFile(filePathStr);
						if(zipedFile != null && zipedFile.exists()) {
							// The zip file's name is passed along so that the parsed text can end
							// with a pointer to the archive.
							setTestResult(filePathStr, zipedFile.getName());
							uploadZipFile(zipedFile);
						} else {
							LogTracer.printLogLevelCritical(TAG, "onTestSucceed get null zipped file!");
						}
						// Stops after the first summary file, so any further report paths are
						// ignored.
						break;
					} else {
						continue;
					}
				} else if(TEST_TYPE_NET_INFO.equals(mTestType) || TEST_TYPE_DEVICE_INFO.equals(mTestType)) {
					LogTracer.printLogLevelRelease(TAG, "reportStr = " + filePathStr);
					mEditText.setText(filePathStr);
					Value = filePathStr;
					if(mProgressDialog != null) {
						mProgressDialog.dismiss();
					}
					break;
				}
				
			}
		}
		
		@Override
		public void onTestFailed(String errorMsg) {
			LogTracer.printLogLevelRelease(TAG, "onTestFailed");
			if(mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			SystemInfo.Toast(mContext, errorMsg);
			mBtnStartTest.setVisibility(View.VISIBLE);
			mEditText.setVisibility(View.GONE);
		}
		
		@Override
		public void onStateChange(OTSHelper.State state) {
			switch(state) {
				case USE_CASE_TESTING:
					if(mProgressDialog != null) {
						mProgressDialog.dismiss();
						}
					break;
				default:
					break;
			}

		}
		
		@Override
		public void onTestInterrupted() {
			mBtnStartTest.setVisibility(View.VISIBLE);
			mEditText.setVisibility(View.GONE);
		}
	};
	/**
	 * Raw validation code from the attribute. The constructor and ShowQuestion both switch on it,
	 * and the two switches must agree for any new code.
	 */
	private int validate=0;
	/**
	 * Bounds whose meaning depends on the code: text length for codes 1 and 11, numeric value for
	 * codes 2 and 9. A max of 0 disables the upper check; both at 0 disables the checks for codes
	 * 1, 2 and 9.
	 */
	public int max=0;
	public int min=0;
	/**
	 * Separator between project code, user id and description in the zip name.
	 */
	private static final String AT = "@";
	/**
	 * Test types are compared as strings against the second field of the title segment. Types "4"
	 * and "5" return text, "1" to "3" return files, and "6" is answered from the activity without
	 * OTSHelper.
	 */
	private static final String TEST_TYPE_DEVICE_INFO = "4";
	private static final String TEST_TYPE_NET_INFO = "5";
	
	private String mTestType;
	private String mTestTypeDescription;
	private static final String TEST_TYPE_WEB_SCAN = "1";
	private static final String TEST_TYPE_UPLOAD_FINE = "2";
	private static final String TEST_TYPE_DOWNLOAD_FINE = "3";
	/** 定位地址的测试类型 */
	private static final String TEST_TYPE_LOCATION_ADDRESS = "6";
	/**
	 * What-codes for the messages that setTestResult sends to OTSHandler.
	 */
	private static final int GET_CSV_IS_EMPTY = 22422;
	private static final int GET_CSV_TEST = 21412;
	/**
	 * Opens a combined date and time picker for code 16. OK writes zero-padded "yyyy-MM-dd HH:mm";
	 * the clear button empties the box.
	 */
	private class DateTimePickerListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			AlertDialog.Builder dialog=new AlertDialog.Builder(mContext);
			dialog.setTitle(mContext.getString(R.string.select_date_and_time));
			View textEntryView=LayoutInflater.from(mContext).inflate(R.layout.datetime, null);
		    final TimePicker tp=(TimePicker)textEntryView.findViewById(R.id.timePicker1);
			final DatePicker dp=(DatePicker)textEntryView.findViewById(R.id.datePicker1);
			// This only changes how the picker looks; getCurrentHour still returns 0 to 23, so the
			// stored text uses a 24-hour clock.
			tp.setIs24HourView(false);
			
			dialog.setView(textEntryView);
			dialog.setPositiveButton(R.string.dialog_button_ok, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					int year=dp.getYear();
					// DatePicker months run from 0, hence +1; a March pick gives month 3, written
					// as "03".
					int month=dp.getMonth()+1;
					int day=dp.getDayOfMonth();
					int hour=tp.getCurrentHour();
					int minute=tp.getCurrentMinute();
					mEditText.setText(year+"-"+(month<10?"0"+month:month)+"-"+(day<10?"0"+day:day)+" "+(hour<10?"0"+hour:hour)+":"+(minute<10?"0"+minute:minute));
				}
			});
			dialog.setNegativeButton(R.string.dialog_button_clear, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mEditText.setText("");	
				}
			});
			dialog.create().show();
		}
	}
	/**
	 * Used by clone; all fields keep their defaults.
	 */
	public OpenQuestion(){}
	/**
	 * max, min and validate go through Integer.parseInt, so a missing or non-numeric attribute
	 * throws NumberFormatException. The two flags are true only for "true" after trimming, in any
	 * letter case.
	 */
	public OpenQuestion(Map<String, String> attr) {
		super(attr);
		max=Integer.parseInt(attr.get("max"));
		min=Integer.parseInt(attr.get("min"));
		isMultiRow=attr.get("ismultirow")!=null?
				(attr.get("ismultirow").toLowerCase().trim().equals("true")?true:false):false;
		mIsSingleShow = attr.get("issingleshow")!=null?
				(attr.get("issingleshow").toLowerCase().trim().equals("true")?true:false):false;		
		validate=Integer.parseInt(attr.get("validate"));
		// Codes not listed, such as 10 or 15, leave _validateType unchanged. Codes 3, 13 and 14
		// all map to Phone, though ShowQuestion builds a different hint for 13 and 14.
		switch(validate){
		case 1://字符串验证
			_validateType = ValidateType.Default;
			break;
		case 2://数字验证
			_validateType = ValidateType.Number;
			break;
		case 3://电话号码验证
			_validateType = ValidateType.Phone;
			break;
		case 4://邮箱验证
			_validateType = ValidateType.Email;
			break;
		case 5://网址验证
			_validateType = ValidateType.URL;
			break;
		case 6://身份证验证
			_validateType = ValidateType.IdCard;
			break;
		case 7://邮政编码
			_validateType = ValidateType.PostCode;
			break;
		case 8://日期验证
			_validateType = ValidateType.Date;
			break;
		case 9://浮点数验证
			_validateType = ValidateType.Float;
			break;
		case 11://中文字符串验证
			_validateType = ValidateType.CnStr;
			break;
		case 12://时间验证
			_validateType = ValidateType.Time;
			break;
		case 13://手机验证
			_validateType = ValidateType.Phone;
			break;
		case 14://固话验证
			_validateType = ValidateType.Phone;
			break;
		case 16://时间验证
			_validateType = ValidateType.DateTime;
			break;
		}
	}

	@Override
	public void SetInitInfo() {
		
	}

	/**
	 * True when "[s" and "e]" both occur anywhere; their order is not checked.
	 */
	private boolean isOTSTest(String str) {
		boolean isOTSTest = false;
			if(str.indexOf("[s")!=-1 && str.lastIndexOf("e]")!=-1){
				isOTSTest = true;
			}
		
		return isOTSTest;
	}
	@Override
	public LinearLayout ShowQuestion(Activity context) {
		// Strips quotes and commas the same way the SQL builders do, so the shown text matches
		// what will be stored.
		Value=Value.replace("'","").replace(",","");
		// Captures the title on the first call only; after that Title has already had the segment
		// removed.
		if(tempOTSTitle.trim().length()<=0){
			tempOTSTitle = Title;
		}
		//通过工厂模式获取样式接口创建样式
		sizeInterface Theme=sizeFactory.createStyle();
		
		mContext = context;
		LinearLayout QuestionContent=new LinearLayout(context);
			QuestionContent.setId(Id);
			QuestionContent.setOrientation(LinearLayout.VERTICAL);
			QuestionContent.setPadding(5, 2, 5, 2);
		LinearLayout subTemp=new LinearLayout(context);
			if(mIsSingleShow) {
			subTemp.setOrientation(LinearLayout.HORIZONTAL);
			subTemp.setGravity(Gravity.CENTER_VERTICAL);
			} else {
				subTemp.setOrientation(LinearLayout.VERTICAL);
			}
		/** ots 题型要在标题中的参数   */
		if(tempOTSTitle!=null && !tempOTSTitle.equals("")){
			try {
				tempOTSTitle = new String(tempOTSTitle.getBytes(),"UTF-8");
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		/**对于OTS相关的需要设置的参数   */
		if(isOTSTest(tempOTSTitle)){
			// Takes the text from the first "[s" through the last "e]"; +2 includes the two
			// closing characters. For "Speed [s,2,up,e]", Title becomes "Speed ".
			parameter = tempOTSTitle.substring(tempOTSTitle.indexOf("[s"), tempOTSTitle.lastIndexOf("e]")+2);
			Title =  tempOTSTitle.replace(parameter, "");
		}
		//题目显示
		TextView titleView= getShowTitle(context);
		subTemp.addView(titleView);
		//图片
		ShowImageTitle(context, subTemp);
		
		/** ots 题型的输入框按钮和输入框 */
		LayoutInflater inflater = LayoutInflater.from(context);
		View editAndButton = inflater.inflate(R.layout.question_type_ots, null);
		
		// The box and the start button come from the same inflated layout, so both are added
		// together at the end.
		mEditText = (EditText)editAndButton.findViewById(R.id.editText_test_result);
		
		if(isOTSTest(tempOTSTitle)){
			
		// A segment with fewer than three comma-separated fields throws
		// ArrayIndexOutOfBoundsException on the next lines.
		String[] s = parameter.split(",");
			
		mTestType = s[1];
		mTestTypeDescription = s[2];
		mBtnStartTest = (Button)editAndButton.findViewById(R.id.button_start_test);
		mBtnStartTest.setText(R.string.begin_test_speed);
		mBtnStartTest.setBackgroundResource(R.drawable.btn_login_selector);
		// A stored result hides the button, so a test is offered only while the answer is empty.
		if(TextUtils.isEmpty(Value)) {
			mBtnStartTest.setVisibility(View.VISIBLE);
			mEditText.setVisibility(View.GONE);
		} else {
			mBtnStartTest.setVisibility(View.GONE);
			mEditText.setVisibility(View.VISIBLE);
		}
		mBtnStartTest.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// Type 6 asks the hosting QuestionActivity for its current address and uses a
				// fallback text when that is empty; in any other activity the tap does nothing.
				if(TEST_TYPE_LOCATION_ADDRESS.equals(mTestType)) {
					//首先判断当前是否为问卷作答
					if(mContext instanceof QuestionActivity){
						//获取一次地址信息
						String address = ((QuestionActivity) mContext)
								.getLocationAddress();
						if(TextUtils.isEmpty(address)) {
							address = "暂无位置信息";
						} 
						
						mEditText.setText(address);
						mBtnStartTest.setVisibility(View.GONE);
						mEditText.setVisibility(View.VISIBLE);
					}
				} else {
					// The handler is created inside a click callback, so it is bound to the UI
					// thread's looper, and its messages can touch mEditText there.
					mProgressDialog = DialogManager.showProgressDialog(mContext, R.string.dialog_progress_loading_wait_please);
					mProgressDialog.setCancelable(true);
					mOTSHandler = new OTSHandler();
					mBtnStartTest.setVisibility(View.GONE);
					mEditText.setVisibility(View.VISIBLE);
					//延迟500毫秒，以保证弹框显示出来。
					mOTSHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mOTSHelper = OTSHelper.getInstance(mContext);
							mOTSHelper.setOTSListener(mListener);
							int testCode = getTestCode(mTestType);
							mOTSHelper.startTest(mContext, testCode);
						}
					}, 500);
				}
				

			}
		});
		}

		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		int screenwidth = wm.getDefaultDisplay().getWidth();
		@SuppressWarnings("unused")
		int screenhidth = wm.getDefaultDisplay().getHeight();
		// The title's width is measured with its own paint, so a long title forces the row back to
		// vertical even when single-show is set.
		TextPaint p = titleView.getPaint();
		float len= p.measureText(titleView.getText().toString());
		if(len>=screenwidth){
			subTemp.setOrientation(LinearLayout.VERTICAL);//如果横排长度要超过屏幕宽度就换行
		}
		//需要补充的提示信息
		TextView tvNumOrStr=new TextView(context);
		tvNumOrStr.setTextAppearance(context, Theme.qtitle());
		tvNumOrStr.setBackgroundDrawable(null);
		tvNumOrStr.setTextColor(Color.BLACK);
		// The box becomes non-focusable when the stored "pcimg_m" preference equals 150; it
		// defaults to 0 when absent.
		if(DaTiBaApplication.preference.getInt("pcimg_m", 0)==150){
			mEditText.setFocusable(false);
		}else{
			mEditText.setFocusable(true);
		}
		// Done hides the keyboard and consumes the action; any other action returns false so the
		// default handling still runs.
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{ 
			@Override 
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)  {
			if (actionId == EditorInfo.IME_ACTION_DONE) { 
			InputMethodManager imm = (InputMethodManager) v.getContext() .getSystemService(Context.INPUT_METHOD_SERVICE); 
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0); 
			return true; 
			} 
			return false; 
			} 
			}); 

		// The id is Id with a "0" appended, so Id 12 becomes 120. getValue looks the box up with
		// the same rule, and an Id above 214748364 makes parseInt throw.
		mEditText.setId(Integer.parseInt(Id+"0"));
		// Caps the box at 400 pixels whatever width the page asks for.
		mEditText.setWidth((Width>400?400:Width));//通过页面设置的宽度控制文本框大小
		mEditText.setPadding(5, 2, 5, 2);
		// OTS 题型的输入框只显示结果，不可编辑
		if(isOTSTest(tempOTSTitle)){
			mEditText.setSingleLine(false);
			mEditText.setEnabled(false);
		}
		// Codes not listed get no input type and no checks, and tvNumOrStr stays an empty view
		// that the final length test leaves out.
		switch(validate){//根据验证类型进行处理
		case 1://字符串验证		
			// The check runs on every focus change while the box has text. With min 2 and max 5,
			// "abcdef" (6 characters) triggers the toast and clears the box; with max 0 only the
			// lower bound applies.
			if(min!=0 || max!=0){
					mEditText.setOnFocusChangeListener(
						new android.view.View.OnFocusChangeListener() {
							public void onFocusChange(View v, boolean hasFocus) {
								EditText temp=(EditText) v;
								if(temp.getText().length()>0){
									if(temp.getText().toString().length()<min || max>0 && temp.getText().toString().length()>max){
										getToast(1, mContext, min, max);//Toast提示填写的格式有误——第一个参数为验证类型编号
										temp.setText("");
									}															
								}
						}
					});	
				
				String validateStr=mContext.getString(R.string.validate_string);//"字符串";
				String validateLength=mContext.getString(R.string.validate_length);//"长度是";
				tvNumOrStr=ShowValidatePrompt(mContext, validateStr,validateLength,min,max);//显示信息提示
			}
			break;
		case 2://数字验证
			mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
			if(min!=0 || max!=0){
				mEditText.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener(){
					public void onFocusChange(View v,boolean hasFocus){
							EditText temp=(EditText)v;
							if(temp.getText().toString().length()>0){
								// A value outside min..max clears the box. The 8-character filter
								// below keeps a digit string under Integer.MAX_VALUE, at most
								// 99999999.
								if(Integer.parseInt(temp.getText().toString())<min || max>0 && Integer.parseInt(temp.getText().toString())>max){
								
									getToast(2, mContext, min, max);
									temp.setText("");
								}							
							}
					}
				});
			}
			mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) }); // 限制长度				

			// Unlike code 1, this hint is built even without bounds; with both at 0 it shows only
			// the type label.
			String validateNum=mContext.getString(R.string.validate_number);//"数字";
			String validateBS=mContext.getString(R.string.validate_big_and_small);//"范围是";
			tvNumOrStr=ShowValidatePrompt(mContext, validateNum,validateBS,min,max);//显示信息提示
			break;
		case 3://电话号码验证
			mEditText.setInputType(InputType.TYPE_CLASS_PHONE);
			String validateBS0=mContext.getString(R.string.validate_big_and_small);//"范围是";
			String validatePhone=mContext.getString(R.string.validate_phone);//电话号码
			tvNumOrStr=ShowValidatePrompt(mContext, validatePhone,validateBS0,min,max);//显示信息提示
			break;
		case 4://邮箱验证
			mEditText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);//设置类型为邮箱类型
			String validateBS1=mContext.getString(R.string.validate_big_and_small);//"范围是";
			String validateEmail=mContext.getString(R.string.validate_email);//邮箱
			tvNumOrStr=ShowValidatePrompt(mContext, validateEmail,validateBS1,min,max);//显示信息提示
			break;
		case 5://网址验证
			mEditText.setInputType(InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT);
			String validateBS2=mContext.getString(R.string.validate_big_and_small);//"范围是";
			String validateURL=mContext.getString(R.string.validate_url);//网址
			tvNumOrStr=ShowValidatePrompt(mContext, validateURL,validateBS2,min,max);//显示信息提示
			break;
		case 6://身份证验证
			mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
			String validateBS3=mContext.getString(R.string.validate_big_and_small);//"范围是";
			String validateIdCard=mContext.getString(R.string.validate_id_card);//身份证号码
			tvNumOrStr=ShowValidatePrompt(mContext, validateIdCard,validateBS3,min,max);//显示信息提示
			break;
		case 7://邮政编码
			mEditText.setInputType(InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
			String validateBS4=mContext.getString(R.string.validate_big_and_small);//"范围是";
			String validatePostCode=mContext.getString(R.string.validate_post_code);//邮政编码
			tvNumOrStr=ShowValidatePrompt(mContext, validatePostCode,validateBS4,min,max);//显示信息提示
			break;
		case 8://日期验证
			// Not focusable, so no keyboard appears; a tap opens a date picker that writes
			// "yyyy-MM-dd", and no hint view is added.
			mEditText.setFocusable(false);
			// 输入框日期的监听
			mEditText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder dialog=new AlertDialog.Builder(mContext);
					dialog.setTitle(mContext.getString(R.string.select_date));// "选择日期" 
					View textEntryView=LayoutInflater.from(mContext).inflate(R.layout.datepicker, null);  
					final DatePicker dp=(DatePicker)textEntryView.findViewById(R.id.datePicker1);
					dialog.setView(textEntryView);
					dialog.setPositiveButton(R.string.dialog_button_ok, new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							int year=dp.getYear();
							int month=dp.getMonth()+1;
							int day=dp.getDayOfMonth();
							mEditText.setText(year+"-"+(month<10?"0"+month:month)+"-"+(day<10?"0"+day:day));
						}
					});
					dialog.setNegativeButton(R.string.dialog_button_clear, new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mEditText.setText(""); 
						}
					});
					dialog.create().show();
				}
			});			
			
			tvNumOrStr=null;
			break;
		case 9://浮点数字验证
			//试用数字不可以输入小数，用浮点数则可以
			mEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			//添加浮点条件限制
			if(min!=0 || max!=0){
				// Text that parseFloat rejects, such as a lone ".", is cleared just like an
				// out-of-range value.
				mEditText.setOnFocusChangeListener(
					new android.view.View.OnFocusChangeListener() {
					public void onFocusChange(View v, boolean hasFocus) {
							EditText temp=(EditText)v;
							if(temp.getText().length()>0){
								try{
									if(Float.parseFloat(temp.getText().toString())<min || max>0 && Float.parseFloat(temp.getText().toString())>max){	
										getToast(2, mContext, min, max);
										temp.setText("");
									}
								}catch(Exception e){
									temp.setText("");
									getToast(2, mContext, min, max);
									e.printStackTrace();
								}					
							}
					}
				});
				String validateBS5=mContext.getString(R.string.validate_big_and_small);//"范围是";
				// The type label is empty here, so the hint shows only the range wording and
				// appears only when bounds are set.
				tvNumOrStr=ShowValidatePrompt(mContext,"",validateBS5, min, max);//显示信息提示
			}
			break;
		case 11://中文字符串验证
			mEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
			mEditText.setOnFocusChangeListener(
					new android.view.View.OnFocusChangeListener() {
						public void onFocusChange(View v, boolean hasFocus) {
							EditText temp=(EditText) v;
							if(temp.getText().length()>0){
								// The text is tested against a pattern for the common CJK
								// ideograph range through Tools.IsRegex. If it fails, the box is
								// cleared with a toast; if it passes, the length is checked when
								// either bound is set.
								boolean isChinese=Tools.IsRegex("[\u4e00-\u9fa5]+", new String(temp.getText().toString().getBytes()));
								if(isChinese){//验证中文
									if(min>0 || max>0){
										if(temp.getText().toString().length()<min || max>0 && temp.getText().toString().length()>max){
											getToast(3, mContext, min, max);
											temp.setText("");
										}	
									}
								}else{
									SystemInfo.Toast(mContext, mContext.getString(R.string.validate_check_inupt_correct_chinese_please));
									temp.setText("");
								}
							}
					}
				});
			String validateStr1 = mContext.getString(R.string.validate_string_cn);//"中文字符串"
			String validateLength1 = mContext.getString(R.string.validate_length);//"长度是"
			tvNumOrStr = ShowValidatePrompt(mContext, validateStr1,validateLength1,min,max);
			break;
		case 12://时间验证
			// A tap opens a time picker; for example hour 7 and minute 30 are written as "07:30".
			// No hint view is added.
			mEditText.setFocusable(false);
			// 输入框的时间的监听
			mEditText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder dialog=new AlertDialog.Builder(mContext);
					dialog.setTitle(mContext.getString(R.string.select_time));// "选择时间" 
					View textEntryView=LayoutInflater.from(mContext).inflate(R.layout.timepicker, null);
					final TimePicker tp=(TimePicker)textEntryView.findViewById(R.id.timePicker1);
					tp.setIs24HourView(false);
					dialog.setView(textEntryView);
					dialog.setPositiveButton(R.string.dialog_button_ok, new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							int hour=tp.getCurrentHour();
							int minute=tp.getCurrentMinute();
							mEditText.setText((hour<10?"0"+hour:hour)+":"+(minute<10?"0"+minute:minute));
						}
					});
					dialog.setNegativeButton(R.string.dialog_button_clear, new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mEditText.setText("");
						}
					});
					dialog.create().show();
				}
			});			
			
			tvNumOrStr=null;
			break;		
		case 13://手机验证
			mEditText.setInputType(InputType.TYPE_CLASS_PHONE);
			String validateMobile=mContext.getString(R.string.input_correct_phone_number);//"请输入正确的手机号码";
			// Null bounds make ShowValidatePromptnew show just the hint in parentheses; no focus
			// check is attached for codes 13 and 14.
			tvNumOrStr=ShowValidatePromptnew(mContext, validateMobile,"",null, null);//显示信息提示
			break;
		case 14://固话验证
			mEditText.setInputType(InputType.TYPE_CLASS_PHONE);
			String validateLandline=mContext.getString(R.string.input_correct_phone_number);//"请输入正确的手机号码";
			tvNumOrStr=ShowValidatePromptnew(mContext, validateLandline,"",null, null);//显示信息提示
			break;
		case 16://时间验证
			mEditText.setFocusable(false);
			// 输入框的时间的监听
			mEditText.setOnClickListener(new DateTimePickerListener());
			tvNumOrStr=null;
			break;
		}
		
		
		// The style is applied after the validation setup, so it overrides any text appearance set
		// above.
		if(isMultiRow){
			mEditText.setTextAppearance(context, Theme.mtextStyle());
		}else{
			mEditText.setTextAppearance(context, Theme.textStyle());
		}
		
		// The stored answer is written last, after listeners are attached; a focus listener fires
		// only when focus changes, not on this call.
		mEditText.setText(Value);
		subTemp.addView(editAndButton);

		QuestionContent.addView(subTemp);

		// Codes 8, 12 and 16 set the hint to null, and unlisted codes leave it empty; in both
		// cases no hint row is added.
		if(tvNumOrStr!=null && tvNumOrStr.getText().length()>0)
			QuestionContent.addView(tvNumOrStr);						
		return QuestionContent;		
	}

	@Override
	public void getValue(Activity context) {
		try{
			TextView tv=(TextView)context.findViewById(Integer.parseInt(Id+"0"));
			Value=tv.getText().toString();
		}catch(Exception e){
			Value="";
			e.printStackTrace();
		}
	}

	@Override
	public void setValue(Map<String, String> results) {
		Value="";
		
		String qValue;
		if(_validateType == ValidateType.Number) {
			qValue=results.get(QTag+"_Num");
		}else {
			qValue=results.get(QTag+"_QOpen");
		}
		if(qValue != null && !"".equals(qValue) && !qValue.equals("-1")){
			Value=qValue;
			isHavaValue=true;
		}
		
		super.setValue(results);
	}

	@Override
	protected QuestionModdle clone() throws CloneNotSupportedException {
		OpenQuestion q = new OpenQuestion();
		q.Type=Type;
		q.Title=Title;
		q.IsMust=IsMust;
		q.IsRandom=IsRandom;
		q.IsShow=IsShow;
		q.OScript=OScript;
		q.QScript=QScript;
		q.JScript=JScript;
		q.Options=Options;		
		return q;
	}
	@Override
	public void getInsertResultSql() {		
		super.getInsertResultSql();

		if(_validateType == ValidateType.Number) {
			Field="[" + QTag + "_Num],";
		}else {
			Field="[" + QTag + "_QOpen],";
		}
		Value="'"+Value.replace("'","").replace(",","")+"',";
	}
	@Override
	public void getMonitorInsertResultSql(){
		if(_validateType == ValidateType.Number) {
			Field="[" + QTag + "_Num],";
		}else {
			Field="[" + QTag + "_QOpen],";
		}
		
		MonitorValue="'"+Value.replace("'","").replace(",","")+"',";
	}
	@Override
	public int getMin() {
		return min;
	}

	@Override
	public int getMax() {
		return max;
	}
	
	/**
	 * 提示验证框的来源及验证方式
	 * @param id：判断验证类型
	 * @param context：当前Activity
	 * @param min：验证条件最小值
	 * @param max：验证条件最大值
	 */
	public void getToast(int id,Activity context,int min,int max){
		// The range part reads must_in + "min-max" + must_between. Id 1 toasts it after the
		// string-length labels; id 3 adds the Chinese-string label in front.
		String prompt=context.getString(R.string.must_in)+""+min+"-"+max+""+context.getString(R.string.must_between);//"必须在"；"之间的值"
		switch(id){//id为验证条件编号
		case 1://字符串长度
			String validateStr=context.getString(R.string.validate_string);//"字符串";
			String validateLength=context.getString(R.string.validate_length);//"长度是";
			SystemInfo.Toast(context, validateStr+","+validateLength+prompt);
			break;
		case 3://中文字符串长度
			String validateStr1=context.getString(R.string.validate_string);//"字符串";
			String validateLength1=context.getString(R.string.validate_length);//"长度是";
			String validateStrCn=context.getString(R.string.validate_string_cn);//"中文字符串";
			SystemInfo.Toast(context, validateStrCn+validateStr1+"，"+validateLength1+prompt);
			break;
		}
	}
	
	/**
	 * With min 2, max 5 and label "Number", the text is "(Number" + item + must_in + "2-5" +
	 * must_between + ")". With both bounds at 0 only "(Number)" is shown. The boxed bounds are
	 * unboxed in the comparison, so they must not be null.
	 */
	public TextView ShowValidatePrompt(Activity act,String validateType,String validateitem,Integer minNum,Integer maxNum){
		TextView myView = new TextView(act);
		myView.setBackgroundDrawable(null);
		//通过工厂模式获取样式接口创建样式
		sizeInterface Theme=sizeFactory.createStyle();
		
		String prompt=validateType;
		String prompt1=validateitem+act.getString(R.string.must_in)+""+minNum+"-"+maxNum+""+act.getString(R.string.must_between);//"必须在"；"之间
		if(minNum==0 && maxNum==0){//"*此题不做条件验证"
			myView.setText("("+prompt+")");
		}else{
			myView.setText("("+prompt+prompt1+")");
		}
		myView.setTextColor(Color.RED);
		myView.setTextAppearance(act, Theme.mtextStyle());
		myView.setPadding(5, 1, 0, 1);
		myView.setSingleLine(true);
		return myView;
	}
	
	//手机固话验证专用
	public TextView ShowValidatePromptnew(Activity act,String validateType,String validateitem,String minNum,String maxNum){
		TextView myView=new TextView(act);
		myView.setBackgroundDrawable(null);
		//通过工厂模式获取样式接口创建样式
		sizeInterface Theme=sizeFactory.createStyle();
		
		String prompt=validateType;
		String prompt1=validateitem+act.getString(R.string.must_in)+""+minNum+"-"+maxNum+""+act.getString(R.string.must_between);//"必须在"；"之间
		if(minNum==null && maxNum==null){
			myView.setText("("+prompt+")");
		}else{
			myView.setText("("+prompt+prompt1+")");
		}
		myView.setTextColor(Color.RED);
		myView.setTextAppearance(act, Theme.mtextStyle());
		myView.setPadding(5, 1, 0, 1);
		myView.setSingleLine(true);
		return myView;
	}
	
	/**
	 * Returns "" when the file does not exist. Otherwise each line is read as GB2312 and split on
	 * commas. Until a value column is found (avgIndex 0), every line is treated as a header; after
	 * that each long enough row adds its value. The text always ends with the see_detail_in string
	 * and the zip name, and an exception returns whatever text was built so far.
	 */
	private String parseCSV(String filePath, int times, String zipName) {
		InputStreamReader ir = null;
		BufferedReader br = null;
		StringBuilder resultStr = new StringBuilder();
		try {
			int avgIndex = 0;
			int urlIndex = 0;
			File file = new File(filePath);
			if (file.exists()) {
				ir = new InputStreamReader(new FileInputStream(file), "GB2312");
				br = new BufferedReader(ir);
				String line;
				while ((line = br.readLine()) != null) {
					line = EncodingUtils.getString(line.getBytes(), "utf-8");
					String[] elements = line.split(",");
					if (elements.length > avgIndex) {
						if(avgIndex > 0) {
							// Upload and download types append each row's average-speed cell
							// followed by ",\n".
							if (TEST_TYPE_DOWNLOAD_FINE.equals(mTestType) || TEST_TYPE_UPLOAD_FINE.equals(mTestType)) {
								resultStr.append(elements[avgIndex]);
								resultStr.append(",");
								resultStr.append("\n");
							}
							else if (TEST_TYPE_WEB_SCAN.equals(mTestType)) {
								// 只记录时延为数字的行
								if (urlIndex > 0 && isDigits(elements[avgIndex])) {
									resultStr.append("网址: ");
									resultStr.append(elements[urlIndex]);
									resultStr.append(" 时延: ");
									resultStr.append(elements[avgIndex]);
									resultStr.append("\n");
								}
							}
						}
						else {
							// 在表头中查找平均速率/平均时延及网址所在的列
							for (int i = 0; i < elements.length; i++) {
								// For upload and download, the first header cell containing the
								// average-speed text fixes the column and writes the three_times
								// label and the header name.
								if (TEST_TYPE_DOWNLOAD_FINE.equals(mTestType) || TEST_TYPE_UPLOAD_FINE.equals(mTestType)) {
									if (elements[i].contains(mContext.getString(R.string.average_speed))) {
										avgIndex = i;
										resultStr.append(mContext.getString(R.string.three_times));
										resultStr.append(elements[i]);
										resultStr.append(": ");
										break;
									}
								} 
								else if (TEST_TYPE_WEB_SCAN.equals(mTestType)) {
									// For web scan, the first average-time header fixes the value
									// column, while the URL column is taken from the last header
									// cell that matches.
									if (elements[i].contains(mContext.getString(R.string.average_time))
											&& avgIndex == 0) {
										avgIndex = i;
										resultStr.append(elements[i]);
										resultStr.append(":\n");
									}
									if (elements[i].contains(mContext.getString(R.string.web_url))) {
										urlIndex = i;
									}
								}
							}
						}
					}	
				}
				resultStr.append(mContext.getString(R.string.see_detail_in));
				resultStr.append(zipName);
			}
		} catch (Exception e) {
			LogTracer.printException(e);
		} finally {
			if(ir != null) {
				try {
					ir.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(br != null) {
				try {
					ir.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return resultStr.toString();
	}

	/**
	 * True whenever Float.parseFloat accepts the text, so "1.5", "-3" and "1e2" pass as well as
	 * "NaN" and "Infinity"; "" and "-" fail.
	 */
	private boolean isDigits(String str) {
	    try {
	        Float.parseFloat(str);    
	    } catch(Exception e) {
	        return false;
	    }
	    return true;

	}
	/**
	 * The current local date as underscore-separated year, month and day.
	 */
	public String getDate(){
		SimpleDateFormat sDateFormat    = new SimpleDateFormat("yyyy_MM_dd"); 
		String nowTime=sDateFormat.format(new Date()); 
		return nowTime;
	}
	
	/**
	 * 获取详细时间
	 */
	public String getDateDetails(){
		SimpleDateFormat sDateFormat    = new SimpleDateFormat("yyyyMMddHHmmssSSS"); 
		String nowTime=sDateFormat.format(new Date());
		Date d;
		String datetime="";
		try {
			d = sDateFormat.parse(nowTime);
			long l = d.getTime();
			datetime=String.valueOf(l);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return datetime;
	}
	/**
	 * Runs on the UI thread that created it: GET_CSV_TEST puts the parsed text into the box and
	 * Value, and GET_CSV_IS_EMPTY shows an error toast.
	 */
	private class OTSHandler extends Handler{
		
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case GET_CSV_TEST:
				String str = (String) msg.obj;
				mEditText.setText(str);
				Value = str;
				break;
			case GET_CSV_IS_EMPTY:
				SystemInfo.Toast(mContext, R.string.get_data_error_try_later);
				break;
			}
		}
	}
	
	/**
	 * Any type not listed, including "6", yields 0.
	 */
	private int getTestCode(String testType) {
		int testCode = 0;
		if(TEST_TYPE_WEB_SCAN.equals(testType)) { 
			testCode = 4991;
		} else if(TEST_TYPE_UPLOAD_FINE.equals(testType)) {
			testCode = 6431;
		} else if(TEST_TYPE_DOWNLOAD_FINE.equals(testType)) {
			testCode = 4231;
		} else if(TEST_TYPE_DEVICE_INFO.equals(testType)) {
			testCode = 4921;
		} else if(TEST_TYPE_NET_INFO.equals(testType)) {
			testCode = 4291;
		}
		return testCode;
	}
	
	/**
	 * An empty parse result is sent as GET_CSV_IS_EMPTY; any other text is sent as GET_CSV_TEST
	 * with the text attached. Both go through mOTSHandler so the UI work runs on its thread.
	 * Exceptions are only printed.
	 */
	private void setTestResult(String filePath, String zipName){
		try {
			String str = parseCSV(filePath,1,zipName);
			if("".equals(str)) {
				Message msg = Message.obtain(mOTSHandler, GET_CSV_IS_EMPTY);
				mOTSHandler.sendMessage(msg);
			} else if("-1".equals(str)) {
				SystemInfo.Toast(mContext, R.string.get_data_incorrect_try_later);
			} else if ("-2".equals(str)) {
				SystemInfo.Toast(mContext, R.string.you_have_no_data_press_start_test);
			} else if ("-3".equals(str)) {
				SystemInfo.Toast(mContext, R.string.test_error_try_again);
			} else{
				Message msg = Message.obtain(mOTSHandler, GET_CSV_TEST, str);
				mOTSHandler.sendMessage(msg);			
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The name is project code, user id and description joined by "@", then "_" and the epoch
	 * milliseconds, so project "P1", user "u9" and description "web" give
	 * "P1@u9@web_<millis>.zip". The directory is created if missing. Errors are printed, and null
	 * is returned when no archive file exists afterwards.
	 */
	private File zipFile(String filePath) {
		String projectCode = QuestionActivity.getCurrentProjectCode();
		String userId = DaTiBaApplication.getUserInfo().getUserId();
		// 压缩文件
		File zipDir = new File(DTBConstants.UPLOAD_ZIP_DIRECTORY );
		if(!zipDir.exists()){
			zipDir.mkdirs();
		}
		String zipedFileName = projectCode + AT + userId + AT + mTestTypeDescription
					+ "_" + getDateDetails() + ".zip";
		String zipedFilePath = DTBConstants.UPLOAD_ZIP_DIRECTORY + zipedFileName;
		try {
				RarUtils.zipFolder(filePath, zipedFilePath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		File zippedFile = new File(zipedFilePath);
		if(!zippedFile.exists()) {
			zippedFile = null;
		}
		return zippedFile;
	}
	
	/**
	 * A null file is only logged; otherwise the name, absolute path and the "setOTS.action" URL on
	 * SERVER_URL5 are handed to the task engine's upload.
	 */
	private void uploadZipFile(File zipedFile) {
		if(zipedFile == null) {
			LogTracer.printLogLevelDebug(TAG, "uploadZipFile, zipFile is null!");
		} else {
		String zippedName = zipedFile.getName();
		String archivePath = zipedFile.getAbsolutePath();
		String actionUrl = SerUrlS.SERVER_URL5+"setOTS.action";
		DTBTaskEngine.getInstance().doUploadZipFile(zippedName, archivePath, actionUrl);
		}
	}
}
