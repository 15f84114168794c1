package com.yunos.tv.edu.dao.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the SQLite DAOs: reads and writes one table of the helper's database. Selections take
 * their values as arguments.
 */
public abstract class AbsSqlDao<T> {
    private final String mTable;

    public AbsSqlDao(String table) {
        mTable = table;
    }

    protected abstract SQLiteOpenHelper getSQLiteHelper();

    /**
     * Builds one object from the cursor's current row; by default its columns as ContentValues.
     */
    public Object cursorRowToObject(Cursor cursor) {
        ContentValues values = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(cursor, values);
        return values;
    }

    @SuppressWarnings("unchecked")
    public List<T> queryForList(String[] columns, String selection, String[] selectionArgs,
                                String groupBy, String having, String orderBy) {
        List<T> list = new ArrayList<T>();
        Cursor cursor = getSQLiteHelper().getReadableDatabase().query(mTable, columns, selection,
                selectionArgs, groupBy, having, orderBy);
        try {
            while (cursor.moveToNext()) {
                list.add((T) cursorRowToObject(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * The first row that matches, or null.
     */
    public Object queryForObject(String[] columns, String selection, String[] selectionArgs,
                                 String groupBy, String having, String orderBy) {
        Cursor cursor = getSQLiteHelper().getReadableDatabase().query(mTable, columns, selection,
                selectionArgs, groupBy, having, orderBy, "1");
        try {
            return cursor.moveToFirst() ? cursorRowToObject(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * @return the number of rows deleted
     */
    public long delete(String whereClause, String[] whereArgs) {
        return getSQLiteHelper().getWritableDatabase().delete(mTable, whereClause, whereArgs);
    }

    /**
     * @return the row id, or -1 on error
     */
    public long replace(ContentValues values) {
        return getSQLiteHelper().getWritableDatabase().replace(mTable, null, values);
    }

    /**
     * @return the number of rows updated
     */
    public long update(ContentValues values, String whereClause, String[] whereArgs) {
        return getSQLiteHelper().getWritableDatabase().update(mTable, values, whereClause, whereArgs);
    }
}
