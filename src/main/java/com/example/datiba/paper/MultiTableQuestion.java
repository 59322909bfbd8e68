/*
 * Shows a grid question whose sub-questions are stored row by row in SubQuestion, Width per row,
 * and moves their answers between views, a saved result map and SQL column and value lists.
 * ShowQuestion draws a header row of column titles, then one row per group of Width sub-questions.
 * Open sub-questions get a text box and the rest get a drop-down, each with an id made from Id
 * followed by its 1-based index. getValue reads those ids back into each sub-question's Value.
 * SetInitInfo must run before setValue and both SQL builders, since they walk rowTitles and
 * columnCount rather than SubQuestion's size.
 */
package com.example.datiba.paper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.cmcc.datiba.activity.DaTiBaApplication;
import com.cmcc.datiba.view.CustomScrollView;
import com.example.datiba.servey.R;
import com.example.datiba.servey.sizeFactory;
import com.example.datiba.servey.sizeInterface;
import com.example.datiba.tools.StaticObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 多表列题
 */
public class MultiTableQuestion extends QuestionModdle {

	/**
	 * 列数
	 */
	private int columnCount = 0;
	/**
	 * Filled by SetInitInfo with the row title of each row's first sub-question; its length is the
	 * row count that setValue and the SQL builders loop over.
	 */
	private String[] rowTitles = null;

	public MultiTableQuestion() {

	}

	public MultiTableQuestion(Map<String, String> attr) {
		super(attr);
	}

	@Override
	public LinearLayout ShowQuestion(Activity context) {
		sizeInterface Theme = sizeFactory.createStyle();
		LinearLayout q = new LinearLayout(context);
		q.setId(Id);
		q.setOrientation(LinearLayout.VERTICAL);
		q.setPadding(5, 5, 5, 5);
		q.addView(this.getShowTitle(context));// 添加题目内容
		this.ShowImageTitle(context, q);

		CustomScrollView hsc = new CustomScrollView(context);
		// The scroll view id is Id with 1010 appended as digits, e.g. Id 12 gives 121010.
		hsc.setId(Integer.parseInt(Id + "1010"));
		hsc.setBackgroundColor(Color.WHITE);
		hsc.setFocusable(true);
		q.addView(hsc);

		LinearLayout qbody = new LinearLayout(context);
		qbody.setOrientation(LinearLayout.VERTICAL);
		hsc.addView(qbody);

		LinearLayout tr = new LinearLayout(context);
		tr.setOrientation(LinearLayout.HORIZONTAL);

		qbody.addView(tr);
		// Blank corner cell of width 200 so the column headers line up past the row-title column.
		TextView tv = new TextView(context);
		tv.setBackgroundDrawable(null);
		tv.setTextColor(Color.BLACK);
		tv.setWidth(200);
		tv.setText("");
		tr.addView(tv);

		// Header titles come from the first row's sub-questions; a column whose first-row entry
		// has IsMulitiColumnShow false gets no header and no cells in any row.
		for (int i = 0; i < Width; i++) {
			if (SubQuestion.get(i).IsMulitiColumnShow) {
				TextView tv1 = new TextView(context);
				tv1.setBackgroundDrawable(null);

				tv1.setText(SubQuestion.get(i).Title);
				tv1.setTextColor(Color.BLACK);
				tv1.setWidth(200);
				tv1.setPadding(5, 2, 5, 2);
				tv1.setGravity(Gravity.CENTER);
				tv1.setTextAppearance(context, Theme.mtextStyle());
				tr.addView(tv1);
			}
		}

		// index walks SubQuestion row by row and must advance by exactly Width per row, shown or
		// not, so that index % Width is the column.
		int index = 0;

		for (int i = 0; i < SubQuestion.size() / Width; i++) {
			LinearLayout tr1 = new LinearLayout(context);
			tr1.setBackgroundColor(Color.WHITE);
			tr1.setOrientation(LinearLayout.HORIZONTAL);
			tr1.setLayoutParams(StaticObject.LP_WW);
			qbody.addView(tr1);
			// Only the row's first sub-question decides whether the whole row is drawn.
			if (SubQuestion.get(index).IsShow) {
				TextView tv1 = new TextView(context);
				tv1.setBackgroundDrawable(null);
				tv1.setGravity(Gravity.RIGHT);
				tv1.setText(SubQuestion.get(index).RowTitle);
				tv1.setTextColor(Color.BLACK);
				tv1.setWidth(200);
				tv1.setTextAppearance(context, Theme.mtextStyle());
				tv1.setPadding(5, 2, 5, 2);
				tr1.addView(tv1);

				QuestionModdle tempQ = null;
				for (int j = 0; j < Width; j++) {
					tempQ = SubQuestion.get(index);
					// Column visibility comes from the first-row sub-question of the same column;
					// index still advances for hidden cells so ids stay tied to SubQuestion
					// positions.
					if (SubQuestion.get(index % Width).IsMulitiColumnShow) {

						if (tempQ.Type == QuestionType.open) {
							LayoutInflater factory = LayoutInflater.from(context);
							final EditText et = (EditText) factory
									.inflate(R.layout.item_edit_text, null);

							// A stored pcimg_m preference of 150 makes the text box non-focusable;
							// any other value, including the default 0 when unset, keeps it
							// focusable.
							if (DaTiBaApplication.preference.getInt("pcimg_m", 0) == 150) {
								et.setFocusable(false);
							} else {
								et.setFocusable(true);
							}
							// The Done key hides the soft keyboard and consumes the event; other
							// actions return false and keep default handling.
							et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
								@Override
								public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
									boolean flag = false;
									if (actionId == EditorInfo.IME_ACTION_DONE) {
										InputMethodManager imm = (InputMethodManager) v.getContext()
												.getSystemService(Context.INPUT_METHOD_SERVICE);
										imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
										flag = true;
									}
									return flag;
								}
							});
							// Id and index+1 are joined as digits, e.g. Id 12 and index 0 give
							// 121; getValue rebuilds the same id to find this view.
							et.setId(Integer.parseInt("" + Id + (index + 1)));
							et.setText(tempQ.Value);
							et.setWidth(200);
							et.setPadding(5, 2, 5, 2);
							et.setTextAppearance(context, Theme.mtextStyle());
							tr1.addView(et);
						} else {
							Spinner sp = new Spinner(context);
							sp.setId(Integer.parseInt("" + Id + (index + 1)));
							sp.setLayoutParams(new LinearLayout.LayoutParams(200, LinearLayout.LayoutParams.WRAP_CONTENT));
							tr1.addView(sp);
							List<String> list = new ArrayList<String>();
							OptionList options = tempQ.Options;
							// Position 0 is the no-answer entry, so option k sits at position k+1
							// and a stored Value is that position.
							list.add(context.getString(R.string.no_answer));
							for (int k = 0; k < options.size(); k++) {
								list.add(options.get(k).Title);
							}

							ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
									R.layout.spaner_item, list);
							adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							sp.setAdapter(adapter);

							// Value is parsed as the position to select; an empty Value leaves the
							// no-answer entry selected.
							if (!"".equals(tempQ.Value.trim())) {
								sp.setSelection(Integer.parseInt(tempQ.Value));
							}

							sp.setPrompt(context.getString(R.string.select_item_please));
						}
					}
					index++;
				}
			} else {
				// A hidden row skips its Width sub-questions so index stays aligned with the next
				// row.
				index += Width;
			}
		}
		return q;
	}

	@Override
	public void SetInitInfo() {
		// Integer division drops a trailing partial row, e.g. 7 sub-questions with Width 3 give 2
		// rows.
		rowTitles = new String[SubQuestion.size() / Width];
		for (int i = 0; i < SubQuestion.size() / Width; i++) {
			rowTitles[i] = SubQuestion.get(Width * i).RowTitle;
		}
		columnCount = Width;
	}

	@Override
	public void getValue(Activity context) {
		for (int i = 0; i < SubQuestion.size(); i++) {
			// Each sub-question has its own try, so a failed cast or id parse only skips that one.
			try {
				// Each sub-question is cleared first, so a missing view or a no-answer pick leaves
				// it empty; the question's own Value is only appended to here, not reset.
				SubQuestion.get(i).Value = "";
				if (SubQuestion.get(i).Type == QuestionType.open) {
					TextView tv = (TextView) context.findViewById(Integer.parseInt("" + Id + (i + 1)));
					if (tv != null) {
						SubQuestion.get(i).Value = tv.getText().toString();
						Value = Value + SubQuestion.get(i).Value;
					}
				} else {
					Spinner sp = (Spinner) context.findViewById(Integer.parseInt("" + Id + (i + 1)));
					// With an ArrayAdapter the selected item id is the position, so 0 is the
					// no-answer entry and is skipped.
					if (sp != null && sp.getSelectedItemId() != 0) {
						SubQuestion.get(i).Value = "" + sp.getSelectedItemId();
						Value = Value + SubQuestion.get(i).Value;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void setValue(Map<String, String> results) {
		QuestionModdle q = null;
		int index = 0;
		String qValue = null;
		// Needs rowTitles from SetInitInfo; keys are QTag, then 1-based row and column, with
		// _QOpen added for open cells, e.g. Q3_2_1_QOpen.
		for (int i = 0; i < rowTitles.length; i++) {
			for (int j = 0; j < this.columnCount; j++) {
				q = SubQuestion.get(index);
				if (q.Type == QuestionType.open) {
					qValue = results.get(this.QTag + "_" + (i + 1) + "_" + (j + 1) + "_QOpen");
				} else {
					qValue = results.get(this.QTag + "_" + (i + 1) + "_" + (j + 1));
				}
				// Null, empty and -1 results count as unanswered and leave the sub-question's
				// Value and isHavaValue untouched.
				if (qValue != null && !"".equals(qValue) && !qValue.equals("-1")) {
					q.Value = qValue;
					this.isHavaValue = true;
				}
				index++;
			}
		}
	}

	@Override
	public void getInsertResultSql() {
		Field = "";
		Value = "";
		int index = 0;
		// Without SetInitInfo, or with no rows, Field and Value stay empty.
		if (rowTitles != null && rowTitles.length > 0) {
			for (int j = 0; j < rowTitles.length; j++) {
				for (int i = 0; i < this.columnCount; i++) {
					QuestionModdle q = SubQuestion.get(index);
					// Columns follow SubQuestion order row by row, e.g. QTag Q3, row 2, column 1
					// gives [Q3_2_1] or [Q3_2_1_QOpen], each followed by a comma.
					String newQtag = "[" + QTag + "_" + (j + 1) + "_" + (i + 1);
					if (q.Type == QuestionType.open) {
						Field += newQtag + "_QOpen],";
						// 转义单引号，避免文本答案破坏SQL语句
						Value += "'" + String.valueOf(q.Value).replace("'", "''") + "',";
					} else {
						Field += newQtag + "],";
						if (!"".equals(q.Value)) {
							Value += "'" + String.valueOf(q.Value).replace("'", "''") + "',";
						} else {
							// An unanswered choice cell is written as -1, while an open cell is
							// written even when empty.
							Value += "'-1',";
						}

					}
					index++;
				}
			}
		}
	}

	@Override
	public void getMonitorInsertResultSql() {
		// Builds the same column list as getInsertResultSql but puts the quoted values in
		// MonitorValue, leaving Value empty.
		Field = "";
		Value = "";
		int index = 0;
		MonitorValue="";
		if (rowTitles != null && rowTitles.length > 0) {
			for (int j = 0; j < rowTitles.length; j++) {
				for (int i = 0; i < this.columnCount; i++) {
					QuestionModdle q = SubQuestion.get(index);
					String newQtag = "[" + QTag + "_" + (j + 1) + "_" + (i + 1);
					if (q.Type == QuestionType.open) {
						Field += newQtag + "_QOpen],";
						// 转义单引号，避免文本答案破坏SQL语句
						MonitorValue += "'" + String.valueOf(q.Value).replace("'", "''") + "',";
					} else {
						Field += newQtag + "],";
						if (!"".equals(q.Value)) {
							MonitorValue += "'" + String.valueOf(q.Value).replace("'", "''") + "',";
						} else {
							MonitorValue += "'-1',";
						}

					}
					index++;
				}
			}
		}
	}
}
