/*
 * Checks the child-lock content provider through the application's ContentResolver under
 * Robolectric, with a FreshDatabase rule around each test. Rows are stored straight through
 * SqlChildLockDao.updateLock and then read back by URI. The item URI returns only the "default"
 * account's row, the dir URI returns all rows, and an unknown path is refused by getType, query
 * and update with IllegalArgumentException. The last test registers OlderProvider under a second
 * authority so the first query can copy its rows, and checks that the copy happens only once.
 */
package com.yunos.tv.alicelock.ContentProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.yunos.tv.alicelock.dao.FreshDatabase;
import com.yunos.tv.alicelock.dao.SqlChildLockDao;
import com.yunos.tv.alicelock.entity.LockItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AliceLockProviderTest {
    /**
     * The collection path. ITEM appends "item" to it, so both share one authority and differ only
     * in path.
     */
    private static final Uri DIR = Uri.parse("content://com.yunos.tv.edu.bundle.childlock.ChildLockProvider/applock");
    private static final Uri ITEM = Uri.withAppendedPath(DIR, "item");
    /**
     * Same authority with a path the provider does not match; it is used only to check the
     * refusals.
     */
    private static final Uri UNKNOWN = Uri.parse("content://com.yunos.tv.edu.bundle.childlock.ChildLockProvider/other");

    /**
     * The exact counts below, such as two rows on the dir URI, assume each test sees only the rows
     * it stores itself.
     */
    @Rule
    public final FreshDatabase database = new FreshDatabase();
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void itemUriAnswersWithTheDefaultAccountsRow() {
        // Two accounts are stored so the item URI has to pick one. The expected row is "default"
        // with 1234, not guest's 0000.
        store("default", "1234");
        store("guest", "0000");

        Cursor cursor = resolver.query(ITEM, null, null, null, null);
        assertEquals(1, cursor.getCount());
        assertTrue(cursor.moveToFirst());
        assertEquals("default", cursor.getString(cursor.getColumnIndex("account")));
        assertEquals("1234", cursor.getString(cursor.getColumnIndex("pawd")));
        assertEquals(1, cursor.getInt(cursor.getColumnIndex("islock")));
        // store never sets a date, so a positive value must come from the code under test. Only
        // its sign is checked because the time varies.
        assertTrue(cursor.getLong(cursor.getColumnIndex("date")) > 0);
    }

    @Test
    public void dirUriAnswersWithAllRows() {
        store("default", "1234");
        store("guest", "0000");

        assertEquals(2, resolver.query(DIR, null, null, null, null).getCount());
    }

    @Test
    public void aProjectionWithoutAccountOrIslockIsAnsweredAndRowsAreReadFromTheStart() {
        store("default", "1234");

        // The projection has only pawd, without account or islock. moveToNext on the fresh cursor
        // must land on the first row, so the returned cursor has to start before it.
        Cursor cursor = resolver.query(ITEM, new String[]{"pawd"}, null, null, null);
        assertTrue(cursor.moveToNext());
        assertEquals("1234", cursor.getString(0));
    }

    @Test
    public void updateOnTheItemUriChangesTheDefaultRow() {
        store("default", "1234");
        store("guest", "0000");
        ContentValues values = new ContentValues();
        values.put("islock", 0);

        // One row is reported changed although two are stored. Afterwards isLock is false while
        // guest keeps islock true, which shows the item URI targets only the default account.
        assertEquals(1, resolver.update(ITEM, values, null, null));
        assertFalse(SqlChildLockDao.isLock());
        assertEquals(1, SqlChildLockDao.getAccountList("guest").size());
        assertTrue(SqlChildLockDao.getAccountList("guest").get(0).islock);
    }

    @Test
    public void getTypeTellsDirFromItemAndUnknownUrisAreRefused() {
        assertEquals("vnd.android.cursor.dir/vnd.alitvchildlock.applock", resolver.getType(DIR));
        assertEquals("vnd.android.cursor.item/vnd.alitvchildlock.applock", resolver.getType(ITEM));
        // Each call has its own try, so all three operations are shown to refuse the unknown path,
        // not just the first one that throws.
        try {
            resolver.getType(UNKNOWN);
            fail("getType");
        } catch (IllegalArgumentException expected) {
        }
        try {
            resolver.query(UNKNOWN, null, null, null, null);
            fail("query");
        } catch (IllegalArgumentException expected) {
        }
        try {
            resolver.update(UNKNOWN, new ContentValues(), null, null);
            fail("update");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void firstQueryCopiesTheOlderProvidersRowsOnce() {
        // Registers OlderProvider under the authority without the edu bundle prefix; the first
        // query is expected to read from it.
        Robolectric.setupContentProvider(OlderProvider.class, "com.yunos.tv.alicelock.ChildLockProvider");

        Cursor cursor = resolver.query(ITEM, null, null, null, null);
        assertEquals(1, cursor.getCount());
        // The copied code is the older default row's 4321. The item result still has one row,
        // since ITEM answers with default only.
        assertTrue(SqlChildLockDao.validateUserLock("4321"));
        // After a second ITEM query, DIR still holds exactly the two older rows, so they were not
        // copied again.
        resolver.query(ITEM, null, null, null, null);
        assertEquals(2, resolver.query(DIR, null, null, null, null).getCount());
    }

    /**
     * Saves a locked account with the given code directly through the DAO, bypassing the provider
     * under test.
     */
    private static void store(String account, String code) {
        LockItem item = new LockItem();
        item.account = account;
        item.islock = true;
        item.pawd = code;
        SqlChildLockDao.updateLock(item);
    }

    /** The older child-lock app's provider, with two accounts. */
    public static class OlderProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Returns both rows for any uri, projection or selection. Its column names are the
            // ones the tests read back from the new provider.
            MatrixCursor rows = new MatrixCursor(new String[]{"account", "pawd", "islock", "date"});
            rows.addRow(new Object[]{"default", "4321", 1, 1000L});
            rows.addRow(new Object[]{"guest", "1111", 1, 2000L});
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
