/*
 * Lets the user pick one of three text sizes and saves the choice through SystemInfo only on
 * confirm. On create it loads the stored size and checks the matching radio button: 1 checks
 * ltext, 2 checks mtext and anything else checks htext. The group's listener records 1, 2 or 3 in
 * finalQTextsize. Confirm writes that value and closes the screen, while cancel closes without
 * writing. The views and the chosen value are static fields, so they hold whatever the most
 * recently created instance set.
 */
package com.example.datiba.servey;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cmcc.datiba.activity.BaseActivity;
import com.example.datiba.tools.SystemInfo;

public class TextSizeSet extends BaseActivity {
	/**
	 * 字体大小设置界面
	 */

	public static String configXmlName = "bistone.phone.config";
	// 定义按钮与单选按钮
	private static Button setSize = null;
	private static Button cancel = null;
	private static RadioGroup sizeGrpup = null;
	private static RadioButton ltext = null;
	private static RadioButton mtext = null;
	private static RadioButton htext = null;
	/**
	 * Reset to 0 at each visit, so a choice left by a cancelled visit is not saved. It stays 0
	 * until a radio button is tapped.
	 */
	private static int finalQTextsize = 0;
	// 标题栏
	private TextView titleBar = null;
	private TextView sizeBar = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.textsize);
		// 定义确认按钮
		setSize = (Button) findViewById(R.id.btnSize);
		setSize.setOnClickListener(new setSizeOnClick());
		setSize.setText(R.string.set_size);
		// 定义取消按钮
		cancel = (Button) findViewById(R.id.btnCancel);
		cancel.setOnClickListener(new setCancelOnClick());
		cancel.setText(R.string.dialog_button_cancel);
		// 定义单选按钮
		sizeGrpup = (RadioGroup) this.findViewById(R.id.sizeGroup);
		ltext = (RadioButton) this.findViewById(R.id.Ltext);
		mtext = (RadioButton) this.findViewById(R.id.Mtext);
		htext = (RadioButton) this.findViewById(R.id.Htext);
		ltext.setText(R.string.Lsize);
		mtext.setText(R.string.Msize);
		htext.setText(R.string.Hsize);
		// 设置标题栏
		titleBar = (TextView) findViewById(R.id.setSizeBar);
		titleBar.setText(R.string.set_size);
		// The sizeBar lookup is wrapped so that a failure there, such as a null view, is swallowed
		// and the screen still loads.
		try {
			sizeBar = (TextView) findViewById(R.id.sizeBar);
			sizeBar.setText(R.string.qSize);
		} catch (Exception ex) {
			ex.getMessage();
		}
		// 获取设置好的字体大小
		SystemInfo.getSizeControl(this);
		finalQTextsize = 0;
		if (sizeFactory.sizeControl == 1) {
			ltext.setChecked(true);
		} else if (sizeFactory.sizeControl == 2) {
			mtext.setChecked(true);
		} else
		htext.setChecked(true);// 设置默认选中项
		// 获得在单选按钮中选中的项
		sizeGrpup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					// 重写OnCheckedChangeListener()接口中的onCheckedChanged()方法
					@Override
					public void onCheckedChanged(RadioGroup sizeGrpup,
							int checkedId) {
						// 记录选中的字体大小，点击确认时再保存
						if (ltext.getId() == checkedId) {
							// The values 1, 2 and 3 match the sizeControl values used for the
							// preselection above, so tapping mtext stores 2.
							finalQTextsize = 1;
						} else if (mtext.getId() == checkedId) {
							finalQTextsize = 2;
						} else if (htext.getId() == checkedId) {
							finalQTextsize = 3;
						}
					}
				});
	}

	/** 监听取消点击事件 */
	class setCancelOnClick implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			/* 点击取消按钮，退出字体大小设置界面 */
			finish();
		}
	}

	/** 监听确认点击事件 */
	class setSizeOnClick implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			/* 点击确认按钮，保存选中的字体大小并退出 */
			switch (finalQTextsize) {
			case 1: {
				SystemInfo.setSizeControl(TextSizeSet.this, finalQTextsize);
				finish();
			}
				break;
			case 2: {
				SystemInfo.setSizeControl(TextSizeSet.this, finalQTextsize);
				finish();
			}
				break;
			case 3: {
				SystemInfo.setSizeControl(TextSizeSet.this, finalQTextsize);
				finish();
			}
				break;
			default: {
				// A value of 0 means no button was tapped this visit, so the screen closes and the
				// stored size stays unchanged.
				finish();
			}
				break;
			}
		}
	}
}
