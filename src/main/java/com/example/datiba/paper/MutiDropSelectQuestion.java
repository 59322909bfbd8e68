/*
 * Builds a chain of linked drop-down spinners for one survey question, one spinner per entry in
 * Options, and turns the choices into stored answers. ShowQuestion fills each spinner through
 * getListByLastLevel, which keeps the option values whose LastLevel equals the parent value. A
 * selection listener then refills the spinner whose id is one higher from the value just chosen.
 * Each spinner id joins the question Id and the level index as digits, so getValue, setValue and
 * getInsertResultSql find the spinners again by the same rule. Static fields carry the parent
 * value, level count and question id between these calls, so ShowQuestion must run before the
 * readers.
 */
package com.example.datiba.paper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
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
 * 多级联动下拉框
 */
public class MutiDropSelectQuestion extends QuestionModdle {
    /**
     * This state, but for q, is static, so it belongs to whichever instance last ran ShowQuestion.
     * setValue reads it from here.
     */
    public static Paper pa = null;
    public static Activity act = null;
    public static QuestionModdle qu = null;
    /** This question's layout, as its last ShowQuestion built it. */
    public LinearLayout q;
	/**  当前选项的上级ID  */
	public static String  LastLevel = "0";
    /**  Options的数量  */
	public static int oSize = 0;
    /**  当前第几个spinner控件  */
	public static int nowNum = 0;
    public static int qid = 0;
    public static OptionValueList optionvalues;
    public static Spinner spi;
	public static int x = 0;

	public MutiDropSelectQuestion() {

	}

	public MutiDropSelectQuestion(Hashtable<String, String> attr) {
		super(attr);
	}

	@SuppressWarnings("unchecked")
	@Override
	public LinearLayout ShowQuestion(final Activity context) {
		// A fresh layout is built on every call and replaces q.
		q = new LinearLayout(context);
		qid = this.Id;
		q.setId(qid);
		q.setOrientation(LinearLayout.VERTICAL);
		q.setPadding(5, 5, 5, 5);
		// Reset to "0" so the first spinner lists the top-level values, the ones whose LastLevel
		// is "0".
		LastLevel = "0";
		q.addView(this.getShowTitle(context));// 添加题目内容
		this.ShowImageTitle(context, q);
		act = context;
		try {
			// Stored so that setValue and getValue loop over the same number of levels.
			oSize = Options.size();
			for (int i = 0; i < Options.size(); i++) {
				x = i;
				Spinner sp = new Spinner(context);
				// Id 5 and level 2 give "52", so id 52; the next level's spinner is then found at
				// 52 + 1 = 53.
				sp.setId(Integer.parseInt("" + qid + i));
				sp.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));

				optionvalues = OptionValues;

				// ************** 获取可选项
				List<OptionValue> list = getListByLastLevel(context, nowNum, LastLevel, optionvalues);

				// The list always starts with a no-answer entry whose Value is -2, followed by the
				// values matching LastLevel.
				ArrayAdapter<OptionValue> adapter = new ArrayAdapter<OptionValue>(context,
						android.R.layout.simple_spinner_item, list);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				sp.setAdapter(adapter);
				sp.setPrompt(context.getString(R.string.select_item_please));
				sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
						// The chosen value becomes the parent key used for the next level.
						OptionValue selected = (OptionValue) sp.getSelectedItem();
						String oValue = selected.getValue();
						LastLevel = oValue;
						Spinner newSp = (Spinner) q.findViewById(sp.getId() + 1);
						if (newSp != null) {
							List<OptionValue> list = getListByLastLevel(context, MutiDropSelectQuestion.nowNum,
									MutiDropSelectQuestion.LastLevel, OptionValues);
							if (list.size() == 0) {
								for (int i = 1; i < Options.size() + 1; i++) {
									newSp = (Spinner) q.findViewById(sp.getId() + i);
									if (newSp != null) {
										ArrayAdapter<OptionValue> adapter = new ArrayAdapter<OptionValue>(context,
												android.R.layout.simple_spinner_item, list);
										adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
										newSp.setAdapter(adapter);
									}
								}
							} else {
								// Choosing value "10" gives the next spinner the no-answer entry
								// plus every value whose LastLevel is "10".
								ArrayAdapter<OptionValue> adapter = new ArrayAdapter<OptionValue>(context,
										android.R.layout.simple_spinner_item, list);
								adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								newSp.setAdapter(adapter);
							}
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});
				
				// Level i restores the position saved on the i-th option value; 0 (the no-answer
				// entry) is left as the default. Text that is not a number throws and goes to the
				// catch.
				int SelectedId = Integer.parseInt(this.OptionValues.get(i).getSelectedId());
				if(SelectedId>0){
					sp.setSelection(SelectedId, true);
				}
				
				q.addView(sp);
			}
		} catch (Exception e) {
			// On any failure a message is shown and no layout is returned.
			SystemInfo.Toast(context, e.toString());
			return null;
		}
		return q;
	}

	/**
	 * 根据LastLevel选择的Value获取OptionValue对象集合
	 */
	public List<OptionValue> getListByLastLevel(Context context, int i, String LastLevel, OptionValueList optionvalues) {
		List<OptionValue> list = new ArrayList<OptionValue>();
		OptionValue ov = new OptionValue();
		ov.Text = context.getString(R.string.no_answer);
		ov.Value = "-2";
		list.add(ov);
		// Matching runs only when i is 0 or a parent value is set. With i = 1 and LastLevel "0",
		// only the no-answer entry comes back.
		if (0 == i || !LastLevel.equals("0")) {
			for (int k = 0; k < optionvalues.size(); k++) {
				if (optionvalues.get(k).LastLevel.equals(LastLevel)) {
					// Text and Value are copied into new objects, so the adapters do not hold the
					// question's own entries.
					OptionValue ovk = new OptionValue();
					ovk.Text = optionvalues.get(k).Text;
					ovk.Value = optionvalues.get(k).Value;
					list.add(ovk);
				}
			}
		}
		return list;
	}

	@Override
	public void setValue(Map<String, String> results) {
		// The results map is not read. Values come from the spinners under q, so ShowQuestion
		// must have run. Value ends as the last level's selected position.
		for (int i = 0; i < MutiDropSelectQuestion.oSize; i++) {
			Spinner resSp = (Spinner) q.findViewById(Integer.parseInt("" + qid + i));
			// An ArrayAdapter's item id is its position, so "2" means the third entry, counting
			// the no-answer entry.
			String oSelectId = "" + resSp.getSelectedItemId();
			this.OptionValues.get(i).SelectedId = oSelectId;
			this.Value = oSelectId;
		}
	}

	@Override
	public void SetInitInfo() {

	}

	@Override
	public void getValue(Activity context) {
		try {
			for (int i = 0; i < oSize; i++) {
				// The spinners are looked up in the activity's view tree, so levels not found
				// there keep their old SelectedId.
				Spinner sp = (Spinner) context.findViewById(Integer.parseInt("" + this.Id + i));
				if (sp != null) {
					this.OptionValues.get(i).SelectedId = "" + sp.getSelectedItemId();
				}
			}
		} catch (Exception e) {
			SystemInfo.Toast(context, e.toString());
		}

	}

	@Override
	public void getInsertResultSql() {
		// The base class runs first, and then Field and Value are overwritten.
		super.getInsertResultSql();
		String newQtag = "";
		String newQvalue = "";

		for (int i = 0; i < Options.size(); i++) {
			// There is one column per level, e.g. [Q5_1],[Q5_2], and each value is the option's
			// Value rather than its position. A blank value, or a level not shown, is stored as -1.
			newQtag += "[" + QTag + "_" + (i + 1) + "],";

			Spinner resSp = q == null ? null : (Spinner) q.findViewById(Integer.parseInt("" + Id + i));
			// The no-answer entry keeps its -2. Choices "10" and no answer give Value
			// "'10','-2',".
			String oValue = resSp == null ? "" : ((OptionValue) resSp.getSelectedItem()).getValue();
			if ("".equals(oValue.trim())) {
				oValue = "-1";
			}
			// Single quotes are doubled so the value stays one SQL string literal.
			newQvalue += "'" + oValue.replace("'", "''") + "',";
		}

		Field = newQtag;
		Value = newQvalue;
	}
	
	@Override
	public void getMonitorInsertResultSql() {
		// Unlike the normal insert, this writes a single [QTag] column taken from Value.
		super.getInsertResultSql();
			Field = "";
			String newQtag = "[" + QTag;
			Field += newQtag + "],";
			//如果各选项中不包涵选中项，则为默认-1处理
			if (!"".equals(this.Value)) {
				MonitorValue = "'" + String.valueOf(this.Value).replace("'", "''") + "',";
			} else {
				MonitorValue  = "'-1',";
			}

		
	}
}
