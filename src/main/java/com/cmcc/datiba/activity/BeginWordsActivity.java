/*
 * Shows a project's opening text before a survey starts. It reads the project info and survey XML
 * from the launching intent and renders the begin words as HTML under the project name. The start
 * button opens the question screen and finishes this one, so back navigation skips this page.
 */
package com.cmcc.datiba.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cmcc.datiba.bean.ProjectInfo;
import com.cmcc.framework.log.LogTracer;
import com.example.datiba.servey.R;

public class BeginWordsActivity extends BaseActivity{
	
	private TextView titlebar = null ;
	private TextView beginWords = null ;
	private Button startSurvey = null ;
	
	//上一界面传过来的实参
	private String mXmlPagerStr ; //试卷的XML
	
	private ProjectInfo mProjectInfo;	// 项目信息
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_beginwords); 
		
		titlebar = (TextView)findViewById(R.id.titlebar) ;
		beginWords = (TextView)findViewById(R.id.beginWords) ;
		startSurvey = (Button)findViewById(R.id.startSurvey);
		
		Intent intent = getIntent();
		// The project info extra is required, since its name and begin words are read right away.
		mProjectInfo = intent.getParcelableExtra("intent_extra_name_project_info");
		mXmlPagerStr = intent.getStringExtra("intent_extra_name_xml_pager");
		
		String prname = mProjectInfo.getPr_Name();
		String beginWordsHtml = mProjectInfo.getPr_BeginWords();
		LogTracer.printLogLevelDebug(TAG, "开始语界面显示额开始于内容==" + Html.fromHtml(beginWordsHtml));
		titlebar.setText(prname);
		// Html.fromHtml turns the markup in the begin words into styled text, so tags are rendered
		// rather than shown literally.
		beginWords.setText(Html.fromHtml(beginWordsHtml));
		startSurvey.setText(getString(R.string.start_survey));
		startSurvey.setOnClickListener(new startSurveyClickListener());
	}
	
	class startSurveyClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// A fresh intent carries the XML pager, the project info and, for a resumed sample, its
			// sample info.
			Intent intent = new Intent(BeginWordsActivity.this, QuestionActivity.class);
			// putExtras copies every extra of the incoming intent first, so the explicit puts that
			// follow overwrite those same keys with the values read in onCreate.
			intent.putExtras(getIntent());
			intent.putExtra("intent_extra_name_xml_pager", mXmlPagerStr);
			intent.putExtra("intent_extra_name_project_info", mProjectInfo);
			startActivity(intent);
			
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes this screen; the key event is still passed on to the default handler.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
