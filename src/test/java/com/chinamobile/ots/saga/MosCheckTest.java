/*
 * Inserts one MOS row in the waiting state, runs a single check pass of MosCheckManagerThread
 * against the local OtsServer, and checks that the score handed to the callback is the one
 * MosCheckManager.getMos reads back. The manager then overwrites the score with updateMos. An
 * unknown tag yields an empty list rather than null or an error.
 */
package com.chinamobile.ots.saga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.chinamobile.ots.saga.moscheck.MosBean;
import com.chinamobile.ots.saga.moscheck.MosCheckManager;
import com.chinamobile.ots.saga.moscheck.MosCheckManagerThread;
import com.chinamobile.ots.saga.moscheck.db.Mos_Database;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.ots.OtsServer;

/** A waiting MOS score is fetched from the stand-in's score file and stored. */
@RunWith(RobolectricTestRunner.class)
public class MosCheckTest {

	/**
	 * The tag is the key that ties the inserted row, the fetched bean and the later lookups
	 * together.
	 */
	private static final String TAG = "wav-20240102030405-0001-860000000000001";

	@Test
	public void waitingScoreIsFetchedAndStored() throws Exception {
		OtsServer.start();
		Context ctx = RuntimeEnvironment.getApplication();
		// The row must exist with status waiting before the check pass runs, because the pass is
		// expected to pick up exactly this one entry.
		Mos_Database.getInstance(ctx).insertmosstatus("2024-01-02 03:04:05", TAG, "waiting", "app", "a1", "dial");
		final List<MosBean> fetched = new ArrayList<>();
		// one pass of the thread that MosCheckManager.startMosCheckThread runs every 30 s
		new MosCheckManagerThread(ctx, "860000000000001", "app", list -> fetched.addAll(list)).executeCheck();

		assertEquals(1, fetched.size());
		assertEquals(TAG, fetched.get(0).getMosTag());
		String score = fetched.get(0).getMosScore();
		// Only the shape of the score is fixed: one digit, a point and two digits, such as 4.40.
		// Any value the server returns in that form passes.
		assertTrue(score, score.matches("\\d\\.\\d\\d"));
		MosCheckManager manager = MosCheckManager.getInstance(ctx);
		assertEquals(score, manager.getMos(new String[] {TAG}).get(0).getMosScore());
		manager.updateMos("4.40", TAG);
		assertEquals("4.40", manager.getMos(new String[] {TAG}).get(0).getMosScore());
		assertTrue(manager.getMos(new String[] {"no-such-tag"}).isEmpty());
	}
}
