/*
 * Opens the per-category questionnaire list with the same project list the questionnaire tab would
 * pass, fetched from the local stub through DTBTaskEngine, then taps project rows. Each test
 * follows what a tap starts: either the begin-words screen and then the questions with the fetched
 * paper, a refusal toast for an already answered project or a full quota, or the questions
 * directly for a project without begin words. projects must return before open builds the screen,
 * because the list travels in the starting intent.
 */
package com.cmcc.datiba.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.cmcc.datiba.bean.ProjectInfo;
import com.cmcc.datiba.engine.DTBEngineListener;
import com.cmcc.datiba.engine.DTBTaskEngine;
import com.cmcc.datiba.fragment.QuestionnaireLabelFragment;
import com.cmcc.datiba.utils.AppSettingManager;
import com.example.datiba.servey.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import stubs.survey.SurveyServer;

/** A category's questionnaires: the repeat check, a full quota, the paper download, then the begin words or the questions. */
@RunWith(RobolectricTestRunner.class)
public class QuestionnairActivityTest {

	/**
	 * Set by open; each test opens its own category.
	 */
	private QuestionnairActivity list;

	@Before
	public void setUp() throws Exception {
		SurveyServer.start();
	}

	/** The project list as the questionnaire tab passes it on. */
	@SuppressWarnings("unchecked")
	private static ArrayList<ProjectInfo> projects() throws Exception {
		// A one-element array lets the anonymous listener hand the result back; got[0] is then
		// passed to Steps.until, which the method relies on to wait for the list.
		Object[] got = new Object[1];
		// Asks for page 1 with user type 6 and an empty first argument. Only the success callback
		// stores anything, so an error leaves got[0] null.
		DTBTaskEngine.getInstance().doGetJsonProject(RuntimeEnvironment.getApplication(), "", 1, "6", new DTBEngineListener() {
			public void onDTBEngineSucceed(int taskType, int succeedCode, Object extraData) {
				got[0] = extraData;
			}
			public void onDTBEngineError(int taskType, int errorCode, String errorMsg) {
			}
			public void onDTBEngineInProgress(int taskType, Object extraData) {
			}
		});
		return (ArrayList<ProjectInfo>) Steps.until(() -> got[0]);
	}

	private void open(String category) throws Exception {
		Intent intent = new Intent().putExtra(QuestionnaireLabelFragment.KEY_PROJECT_CATEGORY, category)
				.putParcelableArrayListExtra(QuestionnaireLabelFragment.KEY_PROJECT_LIST, projects());
		list = Robolectric.buildActivity(QuestionnairActivity.class, intent).setup().get();
	}

	/** Taps the row of a project (position 0 is the list's empty header). */
	private void tap(String prCode) {
		ListView view = list.findViewById(R.id.list_view);
		// Starts at 1 to skip the header. The loop does not stop at a match, so every row with
		// that code is tapped.
		for (int i = 1; i < view.getAdapter().getCount(); i++) {
			if (((ProjectInfo) view.getAdapter().getItem(i)).getPr_Code().equals(prCode)) {
				view.performItemClick(null, i, i);
			}
		}
	}

	@Test
	public void projectWithBeginWordsOpensThemThenTheQuestions() throws Exception {
		open("生活");
		// Minus one for the header: this category holds a single project.
		assertEquals(1, ((ListView) list.findViewById(R.id.list_view)).getAdapter().getCount() - 1);
		tap("P001");
		Intent next = Steps.nextStarted(list);
		assertEquals(BeginWordsActivity.class.getName(), next.getComponent().getClassName());
		// The paper XML itself travels in the intent and is passed on unchanged to the questions,
		// along with the project info.
		assertTrue(next.getStringExtra("intent_extra_name_xml_pager").startsWith("<paper>"));

		BeginWordsActivity words = Robolectric.buildActivity(BeginWordsActivity.class, next).setup().get();
		assertEquals("生活习惯调查", ((TextView) words.findViewById(R.id.titlebar)).getText().toString());
		assertEquals("感谢您参加本次调查，大约需要5分钟。", ((TextView) words.findViewById(R.id.beginWords)).getText().toString().trim());
		words.findViewById(R.id.startSurvey).performClick();
		Intent questions = shadowOf(words).getNextStartedActivity();
		assertEquals(QuestionActivity.class.getName(), questions.getComponent().getClassName());
		assertEquals(next.getStringExtra("intent_extra_name_xml_pager"), questions.getStringExtra("intent_extra_name_xml_pager"));
		assertEquals("P001", ((ProjectInfo) questions.getParcelableExtra("intent_extra_name_project_info")).getPr_Code());
		assertTrue(words.isFinishing());
	}

	@Test
	public void doubleTapFetchesThePaperOnce() throws Exception {
		open("生活");
		tap("P001");
		tap("P001");
		assertEquals(BeginWordsActivity.class.getName(), Steps.nextStarted(list).getComponent().getClassName());
		// Two taps gave one begin-words screen, and even after a further paper fetch returns, no
		// second screen is started.
		Session.result(l -> DTBTaskEngine.getInstance().doGetXmlPager("P001", "6", "", "", l)); // a later fetch has come back
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void repeatCheckAndFullQuotaRefuse() throws Exception {
		// The id is set before open so the repeat check uses it.
		DaTiBaApplication.getUserInfo().setUserId("1001"); // has answered P002 already
		open("科技");
		assertEquals(list.getString(R.string.you_have_answered_this_question), Steps.toastAfter(() -> tap("P002")));
		// P003's quota is full, so it gets its own message rather than the repeat one.
		assertEquals("配额已满，您不能再答此题了", Steps.toastAfter(() -> tap("P003")));
		assertEquals(null, shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void anonymousUserMayAnswerOnceOnlyProjectWithoutBeginWords() throws Exception {
		AppSettingManager.saveIsAnonymousAnswer(RuntimeEnvironment.getApplication(), true); // as the login screen's button does
		// Cleared user info stands for a user who never logged in. P002, refused to 1001 above,
		// opens for this user straight to the questions, since it has no begin words.
		DaTiBaApplication.clearUserInfo();
		open("科技");
		tap("P002");
		Intent next = Steps.nextStarted(list);
		assertEquals(QuestionActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("P002", ((ProjectInfo) next.getParcelableExtra("intent_extra_name_project_info")).getPr_Code());
	}
}
