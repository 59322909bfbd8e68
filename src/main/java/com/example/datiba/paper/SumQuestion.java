/*
 * Shows a title plus one label and numeric field per visible sub-question. It reads those fields
 * back into each sub-question's Value and puts their running total in this question's Value. It
 * also restores answers from a saved result map and writes one column per row for both the saved
 * and the monitor result. getValue finds the fields by the ids that ShowQuestion gave them, so it
 * works only while those views are in the activity.
 */
package com.example.datiba.paper;

import android.app.Activity;
import android.graphics.Color;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.datiba.servey.sizeFactory;
import com.example.datiba.servey.sizeInterface;

import java.util.Hashtable;
import java.util.Map;

/**
 * 求和题：每行一个数字框，各行之和须等于 Width（检查见 Paper.getPageValue）
 */
public class SumQuestion extends QuestionModdle {

	public SumQuestion() {
	}

	public SumQuestion(Hashtable<String, String> attr) {
		super(attr);
	}

	@Override
	public void SetInitInfo() {

	}

	@Override
	public LinearLayout ShowQuestion(Activity context) {
		sizeInterface Theme = sizeFactory.createStyle();
		LinearLayout q = new LinearLayout(context);
		q.setId(Id);
		q.setOrientation(LinearLayout.VERTICAL);
		q.setPadding(5, 5, 5, 5);
		q.addView(getShowTitle(context));
		ShowImageTitle(context, q);
		for (int i = 0; i < SubQuestion.size(); i++) {
			if (!SubQuestion.get(i).IsShow) {
				continue;
			}
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			TextView tv = new TextView(context);
			tv.setText(SubQuestion.get(i).Title);
			tv.setTextAppearance(context, Theme.mtextStyle());
			tv.setTextColor(Color.BLACK);
			tv.setPadding(5, 2, 5, 2);
			row.addView(tv);
			EditText et = new EditText(context);
			// 输入框的id为 Id 后接行号（从0开始），getValue 按同样规则查找
			et.setId(Integer.parseInt("" + Id + i));
			et.setInputType(InputType.TYPE_CLASS_NUMBER);
			et.setTextAppearance(context, Theme.mtextStyle());
			et.setTextColor(Color.BLACK);
			et.setWidth(180);
			// Prefills the field with the sub-question's current Value, which setValue or an
			// earlier getValue may have set.
			et.setText(SubQuestion.get(i).Value);
			row.addView(et);
			q.addView(row);
		}
		return q;
	}

	/**
	 * 读取各行的值；隐藏的行没有输入框，其值为空。Value 为各行之和，都未填时为空
	 */
	@Override
	public void getValue(Activity context) {
		int sum = 0;
		Value = "";
		for (int i = 0; i < SubQuestion.size(); i++) {
			// A hidden row has no field, so its value is read as "".
			TextView et = (TextView) context.findViewById(Integer.parseInt("" + Id + i));
			SubQuestion.get(i).Value = et == null ? "" : et.getText().toString().trim();
			if (!"".equals(SubQuestion.get(i).Value)) {
				try {
					// Non-numeric text stays in the row's Value but adds nothing to the sum. For
					// example, with rows "3", "" and "x", Value is "3". If every row is empty,
					// Value stays "".
					sum += Integer.parseInt(SubQuestion.get(i).Value);
				} catch (NumberFormatException e) {
				}
				Value = "" + sum;
			}
		}
	}

	@Override
	public void setValue(Map<String, String> results) {
		for (int i = 0; i < SubQuestion.size(); i++) {
			// Keys match getInsertResultSql's column names with the brackets stripped by Result.
			// An empty value or "-1" means no answer, and that row is left unchanged.
			String qValue = results.get(QTag + "_" + (i + 1) + "_Num");
			if (qValue != null && !"".equals(qValue) && !qValue.equals("-1")) {
				SubQuestion.get(i).Value = qValue;
				isHavaValue = true;
			}
		}
	}

	/**
	 * 每行一列 [Q_行号_Num]，行号从1开始
	 */
	@Override
	public void getInsertResultSql() {
		// Overwrites the total held in Value with result text, so getValue must run again before
		// the total is read.
		Field = "";
		Value = "";
		for (int i = 0; i < SubQuestion.size(); i++) {
			// Each entry ends with a comma, and single quotes in values are doubled so
			// Result.parseValues can read them back. For example, QTag Q5 with rows "3" and "7"
			// gives Field "[Q5_1_Num],[Q5_2_Num]," and Value "'3','7',".
			Field += "[" + QTag + "_" + (i + 1) + "_Num],";
			Value += "'" + SubQuestion.get(i).Value.replace("'", "''") + "',";
		}
	}

	@Override
	public void getMonitorInsertResultSql() {
		Field = "";
		MonitorValue = "";
		for (int i = 0; i < SubQuestion.size(); i++) {
			// Uses the same columns as getInsertResultSql but writes the values to MonitorValue,
			// leaving Value untouched; Field is shared and reset by both methods.
			Field += "[" + QTag + "_" + (i + 1) + "_Num],";
			MonitorValue += "'" + SubQuestion.get(i).Value.replace("'", "''") + "',";
		}
	}
}
