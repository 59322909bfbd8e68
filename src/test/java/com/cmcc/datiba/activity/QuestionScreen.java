package com.cmcc.datiba.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.cmcc.datiba.bean.ProjectInfo;
import com.cmcc.datiba.engine.DTBEngineListener;
import com.cmcc.datiba.engine.DTBTaskEngine;
import com.example.datiba.paper.PictureQuestion;
import com.example.datiba.servey.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The question screen on a project of the survey stand-in, and the answers of its paper's pages (question ids count
 * from 2000 in document order: Q1 2001 ... Q10 2010, Q11 2012; view ids are built from them as the question classes do).
 */
final class QuestionScreen {

	private QuestionScreen() {
	}

	/** Opens QuestionActivity as the questionnaire list does, with the project's paper; xmlEdit changes the paper first. */
	static QuestionActivity open(String prCode, java.util.function.UnaryOperator<String> xmlEdit) throws Exception {
		PictureQuestion.dataList.clear();
		PictureQuestion.piclist.clear();
		Object[] got = new Object[2];
		DTBEngineListener listener = new DTBEngineListener() {
			public void onDTBEngineSucceed(int taskType, int succeedCode, Object extraData) {
				got[taskType == 1 ? 0 : 1] = extraData;
			}
			public void onDTBEngineError(int taskType, int errorCode, String errorMsg) {
			}
			public void onDTBEngineInProgress(int taskType, Object extraData) {
			}
		};
		DTBTaskEngine.getInstance().doGetJsonProject(RuntimeEnvironment.getApplication(), "", 1, "6", listener);
		DTBTaskEngine.getInstance().doGetXmlPager(prCode, "6", "", "", listener);
		Steps.until(() -> got[0] != null && got[1] != null);
		Intent intent = new Intent();
		for (Object project : (List<?>) got[0]) {
			if (((ProjectInfo) project).getPr_Code().equals(prCode)) {
				intent.putExtra("intent_extra_name_project_info", (ProjectInfo) project);
			}
		}
		String xml = got[1].toString().replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "'");
		intent.putExtra("intent_extra_name_xml_pager", xmlEdit.apply(xml));
		QuestionActivity questions = Robolectric.buildActivity(QuestionActivity.class, intent).setup().get();
		Steps.until(() -> progress(questions).endsWith("/3"));
		return questions;
	}

	static String progress(QuestionActivity questions) {
		return ((TextView) questions.findViewById(R.id.progressStrId)).getText().toString();
	}

	static void click(QuestionActivity questions, int id) {
		questions.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void text(QuestionActivity questions, int id, String text) {
		((TextView) questions.findViewById(id)).setText(text);
	}

	static void select(QuestionActivity questions, int id, int position) {
		((Spinner) questions.findViewById(id)).setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Page 1: Q1 the given option (3 is open: with a text), Q2 options 1 and 2, Q3 in order, Q4 an age. */
	static void answerPage1(QuestionActivity q, int option) {
		click(q, 200100 + option);
		if (option == 3) {
			text(q, 200103999, "不说");
		}
		click(q, 200201);
		click(q, 200202);
		click(q, 200301);
		click(q, 200302);
		text(q, 20040, "42");
	}

	/** Page 2: Q5, the two rows of Q6, Q7's cells, Q8's rows (the given name), Q9 adding up to 100. */
	static void answerPage2(QuestionActivity q, String name) {
		select(q, 20050, 2);
		click(q, 2006101);
		click(q, 2006202);
		select(q, 20071, 1);
		text(q, 20072, "海尔");
		select(q, 20073, 2);
		text(q, 20080, name);
		text(q, 20081, "100000");
		text(q, 20090, "60");
		text(q, 20091, "40");
	}

	/** Page 3: Q10 province and city. */
	static void answerPage3(QuestionActivity q) {
		select(q, 20100, 2);
		select(q, 20101, 1);
	}
}
