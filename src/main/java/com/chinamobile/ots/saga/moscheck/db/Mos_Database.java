/*
 * Keeps one shared SQLite connection for the mosstatus table and runs its reads, inserts and
 * updates. getInstance builds the helper and opens the writable database once, both held in static
 * fields. Every query method uses that static db, so getInstance must be called before any of
 * them.
 */
package com.chinamobile.ots.saga.moscheck.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class Mos_Database {
	private static Mos_SqliteOpenhelper mOpenHelper;
	private static Mos_Database instance = null;
	private static SQLiteDatabase db;
	/**
	 * Holds the last cursor handed out, and each select method replaces it.
	 */
	private Cursor cursor;

	private Mos_Database(Context context) {

		mOpenHelper = new Mos_SqliteOpenhelper(context);

	}

	/**
	 * Synchronized so that concurrent first calls create one instance and open the database once;
	 * only the context from the first call is used.
	 */
	public synchronized static Mos_Database getInstance(Context context) {
		if (instance == null) {
			instance = new Mos_Database(context);
			// Must follow the constructor, because the constructor is what sets mOpenHelper.
			db = mOpenHelper.getWritableDatabase();
		}
		return instance;
	}

	public Cursor selectmosstatus() {
		String sql = "select * from mosstatus";

		cursor = db.rawQuery(sql, null);
		return cursor;
	}

	public void updatemosstatus(String mosscore, String mostag) {
		String sql = "update mosstatus set mosscore=? where mostag=?";
		db.execSQL(sql, new Object[] { mosscore, mostag });
	}

	/**
	 * Matches rows by time rather than by tag, and rewrites both the score and the tag of every
	 * matching row.
	 */
	public void updatemos(String mosscore, String mostag, String mostime) {
		String sql = "update mosstatus set mosscore=?,mostag=? where time=?";
		db.execSQL(sql, new Object[] { mosscore, mostag, mostime });
	}

	public void insertmosstatus(String time, String mostag, String mosscore,
			String appid, String audioid, String testmode) {
		String sql = "insert into mosstatus (time,mostag,mosscore,appid,audioid,testmode) values (?,?,?,?,?,?)";
		db.execSQL(sql, new Object[] { time, mostag, mosscore, appid,
				audioid, testmode });

	}

	public Cursor selectmos(String tag) {
		String sql = "select * from mosstatus where mostag=?";

		cursor = db.rawQuery(sql, new String[] { tag });
		return cursor;
	}

	public Cursor selectmostime(String time) {
		String sql = "select * from mosstatus where time=?";

		cursor = db.rawQuery(sql, new String[] { time });
		return cursor;
	}
}
