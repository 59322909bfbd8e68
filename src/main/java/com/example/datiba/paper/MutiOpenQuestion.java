/*
 * Builds an Android form view for a question made of several open-ended sub-questions, then moves
 * their answers into SQL column and value lists and back. ShowQuestion creates one input box per
 * visible sub-question and gives each a numeric id made by joining the question Id and the
 * sub-question index. It stores each box's min and max under that id and attaches a focus listener
 * that checks input of the chosen validate type. getValue later finds the boxes again by the same
 * ids through the activity saved by ShowQuestion, so ShowQuestion must run first.
 * getInsertResultSql and getMonitorInsertResultSql build the column and value lists, and setValue
 * loads saved results back into the sub-questions.
 */
package com.example.datiba.paper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextPaint;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.cmcc.datiba.activity.DaTiBaApplication;
import com.cmcc.datiba.activity.LoginActivity;
import com.example.datiba.servey.R;
import com.example.datiba.servey.sizeFactory;
import com.example.datiba.servey.sizeInterface;
import com.example.datiba.tools.SystemInfo;
import com.example.datiba.tools.Tools;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class MutiOpenQuestion extends QuestionModdle {

	/**
	 * Each of these holds only the view most recently built in the ShowQuestion loop; every
	 * sub-question overwrites them.
	 */
	public EditText et = null;
	public TextView tv = null;
	public TextView tv1 = null;
	/**
	 * Set by ShowQuestion and used later by the focus listeners and by getValue for string
	 * lookups, toasts and finding views.
	 */
	private Activity act = null;
	/**
	 * Bounds keyed by input-box id (question Id joined with the index), so listeners shared across
	 * boxes can find their own limits through v.getId().
	 */
	private HashMap<Integer, Integer> min = new HashMap<Integer, Integer>();
	private HashMap<Integer, Integer> max = new HashMap<Integer, Integer>();
	/**
	 * Used only as a helper for validation toasts and for building the prompt label, not as a
	 * question in its own right.
	 */
	private OpenQuestion op = new OpenQuestion();

	private boolean istransverse = false;

	public MutiOpenQuestion() {

	}

	public MutiOpenQuestion(Hashtable<String, String> attr) {
		super(attr);
		// Any letter case and surrounding spaces are accepted, so " TRUE " turns on horizontal
		// layout; a missing attribute leaves it false.
		this.istransverse = attr.get("istransverse") != null ? attr.get(
				"istransverse").toLowerCase().trim().equals("true") : false;
	}

	@Override
	protected QuestionModdle clone() throws CloneNotSupportedException {
		// Copies only the header fields listed here; sub-questions, Id and istransverse are not
		// carried over, and Options is explicitly null.
		MutiOpenQuestion q = new MutiOpenQuestion();
		q.Type = Type;
		q.Title = Title;
		q.IsMust = IsMust;
		q.IsRandom = IsRandom;
		q.IsShow = IsShow;
		q.OScript = OScript;
		q.QScript = QScript;
		q.JScript = JScript;
		q.Options = null;
		return q;
	}

	@Override
	public LinearLayout ShowQuestion(final Activity context) {
		LinearLayout q;
		try {
			// Stored so that getValue and the listeners can reach this activity after the method
			// returns.
			act = context;
			q = new LinearLayout(context);
			sizeInterface Theme = sizeFactory.createStyle();
			q.setId(this.Id);
			q.setOrientation(istransverse ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
			q.setGravity(Gravity.CENTER_VERTICAL);
			q.setPadding(5, 2, 5, 2);
			TextView titleView = getShowTitle(context);
			q.addView(titleView);
			ShowImageTitle(context, q);
			int transversewidth = 0;
			// In horizontal mode, the screen width left after the title is shared equally among
			// the boxes.
			if (istransverse) {
				TextPaint paint = titleView.getPaint();
				float len = paint.measureText(titleView.getText().toString());
				Display display = ((WindowManager) context
						.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
				int screenwidth = display.getWidth();
				if (len >= screenwidth) {
					// The title alone is at least as wide as the screen, so the row falls back to
					// vertical stacking.
					q.setOrientation(istransverse ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
				} else {
					transversewidth = 80;
					try {
						long zheng = (long) len;
						// Example: screen width 720, title measured at 200 px, 4 sub-questions
						// gives (720 - 200) / 4 = 130 px per box. With no sub-questions the
						// division throws, the exception is swallowed, and the width stays 80.
						transversewidth = (screenwidth - Integer.parseInt("" + zheng))
								/ this.SubQuestion.size();
					} catch (Exception e) {

					}

				}
			}
			for (int i = 0; i < this.SubQuestion.size(); i++) {
				try {
					if (this.SubQuestion.get(i).IsShow) {
						LinearLayout subQ = new LinearLayout(context);
						subQ.setOrientation(LinearLayout.VERTICAL);
						// A title such as "Age ____ years" splits into a label shown before the
						// box ("Age ") and one shown after it (" years").
						String[] tempTitle = this.SubQuestion.get(i).Title
								.split("____");
						tv = new TextView(context);
						tv.setBackgroundDrawable(null);
						// Question Id 12 gives label id "1201" = 1201; every label of this
						// question gets the same id.
						tv.setId(Integer.parseInt(this.Id + "01"));
						if (tempTitle.length > 0)
							tv.setText(tempTitle[0]);
						else
							tv.setText("");
						tv.setTextColor(Color.BLACK);

						tv.setTextAppearance(context, Theme.mtextStyle());
						// An empty prefix, as when the title starts with "____", adds no label
						// before the box.
						if (tv.getText().length() > 0) {
							subQ.addView(tv);
						}

						et = (EditText) LayoutInflater.from(context)
								.inflate(R.layout.item_edit_text, null);
						// The box cannot take focus when the stored "pcimg_m" preference equals
						// 150; otherwise it can.
						if (DaTiBaApplication.preference.getInt("pcimg_m", 0) == 150)
							et.setFocusable(false);
						else
							et.setFocusable(true);
						// 这里设置OK按钮事件
						et.setOnEditorActionListener(new OnEditorActionListener() {

							@Override
							public boolean onEditorAction(TextView v,
									int actionId, KeyEvent event) {
								// 监听OK按钮事件
								if (actionId == EditorInfo.IME_ACTION_DONE) {
									// 得到输入管理对象
									InputMethodManager imm = (InputMethodManager) v
											.getContext().getSystemService(
													Context.INPUT_METHOD_SERVICE);
									// 隐藏软件键盘
									imm.hideSoftInputFromWindow(
											v.getWindowToken(), 0);
									return true;
								}
								return false;
							}
						});

						et.setBackgroundColor(context.getResources().getColor(
								R.color.yellow2));
						et.setTextColor(context.getResources().getColor(
								R.color.black));
						// Question Id 12 and index 3 give "123" = 123; getValue and the min/max
						// maps rely on this same id.
						et.setId(Integer.parseInt("" + this.Id + i));
						et.setText(this.SubQuestion.get(i).Value);

						et.setTextAppearance(context, Theme.mtextStyle());
						if (istransverse) {
							et.setWidth(transversewidth);
						} else
							et.setWidth(180);
						et.setPadding(5, 2, 5, 2);
						// Stays an empty label when a case below builds no prompt; the placement
						// step then treats it as "no prompt".
						TextView tvNumOrStr = new TextView(context);
						tvNumOrStr.setBackgroundDrawable(null);
						tvNumOrStr.setTextAppearance(context,
								Theme.qtitle());
						tvNumOrStr.setTextColor(Color.BLACK);
						int temId = Integer.parseInt("" + this.Id + i);
						this.min.put(temId,
								this.SubQuestion.get(i)
										.getMin());
						this.max.put(temId,
								this.SubQuestion.get(i)
										.getMax());
						String validateStr = context
								.getString(R.string.validate_string);
						String validateLength = context
								.getString(R.string.validate_length);
						String validateNum = context
								.getString(R.string.validate_number);
						String validateBS = context
								.getString(R.string.validate_big_and_small);
						String validatePhone = context
								.getString(R.string.validate_phone);
						String validateURL = context
								.getString(R.string.validate_url);
						String validateEmail = context
								.getString(R.string.validate_email);
						String validateIdCard = context
								.getString(R.string.validate_id_card);
						String validatePostCode = context
								.getString(R.string.validate_post_code);
						String validateDate = context
								.getString(R.string.validate_date);
						String validateCnStr = act
								.getString(R.string.validate_string_cn);
						String validateTime = act
								.getString(R.string.validate_time);
						// The length, Number and Float checks below are attached only when min or
						// max is nonzero. They run on every focus change, gaining as well as
						// losing, and clear the box when the check fails.
						switch (this.SubQuestion.get(i)._validateType) {
						case Default:
							if (this.min.get(temId) != 0
									|| this.max.get(temId) != 0) {
								et.setOnFocusChangeListener(new OnFocusChangeListener() {

									@Override
									public void onFocusChange(View v,
											boolean hasFocus) {
										EditText temp = (EditText) v;
										if (temp.getText().length() > 0) {
											// A max of 0 means no upper bound. Example: min 2, max
											// 5 rejects "a" and "abcdef" but keeps "abc".
											if (temp.getText().toString()
													.length() < min.get(v
													.getId())
													|| max.get(v.getId()) > 0 && temp.getText()
															.toString()
															.length() > max
															.get(v.getId())) {

												op.getToast(
														1,
														act, min.get(v.getId()),
														max.get(v.getId()));
												temp.setText("");
											}
										}
									}
								});
								tvNumOrStr = op.ShowValidatePrompt(act,
										validateStr, validateLength,
										this.min.get(temId), this.max.get(temId));
							}
							break;
						case Number:
							et.setInputType(InputType.TYPE_CLASS_NUMBER);
							if (this.min.get(temId) != 0
									|| this.max.get(temId) != 0) {
								et.setOnFocusChangeListener(new OnFocusChangeListener() {

									@Override
									public void onFocusChange(View v,
											boolean hasFocus) {
										EditText temp = (EditText) v;
										if (temp.getText().toString().length() > 0) {
											try {
												// Compares the parsed value, not its length: with
												// min 10 and max 100, "5" and "150" are cleared and
												// "42" is kept.
												if (Integer.parseInt(temp.getText()
														.toString()) < min.get(v
														.getId())
														|| max.get(v.getId()) > 0 && Integer.parseInt(temp
																.getText()
																.toString()) > max
																.get(v.getId())) {

													op.getToast(
															2,
															act, min.get(v.getId()),
															max.get(v.getId()));
													temp.setText("");
												}
											} catch (NumberFormatException e) {
												// More digits than an int holds: over any max, so it
												// is cleared only when a max is set.
												if (max.get(v.getId()) > 0) {
													op.getToast(2, act, min.get(v.getId()),
															max.get(v.getId()));
													temp.setText("");
												}
											}
										}
									}
								});
							}
							tvNumOrStr = op.ShowValidatePrompt(act, validateNum,
									validateBS, this.min.get(temId),
									this.max.get(temId));
							break;
						case Phone:
							et.setInputType(InputType.TYPE_CLASS_PHONE);
							tvNumOrStr = op.ShowValidatePrompt(act,
									validatePhone, validateLength,
									this.min.get(temId), this.max.get(temId));
							break;
						case Email:
							et.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
							tvNumOrStr = op.ShowValidatePrompt(act,
									validateEmail, validateLength,
									this.min.get(temId), this.max.get(temId));
							break;
						case URL:
							et.setInputType(InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT);
							tvNumOrStr = op.ShowValidatePrompt(act,
									validateURL, validateLength,
									this.min.get(temId), this.max.get(temId));
							break;
						case IdCard:
							et.setInputType(InputType.TYPE_CLASS_TEXT);
							tvNumOrStr = op.ShowValidatePrompt(act,
									validateIdCard, validateLength,
									this.min.get(temId), this.max.get(temId));
							break;
						case PostCode:
							et.setInputType(InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
							tvNumOrStr = op.ShowValidatePrompt(act,
									validatePostCode, validateLength,
									this.min.get(temId), this.max.get(temId));
							break;
						case Date:
							et.setInputType(InputType.TYPE_CLASS_DATETIME);
							tvNumOrStr = op.ShowValidatePrompt(context,
									validateDate, validateLength,
									this.min.get(temId), this.max.get(temId));
							break;
						case Float:
							et.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL
									| InputType.TYPE_CLASS_NUMBER);
							if (this.min.get(temId) != 0
									|| this.max.get(temId) != 0) {
								et.setOnFocusChangeListener(new OnFocusChangeListener() {

									@Override
									public void onFocusChange(View v,
											boolean hasFocus) {
										EditText temp = (EditText) v;
										if (temp.getText().length() > 0) {
											try {
												// Unlike the other checks, an out-of-range or
												// unparsable number is cleared without a toast.
												if (Float.parseFloat(temp
														.getText().toString()) < min
														.get(v.getId())
														|| max.get(v.getId()) > 0 && Float.parseFloat(temp
																.getText()
																.toString()) > max
																.get(v.getId())) {

													temp.setText("");
												}
											} catch (Exception e) {
												temp.setText("");
												e.printStackTrace();
											}
										}
									}
								});
								// Without min or max set there is no prompt for this type, so the
								// label stays empty.
								tvNumOrStr = op.ShowValidatePrompt(act, "",
										validateBS, this.min.get(temId),
										this.max.get(temId));
							}
							break;
						case CnStr:
							et.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
							// Attached even when no bounds are set, because every non-empty input
							// must first pass the Chinese-character pattern test; input that fails
							// is cleared after a toast.
							et.setOnFocusChangeListener(new OnFocusChangeListener() {

								@Override
								public void onFocusChange(View v,
										boolean hasFocus) {
									EditText temp = (EditText) v;
									if (temp.getText().length() > 0) {
										boolean isChinese = Tools
												.IsRegex(
														"[\u4E00-\u9FA5]+",
														new String(temp
																.getText()
																.toString()
																.getBytes()));
										if (isChinese) {
											//未设置长度或者长度为0，不验证输入长度
											if (min.get(v.getId()) <= 0
													&& max.get(v.getId()) <= 0)
												return;
											if (temp.getText().toString()
													.length() < min.get(v
													.getId())
													|| max.get(v.getId()) > 0 && temp.getText()
															.toString()
															.length() > max
															.get(v.getId())) {

												op.getToast(
														3,
														act, min.get(v.getId()),
														max.get(v.getId()));
												temp.setText("");
											}
										} else {
											SystemInfo
													.Toast(act,
															act.getString(R.string.validate_check_inupt_correct_chinese_please));
											temp.setText("");
										}

									}
								}
							});
							tvNumOrStr = op.ShowValidatePrompt(act,
									validateCnStr, validateLength,
									this.min.get(temId), this.max.get(temId));
							break;
						case Time:
							// Time inputs get a prompt with zero bounds and no input type or
							// listener, so nothing is checked here.
							tvNumOrStr = op.ShowValidatePrompt(act,
									validateTime, validateLength, 0, 0);
							break;
						default:
							break;
						}
						subQ.addView(et);
						// Adds the text after "____" as a label after the box; only the first two
						// parts of the split are ever shown.
						if (tempTitle.length > 1) {
							tv = new TextView(context);
							tv.setBackgroundDrawable(null);
							tv.setId(Integer.parseInt(this.Id + "01"));
							tv.setText(tempTitle[1]);
							tv.setTextColor(Color.BLACK);
							tv.setTextAppearance(context, Theme.mtextStyle());
							subQ.addView(tv);

						}

						int screenWidth = LoginActivity.width;
						// With width 480, 480 - 350 = 130 <= 150, so the prompt goes on its own
						// row as a child of q; with width 720, 370 > 150, so it is placed inside
						// the sub-question column under the box. A width of 0 also counts as too
						// narrow.
						if ("".equals(tvNumOrStr.getText()) ||screenWidth==0 || screenWidth - 350 <= 150) {
							if (!"".equals(tvNumOrStr.getText())) {
								//当屏幕不够的时候，对提示进行换行处理
								q.addView(subQ);
								q.addView(tvNumOrStr);
							} else {
								//没有提示的情况
								q.addView(subQ);
							}
						} else {
							//屏幕足够宽时，提示与输入框放在一起
							subQ.addView(tvNumOrStr);
							q.addView(subQ);
						}
					}
				} catch (Exception ex) {

				}

			}

		} catch (Exception ex) {
			// Any failure outside the per-sub-question catch makes the whole method return null,
			// so callers must handle a missing view. A failure inside one sub-question only skips
			// that sub-question.
			q = null;
		}
		return q;
	}

	// 转义SQL字符串中的单引号
	private static String escapeSql(String value) {
		// Doubling single quotes keeps a value inside its SQL string literal: O'Brien becomes
		// O''Brien.
		return value == null ? null : value.replace("'", "''");
	}

	@Override
	public void getInsertResultSql() {
		// Example: QTag "Q5" with a Number sub-question then a text one gives Field
		// "[Q5_1_Num],[Q5_2_QOpen]," and Value "'12','abc',"; the trailing commas are left for the
		// caller to join onto.
		this.Field = "";
		this.Value = "";
		for (int i = 0; i < this.SubQuestion.size(); i++) {
			if (this.SubQuestion.get(i)._validateType == ValidateType.Number)
				this.Field += "[" + this.QTag + "_" + (i + 1) + "_Num]" + ",";
			else
				this.Field += "[" + this.QTag + "_" + (i + 1) + "_QOpen]" + ",";
			// Each value is quoted as a string, even for Number columns.
			this.Value += "'" + escapeSql(this.SubQuestion.get(i).Value) + "',";
		}
	}

	@Override
	public void getMonitorInsertResultSql() {
		// Field is rebuilt here too, so after either SQL method it holds the same column list;
		// only the value target (MonitorValue) differs.
		this.MonitorValue = "";
		this.Field = "";
		for (int i = 0; i < this.SubQuestion.size(); i++) {
			if (this.SubQuestion.get(i)._validateType == ValidateType.Number)
				this.Field += "[" + this.QTag + "_" + (i + 1) + "_Num]" + ",";
			else
				this.Field += "[" + this.QTag + "_" + (i + 1) + "_QOpen]" + ",";
			this.MonitorValue += "'" + escapeSql(this.SubQuestion.get(i).Value) + "',";
		}
	}

	@Override
	public void setValue(Map<String, String> results) {
		for (int i = 0; i < this.SubQuestion.size(); i++) {
			String qValue;
			// Keys match the column names without brackets, using the same 1-based index and the
			// same Num/QOpen choice as the SQL methods.
			if (this.SubQuestion.get(i)._validateType == ValidateType.Number)
				qValue = results.get(this.QTag + "_" + (i + 1) + "_Num");
			else
				qValue = results.get(this.QTag + "_" + (i + 1) + "_QOpen");
			// Null, empty and "-1" results are skipped, leaving that sub-question's existing Value
			// unchanged.
			if (qValue != null && !"".equals(qValue)&&!qValue.equals("-1")) {
				this.SubQuestion.get(i).Value = qValue;
				// The question-level Value ends up holding the last non-skipped sub-answer, and
				// isHavaValue becomes true if any sub-answer loaded.
				this.Value=qValue;
				this.isHavaValue = true;
			}
		}
	}

	@Override
	public void getValue(Activity context) {
		for (int i = 0; i < this.SubQuestion.size(); i++) {
			// Lookup goes through act, the activity saved by ShowQuestion, rather than the context
			// parameter, so it finds boxes only after ShowQuestion has run on that activity.
			EditText et = (EditText) act
					.findViewById(Integer.parseInt("" + this.Id + i));
			this.SubQuestion.get(i).Value = et == null ? "" : et.getText().toString();// 隐藏的行没有输入框
		}
	}

	@Override
	public void SetInitInfo() {

	}

	@Override
	public void setEmptyValue() {
		super.setEmptyValue();
	}
}
