/*
 * Builds a picture folder on emulated external storage, opens the picker with one picture already
 * chosen, and selects up to the picker's limit. The grid fills in after setup rather than during
 * it, so the test polls and idles the main looper until the adapter has items. It then checks the
 * count and order of the listing, the toast when a ninth picture is tapped, and the list the done
 * button returns under dataList.
 */
package com.cmcc.datiba.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;

import com.example.datiba.servey.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The picture picker: lists the pictures on storage, keeps the passed choice, allows 8, returns "dataList". */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MultiPictureSelectActivityTest {

	@Test
	public void picksUpToEightAndReturnsThem() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
		dir.mkdirs();
		// A thumbnail in a hidden folder and a non-picture file are added; the count of 10 below
		// shows that both are left out of the listing.
		new File(dir, ".thumbnails").mkdirs();
		new File(dir, ".thumbnails/t.jpg").createNewFile();
		new File(dir, "notes.txt").createNewFile();
		ArrayList<String> paths = new ArrayList<String>();
		// Ten pictures with falling modification times: p0 gets 10,000,000 ms and p9 gets
		// 1,000,000 ms.
		for (int i = 0; i < 10; i++) {
			File f = new File(dir, "p" + i + ".jpg");
			f.createNewFile();
			f.setLastModified(1000000L * (10 - i)); // p0 newest: listed first
			paths.add(f.getPath());
		}
		Intent intent = new Intent().putExtra("dataList", new ArrayList<String>(Arrays.asList(paths.get(0))));
		ActivityController<MultiPictureSelectActivity> c = Robolectric.buildActivity(MultiPictureSelectActivity.class, intent).setup();
		MultiPictureSelectActivity activity = c.get();
		GridView grid = (GridView) activity.findViewById(R.id.id_gridView);
		// Waits at most 500 rounds of 10 ms, about five seconds, for the grid to fill; idling the
		// looper each round lets posted results reach the adapter.
		for (int i = 0; i < 500 && grid.getAdapter().getCount() == 0; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(10, grid.getAdapter().getCount());
		assertEquals(paths.get(0), grid.getAdapter().getItem(0));

		grid.performItemClick(null, 0, 0); // unselect the passed one
		// Taps p9 down to p1. p9 through p2 make eight selections, and the ninth tap, on p1, is
		// refused with the toast checked below.
		for (int i = 9; i >= 1; i--) {
			grid.performItemClick(null, i, i);
		}
		assertEquals("最多只能选择8张图片", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.button_complete).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Bundle extras = shadowOf(activity).getResultIntent().getExtras();
		// The result keeps tap order, so it is p9 down to p2, without p0 and p1.
		ArrayList<String> expected = new ArrayList<String>();
		for (int i = 9; i >= 2; i--) {
			expected.add(paths.get(i));
		}
		assertEquals(expected, extras.getSerializable("dataList"));
	}
}
