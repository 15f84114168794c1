/*
 * Exercises the static SqlChildLockDao against a real SQLite file under Robolectric. Rows are
 * written through updateLock and updateLockPay, then read back through isLock, getChildlockPasswd,
 * validateUserLock and getAccountList. The FreshDatabase rule drops the shared helper before each
 * test, so every test starts with an empty applock table and no test depends on another's rows.
 */
package com.yunos.tv.alicelock.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.yunos.tv.alicelock.entity.LockItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SqlChildLockDaoTest {
    @Rule
    public final FreshDatabase database = new FreshDatabase();

    /**
     * Builds a lock row for one account with the code in pawd; appname is set to an empty string
     * rather than left null.
     */
    private static LockItem item(String account, boolean locked, String code) {
        LockItem item = new LockItem();
        item.account = account;
        item.islock = locked;
        item.pawd = code;
        item.appname = "";
        return item;
    }

    @Test
    public void aStoredLockIsCheckedAndReplacedForTheDefaultAccount() {
        // An empty table means no lock, a null code, and a failed check for any code.
        assertFalse(SqlChildLockDao.isLock());
        assertNull(SqlChildLockDao.getChildlockPasswd());
        assertFalse(SqlChildLockDao.validateUserLock("1234"));

        assertTrue(SqlChildLockDao.updateLock(item("default", true, "1234")));
        assertTrue(SqlChildLockDao.isLock());
        assertTrue(SqlChildLockDao.validateUserLock("1234"));
        assertFalse(SqlChildLockDao.validateUserLock("4321"));

        // A second locked row for "default" replaces the first rather than adding to it: the code
        // becomes 4321 and the account still has one row.
        assertTrue(SqlChildLockDao.updateLock(item("default", true, "4321")));
        assertEquals("4321", SqlChildLockDao.getChildlockPasswd());
        assertEquals(1, SqlChildLockDao.getAccountList("default").size());
    }

    @Test
    public void clearingALockDeletesOnlyThatAccountsRow() {
        SqlChildLockDao.updateLock(item("default", true, "1234"));
        SqlChildLockDao.updateLock(item("guest", true, "0000"));
        // Clearing the lock for default removes only default's row and leaves guest's. A second
        // delete of guest returns false because no row matched.
        assertTrue(SqlChildLockDao.updateLock(item("default", false, "")));
        assertFalse(SqlChildLockDao.isLock());
        assertEquals(1, SqlChildLockDao.getAccountList("guest").size());

        assertTrue(SqlChildLockDao.deleteByAccount("guest"));
        assertFalse(SqlChildLockDao.deleteByAccount("guest"));
        assertTrue(SqlChildLockDao.getAccountList("guest").isEmpty());
    }

    @Test
    public void updateLockPayTurnsTheLockOffAndKeepsTheCode() {
        SqlChildLockDao.updateLock(item("default", true, "1234"));
        // updateLockPay with a null code turns the lock off but leaves the stored 1234 in place.
        assertTrue(SqlChildLockDao.updateLockPay(item("default", false, null)));
        assertFalse(SqlChildLockDao.isLock());
        assertEquals("1234", SqlChildLockDao.getChildlockPasswd());
    }

    @Test
    public void accountListIsNewestFirst() {
        // Two rows for one account are inserted directly, with dates 1000 and 2000, because
        // updateLock keeps one row per account. This checks that getAccountList sorts by date,
        // newest first.
        BaseSqlDao.getDBHelper().getWritableDatabase().execSQL(
                "INSERT INTO applock (account, pawd, islock, date) VALUES (?, ?, 1, ?), (?, ?, 1, ?)",
                new Object[]{"default", "old", 1000, "default", "new", 2000});
        List<LockItem> list = SqlChildLockDao.getAccountList("default");
        assertEquals("new", list.get(0).pawd);
        assertEquals("old", list.get(1).pawd);
    }
}
