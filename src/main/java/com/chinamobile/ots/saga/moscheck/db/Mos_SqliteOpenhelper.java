/*
 * Creates the "mossave" database at version 1 with a single mosstatus table whose six columns are
 * all varchar. onUpgrade is empty, so a higher version number leaves the existing table untouched.
 */
package com.chinamobile.ots.saga.moscheck.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Mos_SqliteOpenhelper extends SQLiteOpenHelper {
public Mos_SqliteOpenhelper(Context context) {
	super(context,"mossave", null, 1);
}

@Override
public void onCreate(SQLiteDatabase db) {
	
	String createmosstatus = "create table mosstatus(time varchar(20),mostag varchar(30),mosscore varchar(20),appid varchar(50),audioid varchar(20),testmode varchar(20))";
	db.execSQL(createmosstatus);
}

@Override
public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	
	
}
}
