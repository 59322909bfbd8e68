/*
 * Checks the list's header row and its refresh flow under Robolectric. setUp puts the list in a
 * real activity with two items and a listener that counts onRefresh calls, then finds the header
 * view. The tests tell the hidden and shown states apart by the header's top padding and its tips
 * text. Touches go straight to onTouchEvent at a fixed x of 10, so a gesture differs only by its y
 * values.
 */
package com.cmcc.datiba.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.datiba.servey.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's own refresh list: header row 0, refresh by call or by pulling past the header, then collapse. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {
	private PullToRefreshListView list;
	private View header;
	/**
	 * Counts onRefresh calls; JUnit builds a new instance for each test, so every test starts at
	 * 0.
	 */
	private int refreshes;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		list = new PullToRefreshListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] {"a", "b"}));
		list.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshes++;
			}
		});
		header = list.findViewById(R.id.refreshable_list_header);
	}

	private String tips() {
		return ((TextView) header.findViewById(R.id.refreshable_list_text)).getText().toString();
	}

	private void touch(int action, float y) {
		// Down and event times are both 0 for every event, and there is no meta state, so only the
		// action and y shape the gesture.
		list.onTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
	}

	@Test
	public void headerIsRowZeroAndNotClickable() {
		// Three rows for two items: the header takes position 0 and moves "a" to position 1.
		assertEquals(3, list.getAdapter().getCount());
		assertFalse(list.getAdapter().isEnabled(0));
		assertEquals("a", list.getAdapter().getItem(1));
		assertTrue(header.getPaddingTop() < 0);
	}

	@Test
	public void doRefreshShowsHeaderUntilComplete() {
		list.doRefresh();
		assertEquals(1, refreshes);
		assertEquals(0, header.getPaddingTop());
		assertEquals("正在刷新…", tips());

		list.onRefreshComplete();
		assertTrue(header.getPaddingTop() < 0);
		assertEquals("下拉刷新", tips());
	}

	@Test
	public void pullRefreshesOnlyPastTheHeader() {
		int height = header.getMeasuredHeight();
		// A zero height would make both pulls below zero-length, and the threshold check would
		// prove nothing.
		assertTrue(height > 0);
		touch(MotionEvent.ACTION_DOWN, 0);
		// A pull of exactly one header height keeps the pull tip, and letting go does not refresh.
		touch(MotionEvent.ACTION_MOVE, height);
		assertEquals("下拉刷新", tips());
		touch(MotionEvent.ACTION_UP, height);
		assertEquals(0, refreshes);

		touch(MotionEvent.ACTION_DOWN, 0);
		// With a height of 50 this pull is 120 px. The test only shows that the release threshold
		// lies above one height and at or below twice the height plus 20.
		touch(MotionEvent.ACTION_MOVE, 2 * height + 20);
		assertEquals("松开刷新", tips());
		touch(MotionEvent.ACTION_UP, 2 * height + 20);
		assertEquals(1, refreshes);
		assertEquals(0, header.getPaddingTop());
	}
}
