/*
 * Draws a grid question: each sub-question is a row and the options of the first sub-question are
 * the columns, placed in a horizontal scroller. Each cell is a radio button for rs-type rows and a
 * checkbox for other rows. Each cell's id is built from the sub-question Id and the column
 * position, in the scheme RadioSelectQuestion.getValue reads. Reading, restoring and saving
 * answers are passed to each sub-question, and their column and value fragments are joined in row
 * order.
 */
package com.example.datiba.paper;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.cmcc.datiba.activity.DaTiBaApplication;
import com.example.datiba.servey.R;
import com.example.datiba.servey.sizeFactory;
import com.example.datiba.servey.sizeInterface;

import java.util.Hashtable;
import java.util.Map;

public class TableQuestion extends QuestionModdle {
	public TableQuestion() {
	}

	public TableQuestion(Hashtable<String,String> attr) {
		super(attr);
	}

	@Override
	public void SetInitInfo(){

	}

	@SuppressWarnings("deprecation")
	@Override
	public LinearLayout ShowQuestion(Activity context) {
		sizeInterface Theme = sizeFactory.createStyle();
		LinearLayout q = new LinearLayout(context);
		q.setId(Id);
		q.setOrientation(LinearLayout.VERTICAL);
		q.setPadding(5, 5, 5, 5);
		q.setBackgroundDrawable(null);
		q.addView(getShowTitle(context));
		// The table sits in a horizontal scroller so that many columns can scroll sideways instead
		// of being squeezed.
		HorizontalScrollView hsc = new HorizontalScrollView(context);
		q.addView(hsc);
		TableLayout qbody = new TableLayout(context);
		qbody.setBackgroundDrawable(null);
		hsc.setBackgroundDrawable(null);

		hsc.addView(qbody);
		TableRow dr = new TableRow(context);
		dr.setBackgroundDrawable(null);
		qbody.addView(dr);

		ShowImageTitle(context, q);
		// An empty first header cell sits above the column of row titles so the option headers
		// line up with the cells.
		TextView tv = new TextView(context);
		tv.setBackgroundDrawable(null);
		tv.setText("");
		dr.addView(tv);
		// Column headers come only from sub-question 0, so every row is expected to have options
		// in the same order.
		for (int i = 0; i < SubQuestion.get(0).Options.size(); i++) {
			if (SubQuestion.get(0).Options.get(i).IsShow) {
				TextView tv1 = new TextView(context);
				tv1.setBackgroundDrawable(null);
				tv1.setTextColor(Color.BLACK);
				tv1.setPadding(5, 4, 5, 4); // SetPadding
				tv1.setTextAppearance(context, Theme.mtextStyle());
				tv1.setText(SubQuestion.get(0).Options.get(i).Title);
				dr.addView(tv1);
			}
		}
		for (int i = 0; i < SubQuestion.size(); i++) {
			// A row is added even for a hidden sub-question, which then shows as an empty row.
			TableRow dr1 = new TableRow(context);
			qbody.addView(dr1);
			if (SubQuestion.get(i).IsShow) {
				TextView tv1 = new TextView(context);
				tv1.setBackgroundDrawable(null);
				tv1.setText(SubQuestion.get(i).Title);

				tv1.setTextColor(Color.BLACK); // SetColor

				tv1.setTextAppearance(context, Theme.mtextStyle());
				tv1.setGravity(Gravity.RIGHT);
				tv1.setPadding(5, 5, 5, 5);
				dr1.addView(tv1);
				OptionList options = SubQuestion.get(i).Options;
				// rs-type rows get radio buttons and every other type gets checkboxes.
				if (SubQuestion.get(i).Type == QuestionType.rs) {
					for (int j = 0; j < options.size(); j++) {
						// Column visibility follows sub-question 0, so cells stay under their
						// headers even if a row's own flags differ.
						if (SubQuestion.get(0).Options.get(j).IsShow) {
							RadioButton rb = new RadioButton(context);
							if(DaTiBaApplication.preference.getInt("pcimg_m", 0) == 150){
								rb.setClickable(false);
							}else {
								rb.setClickable(true);
							}
							// Sub-question Id 40 and column j = 2 give id 403, the number its
							// getValue rebuilds.
							rb.setId(Integer.parseInt(SubQuestion.get(i).Id + "0"+ (j + 1)));
							rb.setButtonDrawable((R.drawable.radion_button_background_selector));
							rb.setTextAppearance(context, Theme.radioStyle());
							rb.setOnClickListener(new RadioEventHandler());
							if (options.get(j).IsChecked)rb.setChecked(true);
							dr1.addView(rb);
						}
					}
				} else {
					for (int j = 0; j < options.size(); j++) {
						if (SubQuestion.get(0).Options.get(j).IsShow) {
							CheckBox cb = new CheckBox(context);
							if(DaTiBaApplication.preference.getInt("pcimg_m", 0) == 150){
								cb.setClickable(false);
							}else {
								cb.setClickable(true);
							}
							cb.setButtonDrawable((Theme.checkboxButtonStyle()));
							cb.setId(Integer.parseInt(SubQuestion.get(i).Id +"0"+ (j + 1)));
							cb.setTextAppearance(context, Theme.checkboxStyle());
							if (options.get(j).IsChecked)cb.setChecked(true);
							dr1.addView(cb);
						}
					}
				}
			}
		}
		return q;
	}

	@Override
	public void setValue(Map<String,String> results) {
		// isHavaValue becomes true if any sub-question has a value, and this method never sets it
		// back to false.
		for (int i = 0; i < SubQuestion.size(); i++) {
			SubQuestion.get(i).setValue(results);
			if(SubQuestion.get(i).isHavaValue){
				isHavaValue = true;
			}
		}

	}

	@Override
	public void getValue(Activity context) {
		for (int i = 0; i < SubQuestion.size(); i++)
			SubQuestion.get(i).getValue(context);

	}

	@Override
	public void getInsertResultSql() {
		super.getInsertResultSql();
		Field = Value = "";
		for (int i = 0; i < SubQuestion.size(); i++) {
			// The sub-question's getInsertResultSql overwrites its Value with SQL text, so the raw
			// answer is saved and restored afterwards to stay usable in later calls.
			String answer = SubQuestion.get(i).Value;
			SubQuestion.get(i).getInsertResultSql();
			// Fragments are added in row order: sub-questions A and B give Field "[A],[B]," plus
			// any _Open columns.
			Field += SubQuestion.get(i).Field;
			Value += SubQuestion.get(i).Value;
			SubQuestion.get(i).Value = answer;
		}
	}

	@Override
	public void getMonitorInsertResultSql() {
		super.getInsertResultSql();
		// Field is reset here as well, so only the sub-questions' columns remain before the values
		// in MonitorValue.
		Field = MonitorValue= "";
		for (int i = 0; i < SubQuestion.size(); i++) {
			SubQuestion.get(i).getMonitorInsertResultSql();
			Field += SubQuestion.get(i).Field;
			MonitorValue += SubQuestion.get(i).MonitorValue;
		}
	}


}
