/*
 * Builds and persists a single-choice question: one radio button per visible option, plus a text
 * box for each option that takes free text. ShowQuestion gives every view an id derived from the
 * question Id and the option position, and getValue later finds the same views by rebuilding those
 * ids, so the two must keep the same scheme. setValue fills the Options flags from a saved answer
 * before drawing. getInsertResultSql and getMonitorInsertResultSql turn the chosen Index in Value
 * into column and value fragments for a row insert.
 */
package com.example.datiba.paper;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cmcc.datiba.activity.DaTiBaApplication;
import com.example.datiba.servey.R;
import com.example.datiba.servey.sizeFactory;
import com.example.datiba.servey.sizeInterface;
import com.example.datiba.tools.Tools;

import java.util.Map;

public class RadioSelectQuestion extends QuestionModdle {
	public RadioSelectQuestion() {
	}

	public RadioSelectQuestion(Map<String,String> attr) {
		super(attr);
	}
	@Override
	public void SetInitInfo(){

	}
	@SuppressWarnings("deprecation")
	@Override
	public LinearLayout ShowQuestion(final Activity context) {
		sizeInterface Theme = sizeFactory.createStyle();
		LinearLayout q = new LinearLayout(context);
		q.setId(Id);
		q.setOrientation(LinearLayout.VERTICAL);
		q.setPadding(5, 5, 5, 5);
		q.setBackgroundDrawable(null);
		q.addView(getShowTitle(context));

		ShowImageTitle(context, q);
		RadioGroup qoptions = new RadioGroup(context);
		// The group id is the question Id with a 0 appended as digits, so Id 12 gives group id
		// 120.
		qoptions.setId(Integer.parseInt(Id + "0"));
		q.addView(qoptions);
		int paddingH = 5;
		int paddingW = 70;

		for (int i = 0; i < Options.size(); i++) {
			if (Options.get(i).IsShow) {
				RadioButton rb = new RadioButton(context);
				qoptions.addView(rb);
				// When the stored preference pcimg_m equals 150, taps cannot change the button;
				// the option's IsChecked state is still shown.
				if(DaTiBaApplication.preference.getInt("pcimg_m", 0) == 150){
					rb.setClickable(false);
				}else {
					rb.setClickable(true);
				}

				// Button ids append 0 and the 1-based position: Id 12, i = 1 gives "1202", parsed
				// to 1202; getValue rebuilds this exact number.
				rb.setId(Integer.parseInt(Id + "0" + (i + 1)));
				rb.setTextAppearance(context, Theme.radioStyle());
				rb.setButtonDrawable(R.drawable.radion_button_background_selector);
				rb.setText(Options.get(i).Title);
				rb.setTag(this);
				rb.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
				LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT);
				layoutParam.setMargins(30, 7, 7, 0);
				rb.setLayoutParams(layoutParam);
				rb.setPadding(paddingW, paddingH, 0, paddingH);
				if (Options.get(i).IsChecked) {
					rb.setChecked(true);
				}

				// The edit text is added to the RadioGroup right after its button, so it appears
				// under the option it belongs to.
				if (Options.get(i).IsOpenity)
				{
					final EditText et = (EditText) LayoutInflater.from(context).inflate(R.layout.item_edit_text, null);
					if(DaTiBaApplication.preference.getInt("pcimg_m", 0) == 150){
						et.setFocusable(false);
					}else {
						et.setFocusable(true);
					}
					et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
							boolean isHandled = false;
							// Only the Done action counts as handled; any other action returns
							// false and keeps its default handling.
							if (actionId == EditorInfo.IME_ACTION_DONE) {
								// 隐藏键盘
								InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
								isHandled = true;
							}
							return isHandled;
						}
					});


					// Adding "999" to the button id gives the text box's id, so 1202 becomes
					// 1202999, the id getValue looks up for the open text.
					et.setId(Integer.parseInt(Id + "0" + (i + 1) + "999"));
					et.setTextAppearance(context, Theme.openStyle());

					@SuppressWarnings("deprecation")
					int width = context.getWindowManager().getDefaultDisplay()
							.getWidth();
					et.setWidth(width - 10);
					et.setText(Options.get(i).OpenValue);
					et.setPadding(5, 2, 5, 2);
					qoptions.addView(et);
				}


				/**
				 * 单选按钮跳转目的地
				 */
				qoptions.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// The listener is set again for each visible option and each call replaces
						// the one before; what stays forwards the question tag and the id of the
						// newly checked button.
						StartToParseScript(getCurrentQtag(), checkedId);

					}
				});
			}
		}
		return q;
	}
	private void StartToParseScript(String qtag, int checkId)
	{
	}

	@Override
	public void setEmptyValue(){
		// Clears every option's checked flag and open text so the next ShowQuestion draws nothing
		// selected.
		for (int i = 0; i < Options.size(); i++) {
			Options.get(i).IsChecked = false;
			Options.get(i).OpenValue = "";
		}
		Value = "";
	}

	@Override
	public void setValue(String qValue) {
		if (!"".equals(qValue) || !qValue.equals("-1")) {
			// Reads the answer as a 1-based position with -1 on bad input: "2" checks
			// Options.get(1) and sets Value to "2". Out-of-range numbers change nothing.
			int index = Tools.safeConvertInt(qValue, -1);
			if (index > 0 && index <= Options.size()) {
				Options.get(index - 1).IsChecked = true;
				Value = "" + index;
			}
		}

	}

	@Override
	public void setValue(Map<String,String> results) {
		String qValue = results.get( QTag);
		// Empty, missing and "-1" answers leave the options and isHavaValue as they are.
		if (qValue != null && !"".equals(qValue) && !qValue.equals("-1")) {
			// The stored answer is the chosen option's Index.
			Object[] found = Options.GetOptionByIndex(qValue);
			// GetOptionByIndex gives the 0-based position in slot 1, so an option found at
			// position 0 gives index 1; no match gives -1, which the range check below rejects.
			int index = found == null ? -1 : (Integer) found[1] + 1;
			if (index > 0 && index <= Options.size()) {
				Options.get(index - 1).IsChecked = true;
				Value = "" + Options.get(index - 1).Index;
				if (Options.get(index -1).IsOpenity) {
					Options.get(index -1).OpenValue="";
					// The open text is stored under the question tag with "_Open" added.
					Options.get(index -1).OpenValue= results.get(QTag + "_Open");
				}
			}
			// Set for any non-empty stored answer, even one that matched no option.
			isHavaValue = true;
		}
	}

	@Override
	public void getValue(final Activity context) {
		// Rebuilds the answer from the views, so Value stays empty if no button is checked or none
		// is found.
		Value = "";
		for (int i = 0; i < Options.size(); i++) {
			Options.get(i).IsChecked = false;
			Options.get(i).OpenValue = "";
			if (Options.get(i).IsShow) {
				// Hidden options have no button, so they are skipped and end up unchecked.
				RadioButton rb = (RadioButton) context.findViewById(Integer
						.parseInt(Id + "0" + (i + 1)));
				if (rb != null && rb.isChecked()) {
					Options.get(i).IsChecked = true;
					Value = "" + Options.get(i).Index;
					if (Options.get(i).IsOpenity) {
						try {
							TextView tv = (TextView) context.findViewById(
									Integer.parseInt(Id + "0" + (i + 1)+ "999"));
							Options.get(i).OpenValue = tv.getText().toString();
							// Returns once an open option's text has been read, leaving the flags
							// of later options cleared.
							return;
						} catch (Exception e) {
							e.printStackTrace();
							return;
						}
					}
				}
			}
		}
	}

	@Override
	public void getInsertResultSql() {
		// "'-1'," is the unanswered output of an earlier call, so it is cleared before being read
		// again as an answer.
		if (Value.equals("'-1',")) Value = "";

		super.getInsertResultSql();
		// Only the part before the first "||" is used as the chosen Index.
		String[] tempValue = Value.split("\\|\\|");
		Field = "[" + QTag + "],";
		Value = "'-1',";
		// An empty or "-1" answer keeps the default "'-1'," with no _Open column.
		if ("".equals(tempValue[0].trim()) || tempValue[0].trim().equals("-1")) {

		}
		else {
			try {
				// Strips quotes and commas from the first "||" part: "'2'," becomes "2", selecting
				// the option whose Index is 2.
				Option o = (Option) Options.GetOptionByIndex(tempValue[0].replaceAll("'", "").replaceAll(",", ""))[0];
				// If the lookup finds no option, the exception is caught below and Value keeps
				// "'-1',".
				Value = "'" + o.Index + "',";

				// When the chosen option has no open text but some option does, an empty _Open
				// value is still written so the column list has the same shape for every answer.
				// For QTag Q5 and Index 2 this gives "[Q5],[Q5_Open]," and "'2','',".
				if (!o.IsOpenity)
					for (int i = 0; i < Options.size(); i++)
						if (Options.get(i).IsOpenity) {
							Field += ("[" + QTag + "_Open],");
							Value += ("'',");
							break;
						}

				if (o.IsOpenity) {
					Field += ("[" + QTag + "_Open],");
					// Single quotes are doubled so the text stays inside its quoted literal.
					Value += ("'" + o.OpenValue.replace("'", "''") + "',");
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
	@Override
	public void getMonitorInsertResultSql() {
		// Same steps as getInsertResultSql, but the output goes to MonitorValue while Value is
		// only read, apart from the "'-1'," reset.
		if (Value.equals("'-1',")) Value = "";

		super.getInsertResultSql();
		String[] tempValue = Value.split("\\|\\|");
		Field = "[" + QTag + "],";
		// MonitorValue starts as the unanswered marker and keeps it when the answer is empty, "-1"
		// or not found.
		MonitorValue = "'-1',";
		if ("".equals(tempValue[0].trim()) || tempValue[0].trim().equals("-1")) {

		}
		else {
			try {
				Option o = (Option) Options.GetOptionByIndex(tempValue[0].replaceAll("'", "").replaceAll(",", ""))[0];
				MonitorValue = "'" + o.Index + "',";

				if (!o.IsOpenity)
					for (int i = 0; i < Options.size(); i++)
						if (Options.get(i).IsOpenity) {
							Field += ("[" + QTag + "_Open],");
							MonitorValue += ("'',");
							break;
						}

				if (o.IsOpenity) {
					Field += ("[" + QTag + "_Open],");
					MonitorValue += ("'" + o.OpenValue.replace("'", "''") + "',");
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}



}
