/*
 * Handles clicks on a multi-select question's checkboxes: when a box becomes checked, it applies
 * the Mutex and Infection rules in the question's OScript by clicking other boxes. For questions
 * of type mo, it also keeps a list panel (view id Id+"100") of checked option texts and a label
 * (id Id+"101") that shows the current choice. Each checkbox carries its MultiSelectQuestion as
 * its tag and has the id Id+"0"+optionNumber. Options are found and counted from that id pattern.
 */
package com.example.datiba.paper;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcc.framework.log.LogTracer;
import com.example.datiba.model.CheckedBean;
import com.example.datiba.tools.Tools;

import java.util.ArrayList;
import java.util.List;

public class CheckboxEventHandler implements View.OnClickListener {
	private List<CheckedBean> checklist = null;
	private static final String TAG = "CheckboxEventHandler"; // TAG，用以PrintLog识别Log地点

	public CheckboxEventHandler() {
		checklist = new ArrayList<CheckedBean>();
	}

	@Override
	public void onClick(View v) {
		MultiSelectQuestion q = (MultiSelectQuestion) v.getTag();
		CheckBox cb = (CheckBox) v;

		// Unchecking only matters for mo questions, where the option's row must leave the panel;
		// for other types an uncheck does nothing.
		if (cb.isChecked() || q.Type == QuestionType.mo) {
			LinearLayout qs = (LinearLayout) v.getParent();
			String[] scripts = q.OScript.split(";");

			// Scripts run in their order in OScript. Every Mutex or Infection rule that names the
			// clicked option applies; other entries are skipped.
			for (int i = 0; i < scripts.length && cb.isChecked(); i++) {

				if ((scripts[i].indexOf("Mutex") != -1)
						|| (scripts[i].indexOf("Infection") != -1)) {
					int pl = scripts[i].indexOf("[");
					int pm = scripts[i].indexOf(":");
					int pr = scripts[i].indexOf("]");

					if (pr != -1 && pm != -1 && pl != -1) {
						String[] items = scripts[i].substring(pl + 1, pr)
								.split(":");
						String[] litems = items[0].trim().split(",");
						String[] ritems = items[1].trim().split(",");

						String newid = v.getId() + "";
						// Strips the Id+"0" prefix to get the option number: for question 12 and
						// id 1203, the prefix "120" has three characters, leaving "3".
						newid = newid.substring((q.Id + "0").length());

						boolean lexist = IsExistItem(litems, newid);
						boolean rexist = IsExistItem(ritems, newid);

						// The rule applies only if the clicked option is on one of its sides.
						if (!lexist && !rexist)
							continue;

						if (scripts[i].indexOf("Mutex[") != -1) {
							// 脚本：Mutex：[1:2,3,4]
							// 表示如果选项1被选择，则选项2，3和4会被取消选中，反之亦然
							if (lexist)
								CancelSelectedItem(qs, q, ritems);
							else
								CancelSelectedItem(qs, q, litems);
						}
						if (scripts[i].indexOf("Infection[") != -1) {
							// 脚本：Infection：[1:2]
							// 表示如果选项1被选中，则选项2会被选中，
							if (lexist)
								SelectedItem(qs, q, ritems);
							else
								SelectedItem(qs, q, litems);
						}

					}
				} else {
					continue;
				}

			}
			if (q.Type == QuestionType.mo) {
				Activity myActivity = (Activity) v.getContext(); // 多选版本实现
				LinearLayout ll = (LinearLayout) myActivity
						.findViewById(Integer.parseInt(q.Id + "100"));
				ll.setOrientation(LinearLayout.VERTICAL);
				// An unchecked box removes the row with the same text and returns, so the label
				// update below runs only on check.
				if (!cb.isChecked()) {
					for (int i = 0; i < ll.getChildCount(); i++) {
						TextView tv = (TextView) ll.getChildAt(i);
						String rowText = (String) tv.getText();
						if (rowText.equals(cb.getText())) {
							ll.removeView(tv);
							return;
						}
					}
					return;
				} else {
					// If the option already has a row, nothing is added and the label is not
					// updated.
					for (int i = 0; i < ll.getChildCount(); i++) {
						TextView tv = (TextView) ll.getChildAt(i);
						if (tv.getText() == cb.getText())
							return;
					}

					CheckedBean myCheckedBean = new CheckedBean();

					TextView tv = new TextView(v.getContext());
					LogTracer.printLogLevelDebug(TAG,
							"选项的positions===" + ll.getChildCount());
					tv.setText(cb.getText());
					// The row's tag holds the question Id, so its click listener can find the
					// panel and label without the question object.
					tv.setTag(q.Id);
					tv.setBackgroundDrawable(null);
					tv.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Activity myActivity = (Activity) v.getContext(); // 多选版本实现
							LinearLayout ll = (LinearLayout) myActivity
									.findViewById(Integer.parseInt(v.getTag()
											.toString() + "100"));
							for (int i = 0; i < ll.getChildCount(); i++) {
								ll.getChildAt(i).setBackgroundColor(
										Color.TRANSPARENT);
							}
							v.setBackgroundColor(Color.rgb(76, 169, 255));
							TextView tv = (TextView) myActivity
									.findViewById(Integer.parseInt(v.getTag()
											.toString() + "101"));
							tv.setText(((TextView) v).getText());

						}
					});
					tv.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT));

					tv.setLines(1);
					tv.setTextColor(Color.rgb(0, 0, 0));
					ll.addView(tv);
					// Only the newly added last row is highlighted.
					for (int i = 0; i < ll.getChildCount(); i++) {
						ll.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
					}
					ll.getChildAt(ll.getChildCount() - 1)
							.setBackgroundColor(Color.rgb(76, 169, 255));
				}
				try {

					TextView myTextView = (TextView) myActivity
							.findViewById(Integer.parseInt(q.Id + "101"));
					myTextView.setText(((CheckBox) v).getText());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 判断selId焦点选项是否存在于checkbox选项列表中
	 */
	private boolean IsExistItem(String[] items, String selid) {
		for (int i = 0; i < items.length; i++)
			if (items[i].equals(selid))
				return true;
		return false;
	}

	/**
	 * Each listed option that is currently checked is unchecked through performClick, so its own
	 * click listener runs as if the user had clicked it.
	 */
	private void CancelSelectedItem(LinearLayout qs, QuestionModdle q,
			String[] items) {
		for (int i = 0; i < items.length; i++) {
			LogTracer.printLogLevelDebug(TAG, "items[i]:" + i + ","
					+ items[i]);
			int index = Tools.safeConvertInt(items[i], -1);

			if (index > 0 && i <= q.Options.size()) {
				CheckBox cb = (CheckBox) qs.findViewById(Integer
						.parseInt(q.Id + "0" + index));
				if (cb != null && cb.isChecked())
					cb.performClick();// 经点击取消，排序题的排序列表随之更新
			}

		}
	}

	private void SelectedItem(LinearLayout qs, QuestionModdle q, String[] items) {
		MultiSelectQuestion mq = (MultiSelectQuestion) q;
		for (int i = 0; i < items.length; i++) {
			// The count is taken again before each option, because each performClick can change
			// it.
			int selectedItemCount = getSelectedItemCount(qs, q);

			// A max of 0 means no limit. For example, with max 3, two boxes checked and items
			// [4,5], option 4 is checked and the loop stops before 5.
			if (mq.max != 0 && selectedItemCount >= mq.max)
				break;

			int index = Tools.safeConvertInt(items[i], -1);

			if (index > 0 && index <= mq.Options.size()) {
				CheckBox cb = (CheckBox) qs.findViewById(Integer
						.parseInt(q.Id + "0" + index));
				if (cb != null && !cb.isChecked())
					cb.performClick();
			}
		}
	}

	/**
	 * 统计当前已选中的复选框数量
	 */
	private int getSelectedItemCount(LinearLayout qs, QuestionModdle q) {
		// Counts checked boxes with ids Id+"0"+1 up to Id+"0"+Options.size(); ids that find no
		// view are skipped.
		int selectedItemCount = 0;
		for (int i = 0; i < q.Options.size(); i++) {
			CheckBox cb = (CheckBox) qs.findViewById(Integer.parseInt(q.Id
					+ "0" + (i + 1)));
			if (cb != null && cb.isChecked()) {
				selectedItemCount += 1;
			}
		}

		return selectedItemCount;
	}
}
