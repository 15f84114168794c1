/*
 * Drives MainActivity, the child-lock home screen, under Robolectric with a FreshDatabase rule per
 * test. The set_text label and the visibility of shutdown_text follow whether a lock is stored.
 * With none, only the open label shows; with one, the modify label and the close button appear
 * once the screen resumes. Closing goes through a confirm dialog. Its negative button leaves the
 * lock in place; its positive button removes the lock, clears the code, shows a toast and resets
 * the labels.
 */
package com.yunos.tv.alicelock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.yunos.tv.alicelock.dao.FreshDatabase;
import com.yunos.tv.alicelock.dao.SqlChildLockDao;
import com.yunos.tv.edu.bundle.childlock.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public final FreshDatabase database = new FreshDatabase();
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void launcherOpensHomeWithOnlyOpenWhenNoLockIsStored() {
        // First checks that the manifest makes MainActivity the launcher entry, then builds the
        // activity from that same intent.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity home = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        TextView open = home.findViewById(R.id.set_text);
        assertEquals(app.getString(R.string.childlock_open), open.getText().toString());
        assertEquals(View.VISIBLE, open.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.shutdown_text).getVisibility());
    }

    @Test
    public void aStoredLockShowsModifyAndCloseOnResume() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // The lock is stored while the activity is paused, so the new labels can only come from
        // the resume path reading the store again.
        home.pause();
        ValidateLockActivityTest.store("1234");
        home.resume();
        assertEquals(app.getString(R.string.childlock_modify), ((TextView) home.get().findViewById(R.id.set_text)).getText().toString());
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.shutdown_text).getVisibility());
    }

    @Test
    public void closeAsksFirstThenRemovesTheLock() {
        // Uses the store helper from ValidateLockActivityTest, which saves a locked entry with a
        // code and no account.
        ValidateLockActivityTest.store("1234");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.shutdown_text).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.you_sure_shutdown_lock), ((TextView) confirm.findViewById(R.id.alert_descript)).getText().toString());
        // The negative button must leave the lock stored and the close button visible.
        confirm.findViewById(R.id.alert_negative_button).performClick();
        assertTrue(SqlChildLockDao.isLock());
        assertEquals(View.VISIBLE, home.findViewById(R.id.shutdown_text).getVisibility());

        home.findViewById(R.id.shutdown_text).performClick();
        // Opens the confirm again and accepts it. Afterwards isLock is false, no code is stored,
        // and the screen is back in its no-lock state.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive_button).performClick();
        assertFalse(SqlChildLockDao.isLock());
        assertNull(SqlChildLockDao.getChildlockPasswd());
        assertEquals(app.getString(R.string.childlock_toast_close), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.childlock_open), ((TextView) home.findViewById(R.id.set_text)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.shutdown_text).getVisibility());
    }
}
