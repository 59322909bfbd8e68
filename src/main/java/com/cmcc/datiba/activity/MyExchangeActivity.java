/*
 * Shows an exchange screen whose layout is inflated in onCreate. initview then looks up the views
 * and registers this activity as the click listener for the back image and the commit button, and
 * onClick closes the screen when the back image is tapped.
 */
package com.cmcc.datiba.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.datiba.servey.R;

public class MyExchangeActivity extends BaseActivity implements View.OnClickListener{
	
	
	/**
	 * These view references are filled in by initview and stay null until onCreate has called it.
	 */
	private ImageView myexchange_back;
	private ImageView myexchange_icon;
	private TextView myexchange_yue;
	private TextView myexchange_phone;
	private TextView myexchange_name;
	private TextView myexchange_phong_address;
	private TextView myexchange_extext;
	private TextView myexchange_exjifen;
	private Button myexchange_commit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myexchange);
		// initview must run after setContentView, because findViewById searches the layout that
		// call inflates.
		initview();
	}
	
	private void initview(){
		myexchange_back=(ImageView) findViewById(R.id.myexchange_back);
		myexchange_icon=(ImageView) findViewById(R.id.myexchange_icon);
		myexchange_yue=(TextView) findViewById(R.id.myexchange_yue);
		myexchange_phone=(TextView) findViewById(R.id.myexchange_phone);
		myexchange_name=(TextView) findViewById(R.id.myexchange_name);
		myexchange_phong_address=(TextView) findViewById(R.id.myexchange_phong_address);
		myexchange_extext=(TextView) findViewById(R.id.myexchange_extext);
		myexchange_exjifen=(TextView) findViewById(R.id.myexchange_exjifen);
		myexchange_commit=(Button) findViewById(R.id.myexchange_commit);
		
		myexchange_back.setOnClickListener(this);
		myexchange_commit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks are told apart by view id, since one listener serves both registered views.
		switch (v.getId()) {
		case R.id.myexchange_back:
			finish();
			break;
		default:
			break;
		}
	}

}
