/*
 * Gives every table dao built on AbsSqlDao the same ChildLockDbHelper, created lazily from the
 * application context the first time any dao needs a database.
 */
package com.yunos.tv.alicelock.dao;

import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.yunos.tv.edu.EduApplication;
import com.yunos.tv.edu.dao.sql.AbsSqlDao;

/**
 * 描述：SQLite数据库操作的基类。
 *
 */
public class BaseSqlDao<T> extends AbsSqlDao<T> {
	protected static ChildLockDbHelper mDBHelper = null;

	/**
	 * Creates the helper on the first call and returns that same instance on every later call.
	 */
	public static ChildLockDbHelper getDBHelper() {
		Log.d("BaseSqlDao", "getDBHelper()======(mDBHelper==null):"+(mDBHelper==null));
		if (mDBHelper == null) {
			mDBHelper = new ChildLockDbHelper(EduApplication.getApplication());
		}
		return mDBHelper;
	}

	public BaseSqlDao(String table) {
		super(table);
	}

	@Override
	protected SQLiteOpenHelper getSQLiteHelper() {
		return getDBHelper();
	}
}
