/*
 * Builds and stores a picture question: a title with any "[s...e]" section removed, a text box
 * with optional length checks, a tip, and a grid of picture paths. dataList, piclist, mGridView
 * and gridImageAdapter are static, so all PictureQuestion instances share them. getInsertResultSql
 * encodes dataList into a bracketed, "="-separated string, and setValue decodes that string back
 * into dataList. getMonitorInsertResultSql reads the piclist built by getInsertResultSql, so it
 * must be called after it.
 */
package com.example.datiba.paper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.cmcc.datiba.adapter.GridImageAdapter;
import com.cmcc.datiba.view.CoustemGrideView;
import com.cmcc.framework.log.LogTracer;
import com.example.datiba.servey.R;
import com.example.datiba.servey.sizeFactory;
import com.example.datiba.servey.sizeInterface;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PictureQuestion extends QuestionModdle{


	private EditText mEditText;
	private String mQuestionTitle="";
	private static final String TAG = "PictureQuestion";

	/**
	 * The static grid view and adapter are replaced each time ShowQuestion runs.
	 */
	public static GridView mGridView;
	public static GridImageAdapter gridImageAdapter;
	/**
	 * Holds the picture paths shown in the grid, including the "camera_default" placeholder.
	 * setValue replaces its entries with the loaded answer's.
	 */
	public static ArrayList<String>dataList = new ArrayList<String>();
	/**
	 * getInsertResultSql clears and refills this list, and getMonitorInsertResultSql reads it.
	 */
	public static ArrayList<String>piclist = new ArrayList<String>();

	/**
	 * These are length bounds for the text box. When both are 0, no check is installed; a max of 0
	 * alone means no upper limit.
	 */
	public int max = 0;
	public int min = 0;

	Activity mContext=null;

	private String parameter;
	Date date = new Date();
	long time = date.getTime();
	/**
	 * This is the construction time in milliseconds, as text. It prefixes every stored picture
	 * entry.
	 */
	String dateline = time + "";

	public PictureQuestion() {
		super();
	}

	/**
	 * attr must hold numeric "max" and "min" entries, otherwise parseInt throws
	 * NumberFormatException.
	 */
	public PictureQuestion(Map<String, String> attr) {
		super(attr);
		 
		 max = Integer.parseInt(attr.get("max"));
		 min = Integer.parseInt(attr.get("min"));
	}
	
	
	@Override
	public LinearLayout ShowQuestion(Activity context) {
		// Quotes and commas are removed because getInsertResultSql wraps the value in quotes and
		// separates values with commas.
		Value = Value.replace("'", "").replace(",", "");
		
		 // The original Title is cached only on the first call. This matters because a few lines
		 // below, Title is overwritten with the "[s...e]" section removed.
		 if(mQuestionTitle.trim().length()<=0)  
		 {
			 mQuestionTitle=Title; 
		 } 
		 mContext = context;
		 sizeInterface Theme = sizeFactory.createStyle();
		LinearLayout question = new LinearLayout(context);
        question.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
		question.setId(Id);
		question.setOrientation(LinearLayout.VERTICAL);
		question.setPadding(5, 5, 5, 5);
		
		LinearLayout subTemp = new LinearLayout(context);
		subTemp.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		subTemp.setOrientation(LinearLayout.VERTICAL);
		subTemp.setGravity(Gravity.CENTER_VERTICAL);

		if (mQuestionTitle != null && !"".equals(mQuestionTitle)) {
			try {
				mQuestionTitle = new String(mQuestionTitle.getBytes(), "UTF-8");
			} catch (Exception e) {
				LogTracer.printException(e);
			}
		}
		
		if (mQuestionTitle.indexOf("[s") != -1
				&& mQuestionTitle.lastIndexOf("e]") != -1) {
			// The section runs from the first "[s" to the end of the last "e]". For example,
			// "Shoot[sXe] here" gives parameter "[sXe]" and Title "Shoot here".
			parameter = mQuestionTitle.substring(mQuestionTitle.indexOf("[s"),
					mQuestionTitle.lastIndexOf("e]") + 2);		
			Title=mQuestionTitle.replace(parameter,"");
		} 

		TextView titleView = getShowTitle(context);
		subTemp.addView(titleView);
		
		//图片题的题目是图文混排的；
		ShowImageTitle(context, subTemp);

		//判断是否单行显示
		final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int screenwidth=wm.getDefaultDisplay().getWidth();
		int screenheight=wm.getDefaultDisplay().getHeight();

		//判断长度 是否超过屏幕
		TextPaint paint = titleView.getPaint();
		float len = paint.measureText(titleView.getText().toString());
		if (len >= screenwidth) {
			subTemp.setOrientation(LinearLayout.VERTICAL); //垂直排列
		}
			 TextView tvNumOrStr = new TextView(context);
			 tvNumOrStr.setTextAppearance(context, Theme.qtitle());
			 tvNumOrStr.setBackgroundDrawable(null);
			 tvNumOrStr.setTextColor(Color.BLACK);

			 mEditText = (EditText)LayoutInflater.from(context).inflate(R.layout.item_edit_text, null);
			 mEditText.setOnEditorActionListener(new OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					boolean  handled=false;
					if(actionId==EditorInfo.IME_ACTION_DONE){
						// 点击了完成按钮。隐藏输入法 
						InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						handled = true; 
					}
					return handled;
				}
			});
			 mEditText.setGravity(Gravity.TOP); 
			 mEditText.setLines(8); 
			 
			 // The box's id is Id with a 0 appended, so Id 12 gives 120. getValue looks the box up
			 // by the same id.
			 mEditText.setId(Integer.parseInt(Id+"0"));  
			 mEditText.setWidth(Width>400?400:Width );
			 mEditText.setText(Value);
			 mEditText.setPadding(5, 2, 5, 2);
				
			 // A title with the "[s...e]" marker makes the text box read-only.
			 if(mQuestionTitle.indexOf("[s") != -1 && mQuestionTitle.lastIndexOf("e]") != -1)
			 {
				 mEditText.setSingleLine(false);
				 mEditText.setEnabled(false);
			 }
	
			 if(min != 0 || max != 0)
			 {
				 mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
					
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						EditText temp = (EditText)v;
						if(temp.getText().length()>0) {
							// The check reads as len < min, or max > 0 and len > max. For example,
							// with min 2 and max 5, "abcdef" is cleared when focus changes, and
							// empty text is never cleared.
							if(temp.getText().toString().length() < min || max > 0 && temp.getText().toString().length() > max)
							{
								temp.setText("");
							}
						}
					}
				});
				String validateStr = mContext.getString(R.string.validate_string)  ;
				String validateLength = mContext.getString(R.string.validate_length);
				ShowValidatePrompt(mContext,validateStr,validateLength,min,max);
			 }	
		    
			TextView tvinfo = new TextView(context);
			 tvinfo.setBackgroundDrawable(null);
			 tvinfo.setTextColor(Color.BLACK);
			tvinfo.setText(R.string.picture_question_tips);
			tvinfo.setPadding(3, 25, 3, 15);
			
			//显示上传图片的GridView
			mGridView = new CoustemGrideView(context);
			mGridView.setBackgroundDrawable(null);
			mGridView.setPadding(5, 5, 5, 5);
			mGridView.setHorizontalSpacing(5);
			mGridView.setVerticalSpacing(5);
			mGridView.setNumColumns(4);
			mGridView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			 // The placeholder is added only to an empty list. After setValue loads pictures, the
			 // grid therefore shows only those paths.
			 if (dataList.size() <= 0)
				 {
			                //添加默认图片
				    dataList.add("camera_default");
				 }
			 	 // A new adapter wraps the same shared dataList on every call.
			 	 gridImageAdapter = new GridImageAdapter(context, dataList);
				 mGridView.setAdapter(gridImageAdapter);
			     gridImageAdapter.notifyDataSetChanged();
				 subTemp.addView(mEditText);
				 subTemp.addView(tvinfo);
			     subTemp.addView(mGridView);
				 question.addView(subTemp);
		 
		return question;
	}

	@Override
	public void SetInitInfo() {


	}

	@Override
	protected QuestionModdle clone() throws CloneNotSupportedException {
		PictureQuestion q = new PictureQuestion();
		q.max = max;
		q.min = min;
		q.Type = Type;
		q.Title = Title;
		q.IsMust = IsMust;
		q.IsRandom = IsRandom;
		q.IsShow = IsShow;
		q.OScript = OScript;
		q.QScript = QScript;
		q.JScript = JScript;
		q.Options = Options;
		return q;
	}

	@Override
	public void getValue(Activity context) 
	{
		try {
			// Any failure, such as the box not being found, leaves Value empty.
			EditText tv = (EditText)context.findViewById(Integer.parseInt(Id+"0"));
			Value = tv.getText().toString();

		} catch (Exception e) {
			Value = "";
			e.printStackTrace();
		}

	}
	
	

	@Override
	public void setValue(Map<String, String> results) {
		Value = "";
		String qValue = results.get(QTag + "_Open");
		 // The _QPic entry must exist and be at least two characters long, else this throws. It
		 // reverses getInsertResultSql: "=" goes back to ",", the brackets are stripped, entries
		 // are trimmed and lose their "<time><i>!" prefix, and "@" goes back to "/", so
		 // "[170!@a.jpg= 171!b.jpg]" gives "/a.jpg" and "b.jpg".
		 String  result_pic=results.get(QTag + "_QPic").replace("=", ",");
		 
		 String result_pic1[];
		 result_pic1=result_pic.substring(1, result_pic.length()-1).split(",");
		 dataList.clear();
		 for(int i=0;i<result_pic1.length;i++)
		 {
			 String pic = result_pic1[i].trim().replaceFirst("^\\d+!", "").replace("@", "/");// 还原保存时的编码
			 if(!pic.equals("camera_default") && !"".equals(pic)){
			 dataList.add(pic);
			 }
		 }
		 LogTracer.printLogLevelDebug(TAG,"调试图片题的设置答案0=="+results.toString());

		// An answer of "-1" counts as no answer, and only a real answer sets isHavaValue.
		if (qValue != null && !"".equals(qValue) && !qValue.equals("-1")) {
			Value = qValue;
			isHavaValue = true;
		}
		super.setValue(results);
	}
	
	@Override
	public void getInsertResultSql() {
		piclist.clear();

		//设置保存本地答案库的
		Field = "[" + QTag + "_Open],";
		Field += "[" + QTag + "_QPic],";
		// The Value stored here must still be the raw text; this turns it into "'text',".
		Value = "'" + Value.replace("'", "").replace(",", "") + "',";
		// 对路径进行处理
		 String s_pic_path="";
			// Each path is stored as dateline, then the index, then "!", then the path with "/"
			// turned into "@". With dateline "170", the entry at index 1 holding "/a.jpg" becomes
			// "1701!@a.jpg".
			for (int i = 0; i < dataList.size(); i++) {

				s_pic_path = dataList.get(i);
					 Pattern p = Pattern.compile("/");
						 
					 Matcher m = p.matcher(s_pic_path);
					 
					 s_pic_path = m.replaceAll("@");
					 
					piclist.add(dateline+i+"!"+s_pic_path);
			}
		 String s_list = piclist.toString();
		// ArrayList.toString produces "[x, y]", and the commas become "=", so "[x= y]" is stored
		// inside quotes.
		Value += "'"+s_list.replaceAll(",", "=")+"',";
		
	}
	
	@Override
	public void getMonitorInsertResultSql() {
		Field = "[" + QTag + "_Open],";
		Field += "[" + QTag + "_QPic],";
		// Value is stripped of quotes and commas again before it is quoted for the monitor copy.
		MonitorValue = "'" + Value.replace("'", "").replace(",", "") + "',";
		
		 // This uses the entries built by the last getInsertResultSql call. If that method has not
		 // run, the list is empty and "[]" is stored.
		 String newpath=piclist.toString().replace(",", "=");
		 LogTracer.printLogLevelDebug(TAG,"存到答案里的图片的路径啊=="+newpath);
			MonitorValue += "'"+newpath+"',";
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
	 * The prompt reads "(type)" when both bounds are 0. Otherwise the item text, the must_in
	 * string, "min-max" and the must_between string are appended, so min 2 and max 5 put "2-5" in
	 * the text. The view is returned and not added to any layout.
	 */
	public TextView ShowValidatePrompt(Activity act,String validateType,String validateitem,Integer minNum,Integer maxNum)
    {
		 TextView myView = new TextView(act);
		 myView.setBackgroundDrawable(null);
		 sizeInterface Theme = sizeFactory.createStyle();
    	String prompt = validateType;
    	String prompt1 = validateitem + act.getString(R.string.must_in) + minNum + "-" + maxNum + act.getString(R.string.must_between);
		 if((minNum==0) && (maxNum==0))
		 {
			 myView.setText("("+prompt+")");
		 }
		 else{
			 myView.setText("("+prompt+prompt1+")");
		 }
		 myView.setTextColor(Color.RED);
		 myView.setTextAppearance(act, Theme.mtextStyle());			
		 myView.setPadding(5, 1, 0, 1);
		 myView.setSingleLine(true);
		 
		 return myView;
		
    }

}
