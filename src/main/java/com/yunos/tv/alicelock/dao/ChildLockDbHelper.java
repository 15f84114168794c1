/*
 * Opens childlock.db at schema version 1 and creates the applock table in it. Any version change,
 * up or down, drops the table and recreates it empty.
 */
package com.yunos.tv.alicelock.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 描述：SQLite数据库操作类
 *
 */
public class ChildLockDbHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "childlock.db";
	public static final int VERSION = 1;
	
	public ChildLockDbHelper(Context context) {
		this(context,null);
	}
	
	public ChildLockDbHelper(Context context,SQLiteDatabase.CursorFactory factory) {
		super(context, DATABASE_NAME, factory,VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i("DBHelper", "-----db-------onCreate-----");
		// _id is a TEXT primary key, so rows inserted without an _id are not numbered
		// automatically, as they would be with an INTEGER key.
		db.execSQL("CREATE TABLE IF NOT EXISTS 'applock' ('_id' TEXT PRIMARY KEY, 'account' TEXT,'name' TEXT, 'appname' TEXT, 'pawd' TEXT, 'islock' INTEGER, 'date' INTEGER, 'extend1' TEXT, 'extend2' TEXT, 'extend3' TEXT);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i("DBHelper", "onUpgrade() ");
		// All stored locks and passwords are lost here.
		db.execSQL("DROP TABLE IF EXISTS applock");
		onCreate(db);			
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onUpgrade(db, oldVersion, newVersion);
	}
	
}
