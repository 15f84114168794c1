/*
 * Serves the child-lock table over content URIs, reading the local database opened through
 * ChildLockDbHelper. The first query, while the has_sync preference is still false, copies every
 * row from a fixed external applock provider into the local table and then sets the flag, so later
 * queries skip the copy. onCreate must run before any query or update, because it is what
 * registers the URI patterns on the shared static matcher. insert and delete change nothing, and
 * update always writes to the 'default' account's rows.
 */
package com.yunos.tv.alicelock.ContentProvider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.yunos.tv.alicelock.dao.ChildLockDbHelper;

import java.util.HashMap;

public class AliceLockProvider extends ContentProvider {

    /**
     * 数据库
     */
    private ChildLockDbHelper dbHelper;

    /**
     * Static and shared by all instances; it starts empty and gains its patterns only in onCreate,
     * so a match before then returns NO_MATCH.
     */
    private static final UriMatcher uriMatcher;

    /**
     * Columns that a one-segment query may return, each mapped to itself; _id, name and appname
     * are not included.
     */
    private static HashMap<String, String> projectionMap;

    /**
     * Fixed source for the one-time copy; unlike the authority registered in onCreate, it does not
     * depend on this app's package name.
     */
    private static Uri applockUri = Uri.parse("content://com.yunos.tv.alicelock.ChildLockProvider/applock");

    static{
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        projectionMap = new HashMap<String, String>();
        projectionMap.put("account", "account");
        projectionMap.put("pawd", "pawd");
        projectionMap.put("islock", "islock");
        projectionMap.put("date", "date");
        projectionMap.put("extend1", "extend1");
        projectionMap.put("extend2", "extend2");
        projectionMap.put("extend3", "extend3");
    }

    @Override
    public boolean onCreate() {
        dbHelper = new ChildLockDbHelper(getContext());

        StringBuilder authority = new StringBuilder();
        authority.append(getContext().getPackageName());
        authority.append(".ChildLockProvider");
        // Codes are 2 for the table path, 1 for applock plus any one segment and 3 for applock
        // plus a number; query, getType and update branch on these numbers.
        uriMatcher.addURI(authority.toString(), "applock", 2);
        uriMatcher.addURI(authority.toString(), "applock/*", 1);
        uriMatcher.addURI(authority.toString(), "applock/#", 3);

        return true;
    }

    /**
     * 同步小孩锁
     */
    private void syncLock() {
        Log.d("AliceLockProvider", "start to sync lock!!!");
        try{
            ContentResolver cr = getContext().getContentResolver();
            // If the source provider is not installed, this cursor is null and the copy is skipped
            // without an error.
            Cursor lockCursor = cr.query(Uri.withAppendedPath(applockUri, "item"), null, null, null, null);
            SQLiteDatabase  db = dbHelper.getWritableDatabase();

            if(lockCursor != null){
                if(lockCursor.getCount() > 0){
                    lockCursor.moveToFirst();
                    while(!lockCursor.isAfterLast()){
                        int count = lockCursor.getColumnCount();
                        ContentValues values = new ContentValues();
                        // Each column is copied as a string under the same name, so the local
                        // applock table must have a column with every source column's name.
                        for(int i = 0; i < count; i ++){
                            String column = lockCursor.getColumnName(i);
                            values.put(column,lockCursor.getString(i));
                        }
                        Log.d("AliceLockProvider","insert values for account:" + values.getAsString("account"));

                        // insert returns -1 rather than throwing when a row fails, for example on
                        // a duplicate _id or an unknown column, so that row is skipped and the
                        // loop goes on.
                        db.insert("applock", null, values);
                        lockCursor.moveToNext();
                    }
                }
                lockCursor.close();

            }
        } catch(Exception e){
            e.printStackTrace();
        }
        Log.d("AliceLockProvider", "sync lock finished!!!");
    }

    @Override
    public Cursor query(Uri uri, String[] projection,
                        String selection, String[] selectionArgs, String sortOrder) {

        SharedPreferences preferences = getContext().getSharedPreferences("childlock_conf", Context.MODE_PRIVATE);
        boolean hasSync = preferences.getBoolean("has_sync", false);
        // syncLock catches its own exceptions, so the flag becomes true after the first attempt
        // whatever its outcome, and the copy is not tried again.
        if(hasSync == false){
            syncLock();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("has_sync", true);
            editor.apply();
        }

        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        String orderBy=null;
        int matchResult = uriMatcher.match(uri);
        Log.i("AliceLockProvider", "qeury -- matchResult:"+matchResult);
        switch (matchResult) {
            // One-segment path: only the 'default' account's rows and the projectionMap columns
            // are returned, newest date first unless the caller gives an order; the caller's
            // selection is ANDed with the account condition.
            case 1:
                sqLiteQueryBuilder.setTables("applock");
                sqLiteQueryBuilder.setProjectionMap(projectionMap);
                StringBuilder builder = new StringBuilder();
                builder.append("account");
                builder.append("='"+"default"+"'");
                sqLiteQueryBuilder.appendWhere(builder.toString());
                if (TextUtils.isEmpty(sortOrder)) {
                    orderBy = "date DESC";
                } else {
                    orderBy = sortOrder;
                }
                break;
            // Table and numeric paths: the whole table, any columns, with the caller's selection
            // and order passed through unchanged.
            case 2:
            case 3:
                sqLiteQueryBuilder.setTables("applock");
                orderBy = sortOrder;
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
        // query the database.
        Cursor cursor = sqLiteQueryBuilder.query(sqLiteDatabase, projection, selection, selectionArgs, null, null, orderBy);
        // Walks every row once only to log account and islock, a full pass made before the caller
        // gets the cursor.
        if(cursor != null){
            cursor.moveToFirst();
            // A projection may leave out either column; it is then logged as null.
            int accountIndex = cursor.getColumnIndex("account");
            int lockIndex = cursor.getColumnIndex("islock");
            while(!cursor.isAfterLast()){
                String account = accountIndex < 0 ? null : cursor.getString(accountIndex);
                String lock = lockIndex < 0 ? null : cursor.getString(lockIndex);
                Log.d("AliceLockProvider","lockCursor account="+account + " islock= " + lock);
                cursor.moveToNext();
            }
            // Back before the first row, where a caller's moveToNext loop starts.
            cursor.moveToPosition(-1);
        }

        // Lets the notifyChange made in update on the same URI tell this cursor's observers that
        // the data changed.
        cursor.setNotificationUri(getContext().getContentResolver(),
                uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String type = null;
        // Only codes 2 and 1 have a type; the numeric path, code 3, throws
        // IllegalArgumentException here even though query accepts it.
        int matchResult = uriMatcher.match(uri);
        switch (matchResult) {
            case 2:
                type =  "vnd.android.cursor.dir/vnd.alitvchildlock.applock";
                break;
            case 1:
                type =  "vnd.android.cursor.item/vnd.alitvchildlock.applock";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Nothing is stored, and callers get null instead of a new row's URI.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        int matchResult = uriMatcher.match(uri);
        Log.i("AliceLockProvider", "qeury -- matchResult:"+matchResult);
        switch (matchResult) {
            case 1:
                sqLiteQueryBuilder.setTables("applock");
                sqLiteQueryBuilder.setProjectionMap(projectionMap);
                StringBuilder builder = new StringBuilder();
                builder.append("account");
                builder.append("='" + "default" + "'");
                sqLiteQueryBuilder.appendWhere(builder.toString());
                break;
            case 2:
            case 3:
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        // Always targets rows whose account is 'default' and ignores the URI's segment, selection
        // and selectionArgs; the URI match above only decides whether an unknown path throws.
        int count = sqLiteDatabase.update(
                "applock",
                values,
                "account = ?",
                new String[] {"default"}
        );
        // Observers are told of a change only when at least one row was updated.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return count;
    }
}
