/*
 * Checks the to-do tab: the draft and returned lists, the sample screens they open, and resuming a
 * sample with its saved answers. Each step taps twice on purpose and later checks that only one
 * screen was started. `openProject` finds project P001 on a pager page, and `openSample` opens a
 * sample from the sample screen, which must start the begin-words screen because P001 has begin
 * words. The draft test goes on into the question screen and reads the restored answers. The
 * returned test checks the saved page, values and paper carried in the intent.
 */
package com.cmcc.datiba.fragment;

import static com.cmcc.datiba.activity.Session.find;
import static com.cmcc.datiba.activity.Session.rowShowing;
import static com.cmcc.datiba.activity.Session.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cmcc.datiba.activity.BeginWordsActivity;
import com.cmcc.datiba.activity.MainActivity;
import com.cmcc.datiba.activity.QuestionActivity;
import com.cmcc.datiba.activity.Session;
import com.cmcc.datiba.activity.TuiHuiSampleActivity;
import com.cmcc.datiba.activity.ZanCunSampleActivity;
import com.cmcc.datiba.bean.SampleInfo;
import com.example.datiba.servey.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The to-do tab: drafts and returned questionnaires, their samples, and resuming one with its answers. */
@RunWith(RobolectricTestRunner.class)
public class ToDoTabTest {

	private MainActivity main;

	@Before
	public void openTab() throws Exception {
		Session.signIn("13800000001"); // seeded: a draft (5005) and a returned sample (5004) of P001
		// Built after the sign-in, so the tab loads the seeded samples of that account.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.radio_daiban).performClick();
		// Runs the posts of the tab switch so the pager's fragments exist before `openProject`
		// looks them up.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps P001 on a to-do page twice and returns the sample screen it opens. */
	private Intent openProject(int page) throws Exception {
		// Finds the pager's fragment by the tag `FragmentPagerAdapter` gives it:
		// "android:switcher:", the pager id, and the page position. Page 0 is the drafts and page
		// 1 is the returned samples.
		final ListView list = (ListView) main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.vPager + ":" + page).getView()
				.findViewById(R.id.listView_PullToRefresh);
		int row = until(() -> rowShowing(list, "生活习惯调查")); // P001
		// Tapped twice in a row. The checks later in the tests require that only one screen was
		// started.
		list.performItemClick(null, row, row);
		list.performItemClick(null, row, row);
		return until(() -> shadowOf(main).getNextStartedActivity()); // after the paper has come
	}

	/** Taps a sample of a sample screen twice and returns what it starts (P001 has begin words). */
	private Intent openSample(Activity samples, final String code) throws Exception {
		final ListView list = (ListView) samples.findViewById(R.id.success_samples_listview);
		// Waits for the sample's row, since the samples load asynchronously.
		int row = until(() -> rowShowing(list, code));
		list.performItemClick(null, row, row);
		list.performItemClick(null, row, row);
		// The click only starts the next screen once its data is ready, so the test waits instead
		// of reading the shadow right away.
		Intent next = until(() -> shadowOf(samples).getNextStartedActivity());
		assertEquals(BeginWordsActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void draftResumesWithItsAnswers() throws Exception {
		Intent samples = openProject(0);
		assertEquals(ZanCunSampleActivity.class.getName(), samples.getComponent().getClassName());
		ZanCunSampleActivity zanCun = Robolectric.buildActivity(ZanCunSampleActivity.class, samples).setup().get();
		BeginWordsActivity words = Robolectric.buildActivity(BeginWordsActivity.class, openSample(zanCun, "5005"))
				.setup().get();
		// Starting the survey passes the sample on, under the extra key read below.
		words.findViewById(R.id.startSurvey).performClick();
		Intent answering = shadowOf(words).getNextStartedActivity();
		assertEquals("5005", ((SampleInfo) answering.getParcelableExtra("intent_extra_name_sample_info")).getSampleCode());

		final QuestionActivity question = Robolectric.buildActivity(QuestionActivity.class, answering).setup().get();
		// The wait layer covers the question screen until the saved answers are loaded. Reading
		// the views before that would see an empty page.
		until(() -> question.findViewById(R.id.waitlayer).getVisibility() != View.VISIBLE);
		// saved on the second page, with the first page's answers
		assertTrue(((TextView) question.findViewById(R.id.progressStrId)).getText().toString().endsWith("2/3"));
		// Goes back to the first page, whose answers were saved with the draft.
		question.findViewById(R.id.btnPrev).performClick();
		View page = question.findViewById(R.id.questionlist);
		assertTrue(find(page, RadioButton.class, "男").isChecked());
		assertTrue(find(page, CheckBox.class, "地铁").isChecked());
		assertNotNull(find(page, EditText.class, "41"));
		// the double taps opened the samples and the draft once each
		assertNull(shadowOf(main).getNextStartedActivity());
		// The sample screen must also have started only one screen for the double tap.
		assertNull(shadowOf(zanCun).getNextStartedActivity());
	}

	@Test
	public void returnedSampleOpensWithItsAnswers() throws Exception {
		// Switches the tab to the returned list before page 1's fragment is looked up.
		main.findViewById(R.id.todo_return).performClick();
		Intent samples = openProject(1);
		assertEquals(TuiHuiSampleActivity.class.getName(), samples.getComponent().getClassName());
		assertNull(shadowOf(main).getNextStartedActivity()); // the double tap opened it once
		TuiHuiSampleActivity tuiHui = Robolectric.buildActivity(TuiHuiSampleActivity.class, samples).setup().get();
		Intent words = openSample(tuiHui, "5004");
		SampleInfo sample = words.getParcelableExtra("intent_extra_name_sample_info");
		// The returned sample carries its saved page, its result values and the paper XML in the
		// intent. This lets the next screens resume it without another request.
		assertEquals("1", sample.getCurrentPageId());
		assertTrue(sample.getResultValues().startsWith("'2'"));
		assertNotNull(words.getStringExtra("intent_extra_name_xml_pager"));
	}
}
