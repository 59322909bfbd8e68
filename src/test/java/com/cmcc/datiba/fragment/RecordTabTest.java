/*
 * Covers the records tab for a seeded account. Each project and result pair must appear as a row.
 * Tapping that row opens the record's sample screen, which must list its sample code. A second
 * test makes the first load fail by redirecting the server URL, then checks that the retry view
 * shows and that retry brings the list back once the URL is restored.
 */
package com.cmcc.datiba.fragment;

import static com.cmcc.datiba.activity.Session.rowShowing;
import static com.cmcc.datiba.activity.Session.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.cmcc.datiba.activity.MainActivity;
import com.cmcc.datiba.activity.RecordSampleActivity;
import com.cmcc.datiba.activity.Session;
import com.example.datiba.servey.R;
import com.example.datiba.utils.SerUrlS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The records tab: the user's projects by result, and a record's samples. */
@RunWith(RobolectricTestRunner.class)
public class RecordTabTest {

	/**
	 * Builds the main screen, switches to the records tab and idles the main looper so the tab's
	 * load has been started before the caller polls.
	 */
	private MainActivity openTab() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.radio_finish).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	@Test
	public void recordsAndTheirSamples() throws Exception {
		Session.signIn("13800000001"); // seeded: P001 passed (5001) and failed (5002), P002 auditing (5003)
		MainActivity main = openTab();
		final ListView list = (ListView) main.findViewById(R.id.listView_PullToRefresh);
		// Each row holds the project name, the result text the list shows and the sample code
		// expected on the record's sample screen.
		String[][] records = {{"生活习惯调查", "通过", "5001"}, {"生活习惯调查", "失败", "5002"}, {"手机使用调查", "审核中", "5003"}};
		for (final String[] r : records) {
			// until keeps polling until rowShowing finds a row with both texts, and returns that
			// row's position for the click.
			int row = until(() -> rowShowing(list, r[0], r[1]));
			list.performItemClick(null, row, row);
			Intent intent = shadowOf(main).getNextStartedActivity();
			// Robolectric records started activities without launching them, so the sample screen
			// is built by hand from the recorded intent.
			RecordSampleActivity samples = Robolectric.buildActivity(RecordSampleActivity.class, intent).setup().get();
			final ListView sampleList = (ListView) samples.findViewById(R.id.success_samples_listview);
			until(() -> rowShowing(sampleList, r[2]));
		}
	}

	@Test
	public void failedLoadShowsRetryThatReloads() throws Exception {
		Session.signIn("13800000001");
		String host = SerUrlS.SERVER_URL5;
		SerUrlS.SERVER_URL5 = "http://127.0.0.1:9/"; // nothing listens there
		MainActivity main;
		// The failing load happens inside openTab, so the URL has to stay redirected until the
		// retry view is visible, and is restored in finally before retry is pressed.
		try {
			main = openTab();
			final View retry = main.findViewById(R.id.layout_no_data);
			until(() -> retry.getVisibility() == View.VISIBLE);
		} finally {
			SerUrlS.SERVER_URL5 = host;
		}
		main.findViewById(R.id.textView_retry).performClick();
		final ListView list = (ListView) main.findViewById(R.id.listView_PullToRefresh);
		// The retry reload uses the restored URL, so the P002 row appears and the list is visible
		// again.
		until(() -> rowShowing(list, "手机使用调查"));
		assertEquals(View.VISIBLE, list.getVisibility());
	}
}
