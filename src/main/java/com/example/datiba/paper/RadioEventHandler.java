/*
 * Click listener attached to each radio button in a table row. When a button is clicked, it
 * unchecks every other RadioButton that sits directly in the same parent and skips all other child
 * views. The parent must be a ViewGroup.
 */
package com.example.datiba.paper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

/**
 * 表格题单选行的点击监听：行内的单选按钮不在RadioGroup中，
 * 点击一个时取消同一行的其他按钮，使每行只能单选
 */
public class RadioEventHandler implements View.OnClickListener {

	public RadioEventHandler() {
	}

	@Override
	public void onClick(View v) {
		ViewGroup row = (ViewGroup) v.getParent();
		for (int i = 0; i < row.getChildCount(); i++) {
			View child = row.getChildAt(i);
			if (child != v && child instanceof RadioButton) {
				((RadioButton) child).setChecked(false);
			}
		}
	}
}
