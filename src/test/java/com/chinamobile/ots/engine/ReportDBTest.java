/*
 * Stores Browse objects as rows of a history database through ReportDBCRUDUtil, whose queries name
 * columns after the fields and treat id as the key. The test inserts rows, sees a duplicate key
 * refused, queries by order, key, position and condition, then updates and deletes. Last, it
 * removes the database file, after which getInstance returns null.
 */
package com.chinamobile.ots.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.chinamobile.ots.engine.auto.db.util.ReportDBCRUDUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

/** Test history rows of the t_browse table through ReportDBCRUDUtil. */
@RunWith(RobolectricTestRunner.class)
public class ReportDBTest {

	/** A row of t_browse. */
	public static class Browse {
		String id;
		long time;
		double runTime;
		/**
		 * Boxed so an unset value is stored as NULL and read back as null, unlike the primitive
		 * fields.
		 */
		Double successRate;
		double avgDelay;

		/**
		 * Empty rows are passed to the query methods to name the row type.
		 */
		Browse() {
		}

		Browse(String id, long time, double avgDelay) {
			this.id = id;
			this.time = time;
			this.avgDelay = avgDelay;
		}
	}

	@Test
	public void rowsAreWrittenQueriedUpdatedAndDeleted() {
		Context ctx = RuntimeEnvironment.getApplication();
		File db = new File(ctx.getFilesDir(), "report/history.db");
		ReportDBCRUDUtil util = ReportDBCRUDUtil.init(ctx, db.getPath());
		util.insert(new Browse("b1", 200, 35.5), true);
		util.insert(new Browse("b2", 100, 12.0), true);
		// A second b1 returns null because id is the primary key.
		assertNull(util.insert(new Browse("b1", 300, 1), true));

		List<Browse> all = util.queryAll(new Browse(), "time");
		// Ordered by time, b2 at 100 comes before b1 at 200.
		assertEquals("b2", all.get(0).id);
		assertNull(all.get(0).successRate);
		assertEquals(35.5, util.queryByPrimaryKey(new Browse("b1", 0, 0)).avgDelay, 0);
		// Position 1 is the second row written, b2.
		assertEquals("b2", util.queryByPosition(new Browse(), 1).id);

		Browse changed = new Browse("b2", 100, 20.0);
		changed.successRate = 0.5;
		assertEquals(1, util.updateByPrimaryKey(changed, true));
		// After the update both rows exceed 15 (35.5 and 20.0), and ordering by id puts b2 second.
		List<Browse> slow = util.queryByCondition(new Browse(), null, "avgDelay > ?", new String[] {"15"}, null, null, "id");
		assertEquals(2, slow.size());
		assertEquals(0.5, slow.get(1).successRate, 0);

		assertEquals(1, util.delete(new Browse("b1", 0, 0)));
		assertNull(util.queryByPrimaryKey(new Browse("b1", 0, 0)));
		assertTrue(util.deleteDBFile());
		assertFalse(db.exists());
		assertNull(ReportDBCRUDUtil.getInstance());
	}
}
