/*
 * Checks CommonUtils and ImageUtils under Robolectric: version comparison against the app's own
 * version name, the shape of a mobile number, the order of ProjectInfo lists by end time, and
 * scaling a drawable to a requested size. Each test builds its own inputs and shares no state with
 * the others.
 */
package com.cmcc.datiba.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.robolectric.RuntimeEnvironment;

import com.cmcc.datiba.bean.ProjectInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules behind the update check, phone number checks, the project lists' order and image scaling. */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

	@Test
	public void updateIsNeededOnlyForANewerVersion() {
		String current = CommonUtils.getAppVersionName(RuntimeEnvironment.getApplication());
		// The other assertions compare against this version name, so a change to the app's version
		// must be matched here.
		assertEquals("2.2.38", current);
		assertTrue(CommonUtils.isNeedUpdate("2.2.40", current));
		// 2.10 must count as newer than 2.2.38 even with fewer parts, since its second part
		// compares as 10 against 2.
		assertTrue(CommonUtils.isNeedUpdate("2.10", current));
		assertFalse(CommonUtils.isNeedUpdate("2.2.9", current)); // numbers, not text
		assertFalse(CommonUtils.isNeedUpdate("2.2.38", current));
		assertFalse(CommonUtils.isNeedUpdate("", current));
	}

	@Test
	public void mobileNumbers() {
		assertTrue(CommonUtils.isMobileNO("13800000001"));
		// Ten digits fail; eleven digits starting with 1 pass, while a leading 2 fails.
		assertFalse(CommonUtils.isMobileNO("1380000000"));
		assertFalse(CommonUtils.isMobileNO("23800000001"));
		assertFalse(CommonUtils.isMobileNO(null));
	}

	@Test
	public void projectsOrderedByEndTimeThoseWithoutLast() throws Exception {
		List<ProjectInfo> list = new ArrayList<ProjectInfo>();
		// The inputs start with the empty end time and are in neither order, so the sort has to
		// move that entry to the back.
		for (String end : new String[] {"", "2030-12-31", "2029-01-01"}) {
			ProjectInfo p = new ProjectInfo();
			p.parseJSON(new JSONObject().put("Pr_EndTime", end));
			list.add(p);
		}
		CommonUtils.orderList(list);
		assertEquals("2029-01-01", list.get(0).getPr_EndTime());
		assertEquals("2030-12-31", list.get(1).getPr_EndTime());
		assertEquals("", list.get(2).getPr_EndTime());
	}

	@Test
	public void imageScaledUpReachesItsTarget() {
		Context context = RuntimeEnvironment.getApplication();
		Bitmap original = BitmapFactory.decodeResource(context.getResources(), android.R.drawable.ic_delete);
		// Tripling only the width checks upscaling; the height passed in is the original's.
		int width = original.getWidth() * 3;
		assertEquals(width, ImageUtils.scaleImg(context, android.R.drawable.ic_delete, width, original.getHeight()).getWidth());
	}
}
