package com.cmcc.datiba.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.cmcc.datiba.activity.DaTiBaApplication;
import com.cmcc.datiba.activity.MainActivity;
import com.cmcc.datiba.activity.QuestionnairActivity;
import com.cmcc.datiba.activity.Steps;
import com.cmcc.datiba.bean.ProjectInfo;
import com.example.datiba.servey.R;
import com.example.datiba.utils.SerUrlS;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import stubs.survey.SurveyServer;

/** The questionnaire tab of the main screen: categories, pull to refresh, the retry view, a category's questionnaires. */
@RunWith(RobolectricTestRunner.class)
public class QuestionnaireTabTest {

	private MainActivity main;
	/**
	 * The category grid. Its inner `GridView` holds the adapter the tests read.
	 */
	private PullToRefreshGridView grid;

	@Before
	public void setUp() throws Exception {
		SurveyServer.start();
		main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		grid = main.findViewById(R.id.grid_view_questionnaire_label);
	}

	/**
	 * Builds each item view fresh from the adapter and joins the names with single spaces. For
	 * example, two categories "生活" and "科技" give "生活 科技".
	 */
	private String labels() {
		GridView view = grid.getRefreshableView();
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			View item = view.getAdapter().getView(i, null, view);
			names.append(((TextView) item.findViewById(R.id.text_view_questionnaire_name)).getText()).append(' ');
		}
		return names.toString().trim();
	}

	@Test
	public void categoriesOpenTheirQuestionnaires() throws Exception {
		// The categories load asynchronously, so the test waits for both before reading them.
		Steps.until(() -> grid.getRefreshableView().getAdapter().getCount() == 2);
		assertEquals("生活 科技", labels());
		GridView view = grid.getRefreshableView();
		// Clicks the second category. The started intent must carry that category's name and its
		// three projects.
		view.performItemClick(view.getAdapter().getView(1, null, view), 1, 1);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(QuestionnairActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("科技", next.getStringExtra(QuestionnaireLabelFragment.KEY_PROJECT_CATEGORY));
		ArrayList<ProjectInfo> projects = next.getParcelableArrayListExtra(QuestionnaireLabelFragment.KEY_PROJECT_LIST);
		assertEquals(3, projects.size());
	}

	@Test
	public void pullToRefreshReloadsAndAFailureOffersRetry() throws Exception {
		Steps.until(() -> grid.getRefreshableView().getAdapter().getCount() == 2);
		Steps.pass(500); // the automatic pull-down after half a second loads and ends
		Steps.until(() -> !grid.isRefreshing());
		// Looked up by the tag the main screen gives the tab, so its refresh method can be called
		// directly.
		QuestionnaireLabelFragment tab = (QuestionnaireLabelFragment) main.getSupportFragmentManager().findFragmentByTag("Questionnaire");
		View retry = main.findViewById(R.id.layout_no_data);
		String host = SerUrlS.SERVER_URL5;
		DaTiBaApplication.setHostIp("http://127.0.0.1:1/");
		try {
			tab.onPullDownToRefresh(grid);
			Steps.until(() -> retry.getVisibility() == View.VISIBLE);
			// On failure the grid is hidden while the retry view shows.
			assertEquals(View.GONE, grid.getVisibility());
		} finally {
			DaTiBaApplication.setHostIp(host);
		}
		retry.performClick();
		// The retry must both show the grid again and end its refresh, before the labels are
		// compared.
		Steps.until(() -> grid.getVisibility() == View.VISIBLE && !grid.isRefreshing());
		assertEquals("生活 科技", labels());
	}

	@Test
	public void tabsStayApartAfterTheScreenIsRecreated() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		PullToRefreshGridView labels = controller.get().findViewById(R.id.grid_view_questionnaire_label);
		// The first screen must finish loading first, so the recreation happens with the tabs
		// already filled.
		Steps.until(() -> labels.getRefreshableView().getAdapter().getCount() == 2); // loaded before the recreation
		MainActivity again = controller.recreate().get(); // e.g. a rotation
		again.findViewById(R.id.radio_finish).performClick();
		// Runs the posts due now without moving time on, so the fragment transaction of the tab
		// switch is applied.
		Steps.pass(0);
		FragmentManager fragments = again.getSupportFragmentManager();
		// After recreation, the fragments found by tag must be the ones the switch acted on: the
		// questionnaire tab hidden and the record tab shown.
		assertTrue(fragments.findFragmentByTag("Questionnaire").isHidden());
		assertFalse(fragments.findFragmentByTag("Record").isHidden());
	}
}
