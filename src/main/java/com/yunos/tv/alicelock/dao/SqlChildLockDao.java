/*
 * Reads and writes applock rows as LockItem objects through one shared dao instance built on
 * BaseSqlDao. isLock, validateUserLock and getChildlockPasswd read only the 'default' account's
 * row, while updateLock, updateLockPay and deleteByAccount change the rows of the account they are
 * given.
 */
package com.yunos.tv.alicelock.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.yunos.tv.alicelock.entity.LockItem;
import com.yunos.tv.alicelock.util.AliceLockLog;

import java.util.List;

/**
 * 描述：SQLite数据库操作类。
 *
 */
public class SqlChildLockDao extends  BaseSqlDao<LockItem>{

	public static final String TABLE_NAME = "applock";
	public static SqlChildLockDao mSqlChildLockDao = null;

    /**
     * Overrides the base class's per-row conversion so that query results come back as LockItem
     * objects.
     */
    @Override
    public Object cursorRowToObject(Cursor cursor) {
        return cursorToLockItem(cursor);
    }

	private SqlChildLockDao() {
		super(TABLE_NAME);
	}

	/**
	 * Double-checked creation under the class lock: the first caller builds the instance and every
	 * later call returns it.
	 */
	public static SqlChildLockDao getSqlChildLockDao() {
		if (mSqlChildLockDao == null) {
			synchronized (SqlChildLockDao.class) {
				if (mSqlChildLockDao == null) {
					mSqlChildLockDao = new SqlChildLockDao();
				}
			}
		}
		return mSqlChildLockDao;
	}

	/**
	 * 描述：通过cursor得到对应的LockItem
	 * 				
	 * @param cursor
	 */
	public LockItem cursorToLockItem(Cursor cursor) {
		LockItem lockItem = new LockItem();

		lockItem.appname = cursor.getString(cursor.getColumnIndex("appname"));
		lockItem.account = cursor.getString(cursor.getColumnIndex("account"));
		lockItem.pawd = cursor.getString(cursor.getColumnIndex("pawd"));
		// Only a stored 1 means locked; any other value reads as false.
		lockItem.islock = cursor.getInt(cursor.getColumnIndex("islock")) == 1 ? true : false;
		
		return lockItem;
	}

	/**
	 * 描述：通过account查找对应accountList
	 * 						
	 * @param account
	 */
	public static List<LockItem> getAccountList(final String account) {
		// String.valueOf turns a null account into the text "null", which is then matched
		// literally; results come newest date first.
		List<LockItem> lockList = getSqlChildLockDao().queryForList(
				null, "account=?", new String[]{String.valueOf(account)},
				null, null, "date desc");
		
		return lockList;
	}

	/**
	 * 描述：更新数据库
	 */
	public static boolean updateLock(LockItem item) {
		long row = -1;
		// Locking deletes the account's existing rows first, so the replace leaves one row for the
		// account, holding the new password and the current time.
		if(item.islock == true){
			AliceLockLog.d("SqlChildLockDao", "updateLock()");
			ContentValues values = new ContentValues();
			values.put("account", item.account);
			values.put("appname", item.appname);
			values.put("pawd", item.pawd);
			values.put("islock",(item.islock ? 1: 0));
			values.put("date", System.currentTimeMillis());
			getSqlChildLockDao().delete("account=?", new String[]{item.account});
			row = getSqlChildLockDao().replace(values);
		}else{
			// Unlocking removes the account's rows entirely, so its password is not kept.
			row = getSqlChildLockDao().delete(
					"account=?", new String[]{item.account});
		}

		// Only -1 counts as failure, so an unlock that deletes no rows still returns true.
		return row == -1 ? false : true;
	}

    public static boolean updateLockPay(LockItem item) {
        long row = -1;
        AliceLockLog.d("SqlChildLockDao", "updateLockPay()");

	    AliceLockLog.d("SqlChildLockDao", "updateLockChild()");
	    ContentValues values = new ContentValues();
	    values.put("account", item.account);
	    // Writes islock as the text "1" or "0" and leaves the password column as it was.
	    values.put("islock", item.islock ? "1" : "0");
	    values.put("date", System.currentTimeMillis());
	    row = getSqlChildLockDao().update(values, "account=?", new String[]{item.account});

        return row == -1 ? false : true;
    }

	public static boolean isLock(){
        // default account.
        LockItem childLockItem = (LockItem) getSqlChildLockDao().queryForObject(null, "account=?", new String[]{"default"}, null, null,null);

        boolean ret = false;
        if(childLockItem != null){
            ret = childLockItem.islock;
        }
        return ret;
    }

	public static boolean validateUserLock(String sInputPswd){
		// default account.
		LockItem childLockItem = (LockItem) getSqlChildLockDao().queryForObject(null, "account=?", new String[]{"default"}, null, null,null);
		AliceLockLog.d("SqlChildLockDao", "validateUserLock()");
		boolean ret = false;
        // Plain string comparison against the stored password; with no stored row or no password
        // the check always fails.
        if(childLockItem != null && childLockItem.pawd != null){
            ret = childLockItem.pawd.equals(sInputPswd);
        }
        return ret;
    }

    public static String getChildlockPasswd(){
        LockItem childLockItem = (LockItem) getSqlChildLockDao().queryForObject(null, "account=?", new String[]{"default"}, null, null,null);
        return childLockItem != null ? childLockItem.pawd : null;
    }

	/**
	 * 描述：删除指定account下的条目
	 * 						
	 * @param account
	 */
	public static boolean deleteByAccount(String account){
		long ret = getSqlChildLockDao().delete("account=?", new String[]{account});
		// Returns false only when the delete result is 0, for example when the account had no
		// rows.
		return ret == 0 ? false : true;
	}
}
