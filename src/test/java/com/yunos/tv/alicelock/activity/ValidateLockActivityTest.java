/*
 * Exercises ValidateLockActivity, the code-entry screen, under Robolectric. Keys are pressed
 * through the keypad grid's own views, and stored codes are read back through SqlChildLockDao.
 * Outcomes are read from toasts, from the latest dialog, and from the resultType extra of the last
 * broadcast with the child-lock action. The type extra picks the mode: 0, 3 and 4 set a new code,
 * 1 checks the stored one, and 2 takes the old code before a new one. with_reset opens a reset
 * dialog leading to sign-in. The helpers simulate sign-in with a LoginManager account and the
 * login broadcast while the screen is stopped. Analytics are checked through log lines tagged UT.
 */
package com.yunos.tv.alicelock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yunos.tv.alicelock.dao.FreshDatabase;
import com.yunos.tv.alicelock.dao.SqlChildLockDao;
import com.yunos.tv.alicelock.entity.LockItem;
import com.yunos.tv.alicelock.view.KeyGridView;
import com.yunos.tv.alicelock.view.PasswdEditText;
import com.yunos.tv.alicelock.view.PointTextView;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.edu.bundle.childlock.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ValidateLockActivityTest {
    @Rule
    public final FreshDatabase database = new FreshDatabase();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void openFromHomeStoresTheCodeShowsItAndBroadcasts200() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        home.get().findViewById(R.id.set_text).performClick();
        Intent next = shadowOf(home.get()).getNextStartedActivity();
        // With no lock stored, opening from home asks for type 3 without with_reset, which sets a
        // first code.
        assertEquals(3, next.getIntExtra("type", -1));
        assertFalse(next.getBooleanExtra("with_reset", false));

        ValidateLockActivity screen = launch(next);
        assertEquals(app.getString(R.string.set_lock_title), title(screen));
        // The fourth digit alone completes and stores the code; there is no confirm key.
        type(screen, "2468");

        assertEquals("2468", SqlChildLockDao.getChildlockPasswd());
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.show_password, "2468"), text(shown, R.id.alert_descript));
        // Accepting the dialog that shows the new code finishes the screen and broadcasts
        // resultType 200.
        shown.findViewById(R.id.alert_positive_button).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(200, lastResult().getIntExtra("resultType", 0));

        // Cycles home through stop and restart so it reads the lock again and switches to the
        // modify label.
        home.pause().stop().restart().start().resume();
        assertEquals(app.getString(R.string.childlock_modify), text(home.get(), R.id.set_text));
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.shutdown_text).getVisibility());
    }

    @Test
    public void type4SetsLikeType3AndType0StoresToastsAndOpensHome() {
        // Type 4 behaves like type 3. Type 0 also stores the code, but confirms with a toast and
        // starts MainActivity instead of showing the code.
        ValidateLockActivity screen = launch(intent(4));
        type(screen, "1111");
        assertEquals("1111", SqlChildLockDao.getChildlockPasswd());
        assertEquals(app.getString(R.string.show_password, "1111"), text(ShadowDialog.getLatestDialog(), R.id.alert_descript));

        screen = launch(intent(0));
        type(screen, "2222");
        assertEquals("2222", SqlChildLockDao.getChildlockPasswd());
        assertEquals(app.getString(R.string.set_passwd_success), ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void modifyAsksSignInThenStoresTheNewCode() {
        store("1234");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        home.get().findViewById(R.id.set_text).performClick();
        Intent next = shadowOf(home.get()).getNextStartedActivity();
        // With a lock stored, modify asks for with_reset, so the screen starts with its root
        // hidden behind the reset dialog.
        assertTrue(next.getBooleanExtra("with_reset", false));

        ActivityController<ValidateLockActivity> controller = Robolectric.buildActivity(ValidateLockActivity.class, next).setup();
        ValidateLockActivity screen = controller.get();
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.validate_root).getVisibility());
        Dialog reset = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.click_to_reset), text(reset, R.id.alert_descript));
        reset.findViewById(R.id.alert_positive_button).performClick();
        // After a successful sign-in the keypad becomes visible and the screen stays open so the
        // new code can be typed.
        signIn(controller);

        assertEquals(View.VISIBLE, screen.findViewById(R.id.validate_root).getVisibility());
        assertFalse(screen.isFinishing());
        type(screen, "5678");
        assertEquals("5678", SqlChildLockDao.getChildlockPasswd());
        assertEquals(app.getString(R.string.show_password, "5678"), text(ShadowDialog.getLatestDialog(), R.id.alert_descript));
    }

    @Test
    public void aLoginBroadcastWithNobodySignedInResetsNothing() {
        store("1234");
        ActivityController<ValidateLockActivity> controller =
                Robolectric.buildActivity(ValidateLockActivity.class, intent(3).putExtra("with_reset", true)).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive_button).performClick();
        // The login broadcast arrives with no LoginManager account, so nothing is reset. The
        // screen finishes with 201 and the old code 1234 stays.
        loginBroadcast(controller);
        assertTrue(controller.get().isFinishing());
        assertEquals(201, lastResult().getIntExtra("resultType", 0));
        assertEquals("1234", SqlChildLockDao.getChildlockPasswd());
    }

    @Test
    public void cancelOnTheResetDialogReports201() {
        store("1234");
        Intent intent = intent(3).putExtra("with_reset", true);
        ValidateLockActivity screen = launch(intent);
        // Dismissing the reset dialog, rather than pressing one of its buttons, also ends with 201
        // and keeps the code.
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(screen.isFinishing());
        assertEquals(201, lastResult().getIntExtra("resultType", 0));
        assertEquals("1234", SqlChildLockDao.getChildlockPasswd());
    }

    @Test
    public void rightCodeWithRequestCodeSetsResult201() {
        store("1234");
        // With a request_code extra, the right code ends through the activity result 201 instead
        // of a broadcast, so lastResult stays null.
        ValidateLockActivity screen = launch(intent(1).putExtra("request_code", 7));
        assertEquals(app.getString(R.string.validate_title), title(screen));
        type(screen, "1234");
        assertTrue(screen.isFinishing());
        assertEquals(201, shadowOf(screen).getResultCode());
        assertNull(lastResult());
    }

    @Test
    public void rightCodeWithoutRequestCodeBroadcasts100WithFrom() {
        store("1234");
        // Without request_code, the right code is reported by a broadcast with 100, which also
        // carries back the from extra.
        ValidateLockActivity screen = launch(intent(1).putExtra("from", "caller"));
        type(screen, "1234");
        assertTrue(screen.isFinishing());
        assertEquals(100, lastResult().getIntExtra("resultType", 0));
        assertEquals("caller", lastResult().getStringExtra("from"));
    }

    @Test
    public void wrongCodesClearTheDotsShowTheTipAndTheThirdOpensRetrieveThenSignInSetsANewCode() {
        store("1234");
        ActivityController<ValidateLockActivity> controller = Robolectric.buildActivity(ValidateLockActivity.class, intent(1)).setup();
        ValidateLockActivity screen = controller.get();
        // Drains the main looper so the error tip is checked in its settled state before any
        // input.
        idle();
        View tip = screen.findViewById(R.id.error_tip);
        assertEquals(View.INVISIBLE, tip.getVisibility());

        type(screen, "0000");
        PasswdEditText dots = screen.findViewById(R.id.et_key);
        // A wrong code clears the entry. No chars are left, the first dot is no longer written and
        // is marked as an error, and the tip shows.
        assertNull(dots.getContentChars());
        assertFalse(((PointTextView) screen.findViewById(R.id.firstET)).getWrite());
        assertTrue(((PointTextView) screen.findViewById(R.id.firstET)).getIsError());
        assertEquals(View.VISIBLE, tip.getVisibility());
        Dialog before = ShadowDialog.getLatestDialog();

        type(screen, "0000");
        // Identity comparison: the second wrong code must leave the same Dialog object as the
        // latest one, so no new dialog opened.
        assertTrue(before == ShadowDialog.getLatestDialog());
        // The third wrong code is three digits through type and the last one through
        // performItemClick at position 10, the 0 key, so the grid's item-click path is covered
        // too.
        type(screen, "000");
        KeyGridView grid = screen.findViewById(R.id.ime_grid);
        grid.performItemClick(key(screen, "0"), 10, 10);
        Dialog retrieve = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.error_to_reset), text(retrieve, R.id.alert_descript));
        assertTrue(retrieve.isShowing());
        View resetKey = key(screen, app.getString(R.string.reset));
        // Runs main-looper tasks one at a time, at most 100, until the reset key's alpha drops
        // below 1. That shows its blink has started.
        for (int frame = 0; frame < 100 && resetKey.getAlpha() == 1f; frame++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue("the reset key blinks", resetKey.getAlpha() < 1f);

        // Accepting the retrieve dialog and signing in lets a new code be set on this same screen.
        // Accepting its dialog then broadcasts 100, as a right code would.
        retrieve.findViewById(R.id.alert_positive_button).performClick();
        signIn(controller);
        assertFalse(screen.isFinishing());
        type(screen, "4321");
        assertEquals("4321", SqlChildLockDao.getChildlockPasswd());
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive_button).performClick();
        assertEquals(100, lastResult().getIntExtra("resultType", 0));
    }

    @Test
    public void backAndHomeReportFailureButHomeNotRightAfterSignInWasAsked() {
        store("1234");
        ValidateLockActivity screen = launch(intent(1));
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(101, lastResult().getIntExtra("resultType", 0));

        // Drops the first screen's broadcasts so lastResult sees only what the second screen
        // sends.
        shadowOf(app).clearBroadcastIntents();
        ActivityController<ValidateLockActivity> controller = Robolectric.buildActivity(ValidateLockActivity.class, intent(1)).setup();
        idle();
        // Pressing reset and accepting its dialog asks for sign-in. The first userLeaving after
        // that, as when the sign-in screen covers this one, sends nothing and keeps the screen
        // open.
        press(controller.get(), app.getString(R.string.reset));
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive_button).performClick();
        controller.userLeaving();
        assertFalse(controller.get().isFinishing());
        assertNull(lastResult());

        // A second userLeaving counts as leaving: the screen finishes and reports 101.
        controller.userLeaving();
        assertTrue(controller.get().isFinishing());
        assertEquals(101, lastResult().getIntExtra("resultType", 0));
    }

    @Test
    public void changeTakesTheOldCodeThenStoresTheNewOne() {
        store("1234");
        ValidateLockActivity screen = launch(intent(2));
        // The old code switches the screen to the change title and empties the entry before the
        // new code is typed.
        type(screen, "1234");
        assertEquals(app.getString(R.string.change_passwd_title), title(screen));
        assertNull(((PasswdEditText) screen.findViewById(R.id.et_key)).getContentChars());
        assertFalse(((PointTextView) screen.findViewById(R.id.fourthET)).getWrite());

        type(screen, "9876");
        assertEquals("9876", SqlChildLockDao.getChildlockPasswd());
        assertTrue(SqlChildLockDao.validateUserLock("9876"));
        assertEquals(app.getString(R.string.show_password, "9876"), text(ShadowDialog.getLatestDialog(), R.id.alert_descript));
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-mdpi")
    public void keypadHasTwelveKeysDeletesTheLastDigitAndTakesNoFifth() {
        ValidateLockActivity screen = launch(intent(3));
        KeyGridView grid = screen.findViewById(R.id.ime_grid);
        // Expected key order: digits 1 to 9, then reset, 0 and delete.
        String[] labels = {"1", "2", "3", "4", "5", "6", "7", "8", "9",
                app.getString(R.string.reset), "0", app.getString(R.string.delete)};
        assertEquals(labels.length, grid.getAdapter().getCount());
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], text(grid.getChildAt(i), R.id.ime_text_num));
        }
        // Only the last row, from index 9 on, is checked to end inside the grid's height.
        for (int i = 9; i < labels.length; i++) {
            assertTrue("the last row shows whole", grid.getChildAt(i).getBottom() <= grid.getHeight());
        }

        PasswdEditText dots = screen.findViewById(R.id.et_key);
        type(screen, "12");
        // Delete is clicked through the grid at position 11. It removes the 2 and unwrites the
        // second dot while the first dot stays written.
        grid.performItemClick(key(screen, labels[11]), 11, 11);
        assertEquals("1", dots.getContentChars());
        assertFalse(((PointTextView) screen.findViewById(R.id.secondET)).getWrite());
        assertTrue(((PointTextView) screen.findViewById(R.id.firstET)).getWrite());

        // Three more digits make 1234 and store it. The 5 typed afterwards is not taken, so four
        // chars remain.
        type(screen, "234");
        type(screen, "5");
        assertEquals("1234", dots.getContentChars());
        assertEquals("1234", SqlChildLockDao.getChildlockPasswd());
    }

    @Test
    public void resetKeyIsDimmedAndUnfocusableWithoutALockAndInType3() {
        // The reset key is at alpha 0.5 and not focusable in type 1 with no lock, and in type 3
        // even with a lock. Only type 1 with a lock gives full alpha and focus.
        View reset = key(launch(intent(1)), app.getString(R.string.reset));
        assertEquals(0.5f, reset.getAlpha(), 0f);
        assertFalse(reset.isFocusable());

        store("1234");
        reset = key(launch(intent(3)), app.getString(R.string.reset));
        assertEquals(0.5f, reset.getAlpha(), 0f);
        assertFalse(reset.isFocusable());

        reset = key(launch(intent(1)), app.getString(R.string.reset));
        assertEquals(1f, reset.getAlpha(), 0f);
        assertTrue(reset.isFocusable());
    }

    @Test
    public void screenOffClosesTheCodeScreen() {
        ValidateLockActivity screen = launch(intent(1));
        assertFalse(screen.isFinishing());
        // Sent through the app; idle delivers it to the screen's receiver, and the screen must
        // then be finishing.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void lockoutCountdownShowsSecondsLeftBackSavesThemAndTheyShowAgain() {
        ValidateLockActivity screen = launch(intent(1));
        // Starts a 30000 ms lockout; the dialog it shows must be a LockCountdownDialog.
        screen.showErrorDialog(30000);
        Dialog countdown = ShadowDialog.getLatestDialog();
        assertTrue(countdown instanceof LockCountdownDialog);
        // Five seconds of looper time pass, so the shown count should be 25, give or take one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        int left = seconds(countdown);
        assertEquals(25, left, 1);
        // Back on the countdown finishes the screen and saves the seconds left under last_counting
        // in the child_lock preferences.
        countdown.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(left, app.getSharedPreferences("child_lock", 0).getInt("last_counting", 0));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        ValidateLockActivity again = launch(intent(1));
        // A further 10 s passed before this relaunch. The message with what 10001 brings back a
        // countdown showing the saved seconds minus those 10, e.g. 25 becomes 15.
        again.handleMessage(Message.obtain(null, 10001));
        idle();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown != countdown && shown.isShowing());
        assertEquals(left - 10, seconds(shown), 1);
    }

    @Test
    public void lockoutCountdownDismissesItselfWhenTimeRunsOut() {
        ValidateLockActivity screen = launch(intent(1));
        // A 3000 ms lockout. After 4 s the dialog has dismissed itself, and the screen stays open.
        screen.showErrorDialog(3000);
        Dialog countdown = ShadowDialog.getLatestDialog();
        assertTrue(countdown.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(countdown.isShowing());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void pagesAndClickEventsReachTheTrackerWithTheirProperties() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // tracked searches all UT log lines logged so far, so the order of these checks against
        // each other is not verified.
        tracked("pageAppear child_lock", "child_lock=close");
        home.get().findViewById(R.id.set_text).performClick();
        tracked("send", "event=click_child_lock", "controlname=open", "child_lock=close");

        ValidateLockActivity screen = launch(shadowOf(home.get()).getNextStartedActivity());
        press(screen, app.getString(R.string.delete));
        tracked("send", "event=click_setup_pwd", "controlname=delete", "setup_type=new");
        type(screen, "1234");
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive_button).performClick();
        tracked("send", "event=setup_pwd_succ", "has_input_cnt=1", "setup_type=new");

        home.pause().stop().restart().start().resume();
        home.get().findViewById(R.id.shutdown_text).performClick();
        tracked("send", "event=click_child_lock", "controlname=close", "child_lock=open");
        tracked("pageDisAppear child_lock", "child_lock=open");
        tracked("pageAppear close_lock_tip", "from_act=child_lock");
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive_button).performClick();
        tracked("send", "event=close_lock", "from_act=child_lock");
        tracked("send", "event=close_lock_tip", "controlname=close", "from_act=child_lock");

        store("1234");
        screen = launch(intent(1));
        // Twelve zeros are three wrong four-digit codes, enough to bring up the input_error page.
        type(screen, "000000000000");
        tracked("pageAppear input_error", "from_act=setup_pwd", "setup_type=input");
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive_button).performClick();
        tracked("send", "event=click_input_error", "controlname=reset", "setup_type=input");
    }

    /**
     * setup creates, starts and resumes the activity. Draining the looper afterwards makes posted
     * work finish before the test inspects the screen.
     */
    private ValidateLockActivity launch(Intent intent) {
        ValidateLockActivity activity = Robolectric.buildActivity(ValidateLockActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private Intent intent(int type) {
        return new Intent(app, ValidateLockActivity.class).putExtra("type", type);
    }

    /**
     * Saves a locked entry with the code and no account. MainActivityTest uses it too.
     */
    static void store(String code) {
        LockItem item = new LockItem();
        item.islock = true;
        item.pawd = code;
        SqlChildLockDao.updateLock(item);
    }

    /** What the account app does: the sign-in screen covers this one, then it broadcasts success. */
    private void signIn(ActivityController<ValidateLockActivity> controller) {
        // The account is set only for the broadcast and cleared after it, so later steps see
        // nobody signed in.
        LoginManager.instance().setAccount("kid", "42");
        loginBroadcast(controller);
        LoginManager.instance().setAccount(null, null);
    }

    private void loginBroadcast(ActivityController<ValidateLockActivity> controller) {
        // The screen is left, paused and stopped before the broadcast, as if covered by the
        // sign-in screen. It then comes back, and 20 ms pass for work posted on resume.
        controller.userLeaving().pause().stop();
        app.sendBroadcast(new Intent("com.yunos.account.action.LOGIN_BROADCAST")
                .putExtra("aliyun_account_login_success", true));
        idle();
        controller.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /**
     * Looks only among the grid's current children, so only keys that are laid out can be found.
     * Throws when no ime_text_num text matches the label.
     */
    private static View key(ValidateLockActivity screen, String label) {
        ViewGroup grid = screen.findViewById(R.id.ime_grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView key = grid.getChildAt(i).findViewById(R.id.ime_text_num);
            // contentEquals compares the label with the CharSequence from getText without building
            // a String.
            if (label.contentEquals(key.getText())) {
                return key;
            }
        }
        throw new AssertionError("no key " + label);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the keys with these labels, each through its own key view. */
    private static void type(ValidateLockActivity screen, String keys) {
        // Each character is one key label, so multi-character labels such as reset or delete must
        // go through press instead.
        for (char c : keys.toCharArray()) {
            press(screen, String.valueOf(c));
        }
    }

    private static void press(ValidateLockActivity screen, String label) {
        // Clicks the label view itself, then idles so the click's effects are done before the next
        // key.
        key(screen, label).performClick();
        idle();
    }

    /** Fails unless the analytics stand-in logged a line that starts so and holds all the parts. */
    private static void tracked(String start, String... parts) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UT")) {
            // A line matches when it starts with start and contains every part, in any order.
            boolean all = item.msg.startsWith(start);
            for (String part : parts) {
                all &= item.msg.contains(part);
            }
            if (all) {
                return;
            }
        }
        throw new AssertionError("not tracked: " + start + " " + java.util.Arrays.toString(parts));
    }

    private static String title(Activity activity) {
        return text(activity, R.id.title_tv);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The seconds a countdown dialog shows. */
    private static int seconds(Dialog countdown) {
        // Removes every non-digit before parsing, so any other digits in the message would join
        // the count.
        return Integer.parseInt(text(countdown, R.id.message).replaceAll("\\D", ""));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private Intent lastResult() {
        // Walks every recorded broadcast and keeps the last one with the child-lock action, or
        // null if there is none. Other broadcasts, such as screen-off, are skipped.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent last = null;
        for (Intent intent : sent) {
            if ("com.yunos.tv.alicelock.broadcast.CHILDLOCK_ACTION".equals(intent.getAction())) {
                last = intent;
            }
        }
        return last;
    }
}
