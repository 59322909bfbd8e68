/*
 * A drop-down question. A Spinner with id Id+"0" lists "no answer" at position 0, followed by the
 * option titles. Value holds the chosen position as a string, and an empty string means no answer.
 * getInsertResultSql turns Value into an SQL fragment.
 */
package com.example.datiba.paper;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.example.datiba.servey.R;
import com.example.datiba.tools.SystemInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 下拉选择题
 * 
 */
public class DropSelectQuestion extends QuestionModdle {

	public DropSelectQuestion() {
		super();
	}

	public DropSelectQuestion(Hashtable<String, String> attr) {
		super(attr);
	}

	@Override
	public LinearLayout ShowQuestion(final Activity context) {
		LinearLayout q = new LinearLayout(context); // 声明LinearLayout组
		q.setId(Id); // 设置ID
		q.setOrientation(LinearLayout.VERTICAL); // 设定方向
		q.setPadding(5, 5, 5, 5); // 设置例行padding
		// 题目文字
		q.addView(getShowTitle(context));
		ShowImageTitle(context, q);
		// act is static, so it points to the Activity of the most recently shown drop-down
		// question, for every instance.
		act = context;// 增加一个静态变量指向当前的界面
		try {
			Spinner sp = new Spinner(context);
			sp.setId(Integer.parseInt(Id + "0"));
			sp.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			List<String> list = new ArrayList<String>();
			OptionList options = Options;

			list.add(context.getString(R.string.no_answer));// "不回答"默认空值
			for (int k = 0; k < options.size(); k++) {
				list.add(options.get(k).Title);
			}
			// 初始化ArrayAdapter
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
					android.R.layout.simple_spinner_item, list);
			// 设置样式
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// 绑定adapter到下拉框
			sp.setAdapter(adapter);
			sp.setPrompt(context.getString(R.string.select_item_please));
			q.addView(sp);
			// A stored Value is a list position, so "2" selects the second option; a value that is
			// not a number ends in the catch below.
			if (!"".equals(this.Value.trim()))
				sp.setSelection(Integer.parseInt(this.Value));

		} catch (Exception e) {
			SystemInfo.Toast(context, e.toString());
			// If building the view fails, the caller gets null instead of a layout.
			q = null;
		}
		return q;

	}

	/**
	 * 设置答案的值
	 * 
	 * @param results
	 */
	@Override
	public void setValue(Map<String, String> results) {
		String qValue = results.get(QTag);
		if (qValue != null) {
			this.Value = qValue;
			// Only a non-empty value other than "-1" counts as answered, because "-1" is what
			// getInsertResultSql stores for no answer.
			if (!"".equals(qValue) && !qValue.equals("-1")) isHavaValue = true;
		}
	}

	/**
	 * 获得当前状态的结果
	 */
	@Override
	public void getValue(Activity context) {
		try {
			Spinner sp = (Spinner) context.findViewById(Integer.parseInt(Id
					+ "0"));
			if (sp != null) {
				// ArrayAdapter item ids equal positions. Position 0 (no answer) clears Value.
				this.Value = sp.getSelectedItemId() != 0 ? sp.getSelectedItemId() + "" : "";
			}
		} catch (Exception e) {
			SystemInfo.Toast(context, e.toString());
		}
	}

	@Override
	public void SetInitInfo() {

	}

	/**
	 * 获得插入数据库的更新语句片段
	 */
	@Override
	public void getInsertResultSql() {
		super.getInsertResultSql();
		Field = "";

		String newQtag = "[" + QTag;
		Field = newQtag + "],";

		if (!"".equals(this.Value)) {
			// After this, Value holds a quoted fragment instead of the position: "2" becomes
			// "'2',", and a value like a'b would become "'a''b',".
			Value = "'" + Value.replace("'", "''") + "',";
		} else
			Value = "'-1',";

	}

	@Override
	public void getMonitorInsertResultSql() {
		// Unlike getInsertResultSql, this writes MonitorValue and leaves Value as it is.
		super.getInsertResultSql();
		Field = "";

		String newQtag = "[" + QTag;
		Field = newQtag + "],";

		if (!"".equals(this.Value)) {
			MonitorValue = "'" + Value.replace("'", "''") + "',";
		} else
			MonitorValue = "'-1',";

	}

	/**
	 * These fields are static, so one value is shared by every DropSelectQuestion.
	 */
	public static Spinner spi;
	public static Paper pa = null;
	public static Activity act = null;

	// 增加一个当前类指向
	public static QuestionModdle qu = null;

}
