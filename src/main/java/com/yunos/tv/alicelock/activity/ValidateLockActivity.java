/*
 * Runs a full-screen numeric keypad that either checks a four-digit child-lock password against
 * the stored one or stores a new one, depending on the "type" extra that parseIntent reads. Key
 * presses arrive through the grid's click listener or as handler messages, and both feed
 * appendKey, which calls validateLock once four digits are entered. validateLock branches on
 * resetAfterLogin first, then on validateMode, and reads or writes the password through
 * SqlChildLockDao. Repeated wrong entries open a reset dialog that starts an account login, and a
 * confirmed login broadcast switches the screen into set-new-password mode. Results reach the
 * caller through finishWithResult, which broadcasts a result code for the validate and open
 * actions, or through setResult when a request code was supplied.
 */
package com.yunos.tv.alicelock.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ut.mini.IUTPageTrack;
import com.ut.mini.UTAnalytics;
import com.yunos.tv.alicelock.ChildLockConfig;
import com.yunos.tv.alicelock.dao.SqlChildLockDao;
import com.yunos.tv.alicelock.entity.LockItem;
import com.yunos.tv.alicelock.observer.ScreenObserver;
import com.yunos.tv.alicelock.util.AliceLockLog;
import com.yunos.tv.alicelock.util.SystemInfoUtils;
import com.yunos.tv.alicelock.view.FullScreenDialog;
import com.yunos.tv.alicelock.view.KeyGridView;
import com.yunos.tv.alicelock.view.PasswdEditText;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.edu.bundle.childlock.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ValidateLockActivity extends BaseActivity implements Handler.Callback {

    final static String TAG = "ValidateLockActivity";
    /**
     * Holds this instance from onCreate until onDestroy clears it.
     */
    Context activity = null;
    private PasswdEditText passwdEditText;
    private TextView errorTipView;
    private KeyGridView keyGrid;
    private ValidateGridAdapter gridAdapter;
    /**
     * Request kind taken from the "type" extra; parseIntent rewrites
     * SETTING_LOCK_NOT_NEED_BROADCAST to OPEN_LOCK, so later checks see OPEN_LOCK in its place.
     */
    private int actionType;
    /**
     * When this differs from KEY_REQUEST_CODE_DEFAULT, a successful VALIDATE_LOCK answers through
     * setResult instead of the result broadcast.
     */
    private int requestCode;
    private TextView titleView;
    /**
     * True means the typed digits are compared with the stored password; false means they become
     * the new password. MODIFY_LOCK starts true and is switched to false once the old password
     * matches.
     */
    private boolean validateMode;
    private FullScreenDialog passwordDialog = null;
    private FullScreenDialog resetDialog = null;
    private LockCountdownDialog errorDialog;
    private final String pageTag = "Tvchildlock_validate";
    /**
     * When the countdown dialog reports life as true, the remaining countdown is persisted before
     * finishing, so getRemainingLockSeconds can later work out how much lock time is left.
     */
    DialogListener errorDialogListener = new DialogListener() {

        @Override
        public void onDialogReturn(boolean life, int countdown) {
            if (life) {
                ChildLockConfig.LogUtil.debug(TAG, "onDialogReturn, the childlock is been locked.");
                saveLockCount(countdown);
                finish();
            }
        }
    };
    /**
     * Set from the "with_reset" extra for OPEN_LOCK; it hides the keypad behind the reset dialog,
     * and cancelling that dialog or coming back from login without success then ends with a
     * failure.
     */
    private boolean withReset = false;
    /**
     * Counts consecutive wrong entries and is zeroed on a match; from the third miss on, every
     * further miss reopens the reset dialog.
     */
    private int errorCount = 0;
    private LinearLayout rootLayout = null;
    /**
     * Set by onLoginSuccess. validateLock checks it before validateMode, so the next four digits
     * are stored as the new password without comparing them to anything.
     */
    private boolean resetAfterLogin = false;
    /**
     * Set when login is started from the reset dialog; login broadcasts are ignored until it is
     * set, and onResume uses it to decide whether to queue the finish check.
     */
    private boolean waitingForLogin = false;
    /**
     * Stays true until a confirmed login; the MSG_CHILDLOCK_ATTEMPT_TO_FINISH handler fails the
     * request while it is true and reveals the keypad once it is false.
     */
    private boolean attemptToFinish = true;
    /**
     * Static, so it is shared by every instance of this activity; it is set just before login
     * starts so that the next onUserLeaveHint is skipped once instead of failing the request.
     */
    private static boolean skipLockOnLeave = false;
    /**
     * Marks that login was started from the wrong-password dialog, which makes onResume queue the
     * finish check even when withReset is false.
     */
    private boolean needLoginFromError = false;
    LoginReceiver loginReceiver = new LoginReceiver();
    private boolean pendingFlag = false;
    private com.yunos.tv.playvideo.utils.TaskQueue<String> pendingQueue = null;
    private boolean inited = false;
    private byte[] emptyKey = new byte[0];
    private Handler handler = null;
    private ScreenObserver screenObserver;


    /**
     * The same list the adapter displays; handleMessage looks up keys by the position carried in
     * the message.
     */
    private ArrayList<KeyItem> keyItems = null;

    /**
     * One keypad cell. Digits carry only a label, while reset and delete also carry a drawable id;
     * handlers recognise keys by comparing the label with localized strings.
     */
    public class KeyItem {
        public String keyLabel = null;
        public int resId;

        public KeyItem(String label) {
            this.keyLabel = label;
        }

        public KeyItem(String label, int id) {
            this.keyLabel = label;
            this.resId = id;
        }
    }

    /**
     * Message codes read in handleMessage; the click and mouse-move messages carry the grid
     * "position" in their data bundle.
     */
    public final static int MSG_CHILDLOCK_DISNEY_VIEW_CLICK = 0;
    public final static int MSG_CHILDLOCK_MOUSE_BEEN_MOVED = 10002;
    public final static int MSG_CHILDLOCK_ATTEMPT_TO_FINISH = 10003;
    private int settingsVersion = 2;
    /**
     * Analytics tag: "input", "reset" or "new". It stays null for MODIFY_LOCK, and every tracking
     * map then falls back to "input".
     */
    private String setupType = null;
    /**
     * Number of completed four-digit entries, sent with the setup-success event.
     */
    private int inputCount = 0;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        AliceLockLog.d(TAG, "DelayTest start onCreate");
        // The full-screen flag is set before super.onCreate and setContentView so the window is
        // built with it.
        enableFullScreen();
        super.onCreate(savedInstanceState);
        activity = this;

        settingsVersion = ChildLockConfig.getSettingsVersion(this);
        setContentView(R.layout.disney_activity_validatelock);
        SystemInfoUtils.setBackground(this, getWindow());
        // Created before the adapter because the adapter is given this handler; messages are
        // routed to handleMessage below.
        handler = new Handler(this);
        rootLayout = (LinearLayout) findViewById(R.id.validate_root);
        titleView = (TextView) findViewById(R.id.title_tv);
        passwdEditText = (PasswdEditText) findViewById(R.id.et_key);
        errorTipView = (TextView) findViewById(R.id.error_tip);
        keyGrid = (KeyGridView) findViewById(R.id.ime_grid);
        keyGrid.setHorizontalSpacing(1);
        gridAdapter = new ValidateGridAdapter(this, handler);
        keyGrid.setAdapter(gridAdapter);
        // populateKeys fills gridAdapter, so it must run after the adapter is constructed.
        populateKeys();
        keyGrid.setOnItemClickListener(itemClickListener);
        keyGrid.requestFocus();
        // Runs after the views are found because it sets the title, the cipher mode and adapter
        // flags.
        parseIntent(getIntent());
        setErrorFrame(false);
        setErrorTipVisible(false);

        registerScreenObserver();

        registerLoginReceiver();
        AliceLockLog.d(TAG, "DelayTest end onCreate");
    }

    private void enableFullScreen() {
        Window myWindow = this.getWindow();// 设置全屏
        myWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * A null intent leaves every field at its initial value. The "from" extra goes into a static
     * on ChildLockConfig, which sendResultBroadcast later echoes back.
     */
    private void parseIntent(Intent intent) {
        if (intent != null) {
            ChildLockConfig.mFrom = intent.getStringExtra("from");
            requestCode = intent.getIntExtra("request_code", ChildLockConfig.KEY_REQUEST_CODE_DEFAULT);
            actionType = intent.getIntExtra("type", ChildLockConfig.SETTING_LOCK_FROM_ACCOUNT);
            AliceLockLog.d(TAG, String.format("intent actionType is %s,parseIntent mFrom is %s", actionType, ChildLockConfig.mFrom));
            // type 4 is handled like type 3
            if (actionType == ChildLockConfig.SETTING_LOCK_NOT_NEED_BROADCAST) {
                actionType = ChildLockConfig.OPEN_LOCK;
            }
            // The validate and modify paths mask the typed digits with setCipher(true), while
            // setting a new password shows them.
            switch (actionType) {
                case ChildLockConfig.VALIDATE_LOCK:
                    titleView.setText(getString(R.string.validate_title));
                    passwdEditText.setCipher(true);
                    validateMode = true;
                    setupType = "input";
                    break;

                case ChildLockConfig.MODIFY_LOCK:
                    titleView.setText(getString(R.string.validate_title));
                    passwdEditText.setCipher(true);
                    validateMode = true;
                    break;

                case ChildLockConfig.OPEN_LOCK:
                    titleView.setText(getString(R.string.set_lock_title));
                    passwdEditText.setCipher(false);
                    validateMode = false;
                    withReset = intent.getBooleanExtra("with_reset", false);
                    if (withReset) {
                        // The keypad stays hidden while the reset dialog is up; only the finish
                        // check after a confirmed login makes it visible again.
                        this.rootLayout.setVisibility(View.INVISIBLE);
                        showResetDialog(false);
                        setupType = "reset";
                    } else {
                        setupType = "new";
                    }
                    gridAdapter.setShowRetrieve(false);
                    break;
                case ChildLockConfig.SETTING_LOCK_FROM_ACCOUNT:
                    setupType = "new";
                // SETTING_LOCK_FROM_ACCOUNT falls through here after setting its tag, leaving
                // validateMode false.
                default:
                    break;
            }
        }
    }

    /**
     * Builds the twelve cells in display order: digits 1 to 9, then reset, 0 and delete. A grid
     * position indexes directly into this list.
     */
    private void populateKeys() {
        ArrayList<KeyItem> arrayList = new ArrayList<KeyItem>(12);

        arrayList.add(new KeyItem("1"));
        arrayList.add(new KeyItem("2"));
        arrayList.add(new KeyItem("3"));
        arrayList.add(new KeyItem("4"));
        arrayList.add(new KeyItem("5"));
        arrayList.add(new KeyItem("6"));
        arrayList.add(new KeyItem("7"));
        arrayList.add(new KeyItem("8"));
        arrayList.add(new KeyItem("9"));
        arrayList.add(new KeyItem(getResources().getString(R.string.reset), R.drawable.keygrid_reset));
        arrayList.add(new KeyItem("0"));
        arrayList.add(new KeyItem(getResources().getString(R.string.delete), R.drawable.keygrid_delete));

        gridAdapter.items = arrayList;
        keyItems = arrayList;
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * Listens for display power changes; turning the screen off ends the activity.
     */
    private void registerScreenObserver() {
        screenObserver = new ScreenObserver(this);
        screenObserver.startObserving(new ScreenObserver.ScreenStateUpdateListener() {

            @Override
            public void onScreenOn() {
                handleScreenOn();
            }


            @Override
            public void onScreenOff() {
                handleScreenOff();
            }
        });
    }

    private void handleScreenOn() {

    }

    /**
     * Finishes without sending a result broadcast.
     */
    private void handleScreenOff() {
        finish();
    }

    @Override
    protected void onResume() {
        AliceLockLog.d(TAG, "DelayTest start onResume");
        // On return from the login screen, a finish check is queued if login came from the reset
        // or error dialog. It is posted rather than run directly, so it runs after onResume and
        // reads whatever attemptToFinish holds at that point.
        if (waitingForLogin && (withReset || needLoginFromError)) {
            handler.sendEmptyMessageDelayed(MSG_CHILDLOCK_ATTEMPT_TO_FINISH, 10);
        }
        super.onResume();
        // Any red error frame is cleared every time the screen comes back.
        setErrorFrame(false);
        AliceLockLog.d(TAG, "DelayTest end onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the retrieve hint animation while the screen is not in front.
        gridAdapter.stopRetriveAnimation();
    }

    public void deleteLastChar() {
        AliceLockLog.d(TAG, "onIMEDelete delete");
        // The click is tracked before the character is removed, so it is recorded even when the
        // field is already empty.
        trackControlClick("delete");
        passwdEditText.onDelete();
    }

    /**
     * Adds one digit and, once the field reaches four characters, counts the attempt and
     * validates. For example, after "123", pressing "4" gives "1234", inputCount becomes 1 and
     * validateLock runs. Callers only append while fewer than four characters are present.
     */
    public void appendKey(String str) {
        passwdEditText.onClick(str);
        setErrorTipVisible(false);
        if (isInputComplete()) {
            ++inputCount;
            validateLock();
        }
    }

    public void clearInput() {
        AliceLockLog.d(TAG, "onIMEClear clear");
        // Passing null empties the field.
        passwdEditText.setContentChars(null);
    }

    /**
     * Switches the screen to set-password mode after a confirmed login: new title, no retrieve
     * hint, empty field, and resetAfterLogin set so that validateLock stores the next entry.
     */
    private void onLoginSuccess() {
        AliceLockLog.i(TAG, "onLoginYouKu");
        titleView.setText(R.string.set_lock_title);
        resetAfterLogin = true;
        setErrorTipVisible(false);
        gridAdapter.setShowRetrieve(false);
        gridAdapter.notifyDataSetChanged();
        clearInput();
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, which keeps the two calls paired over
     * the activity's life.
     */
    private void registerLoginReceiver() {
        IntentFilter filter = new IntentFilter("com.yunos.account.action.LOGIN_BROADCAST");

        registerReceiver(loginReceiver, filter);
    }

    private void unregisterLoginReceiver() {
        unregisterReceiver(loginReceiver);
    }

    private class LoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent intent) {
            AliceLockLog.i(TAG, "receive Login broadcast");
            ChildLockConfig.LogUtil.debug(TAG, "login broadcast received");
            ChildLockConfig.LogUtil.debug(TAG, "bundle=" + intent.getExtras());
            // Broadcasts that arrive before login was started from this screen are ignored.
            if (!waitingForLogin || !"com.yunos.account.action.LOGIN_BROADCAST".equals(intent.getAction())) {
                return;
            }
            Bundle bundle = intent.getExtras();

            if (bundle.containsKey("aliyun_account_login_success")) {
                // Any app can send this broadcast, so the account SDK must confirm the sign-in.
                if (bundle.getBoolean("aliyun_account_login_success", false) && LoginManager.instance().isLogin()) {
                    // Clearing this keeps the queued finish check from failing the request when
                    // the user returns from login.
                    attemptToFinish = false;
                    onLoginSuccess();
                }
            }
        }
    }


    public void resetInput() {
        trackControlClick("reset");
        showResetDialog(false);
    }


    /**
     * Enables the given view only once at least four characters are present; shorter input leaves
     * it unchanged.
     */
    public void onIMEActivateConfirm(View view) {
        String inputed = passwdEditText.getContentChars();
        if (inputed == null || inputed.length() < 4) {
            return;
        }

        if (!view.isEnabled()) {
            view.setEnabled(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Reports failure without finishing itself; super.onBackPressed then closes the activity.
        finishWithResult(false, false);
        super.onBackPressed();
    }

    @Override
    protected void onUserLeaveHint() {
        // Skips the failure result once when login was just started; any other leave hint fails
        // the request and finishes.
        if (skipLockOnLeave) {
            skipLockOnLeave = false;
        } else {
            finishWithResult(false, true);
        }
    }

    /**
     * Four characters count as complete.
     */
    public boolean isInputComplete() {
        String inputed = passwdEditText.getContentChars();
        return (inputed != null && inputed.length() >= 4);
    }

    /**
     * Sends the result code and the saved "from" value as a broadcast and then finishes, so every
     * caller of this method also ends the activity.
     */
    private void sendResultBroadcast(int resultType) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("resultType", resultType);
        bundle.putString("from", ChildLockConfig.mFrom);
        intent.putExtras(bundle);
        intent.setAction("com.yunos.tv.alicelock.broadcast.CHILDLOCK_ACTION");

        sendBroadcast(intent);
        finish();
    }

    public void validateLock() {
        AliceLockLog.d(TAG, "start validateLock()");
        AliceLockLog.d(TAG, String.format("onPost isValidate is %s", validateMode));
        // Three paths: store after login, compare against the stored password, or store a
        // brand-new password.
        if (resetAfterLogin) {
            LockItem item = new LockItem();
            item.islock = true;
            item.appname = "";
            item.pawd = passwdEditText.getContentChars();
            // The password dialog opens only when the store succeeds.
            if (SqlChildLockDao.updateLock(item)) {
                showPasswordDialog();
            }
        } else if (validateMode) {
            boolean success = SqlChildLockDao.validateUserLock(passwdEditText.getContentChars());
            AliceLockLog.d(TAG, String.format("onPostsuccess is %s", success));
            if (success) {
                errorCount = 0;
                AliceLockLog.d(TAG, String.format("onPost mActionType is %s", actionType));
                // On a match, each action type decides what happens next: open the main screen,
                // store the password for OPEN_LOCK, return the result, or switch to entering a new
                // password.
                if (actionType == ChildLockConfig.SETTING_LOCK_FROM_ACCOUNT) {
                    setErrorFrame(false);
                    startActivity(new Intent(this, MainActivity.class));
                    AliceLockLog.d(TAG, "mActionType == Global.SETTING_LOCK_FROM_ACCOUNT");
                } else if (actionType == ChildLockConfig.OPEN_LOCK) {
                    AliceLockLog.d(TAG, " mActionType == Global.OPEN_LOCK_PAY");
                    validateAndOpenPay();
                } else if (actionType == ChildLockConfig.VALIDATE_LOCK) {
                    // A caller that passed a request code gets an activity result; otherwise the
                    // result goes out as a broadcast.
                    if (requestCode != ChildLockConfig.KEY_REQUEST_CODE_DEFAULT) {
                        AliceLockLog.d(TAG, "mActionType == Global.VALIDATE_LOCK 111");
                        setResult(ChildLockConfig.VALIDATE_LOCK_RESULT_CODE);
                        finish();
                    } else {
                        AliceLockLog.d(TAG, "mActionType == Global.VALIDATE_LOCK 222");
                        finishWithResult(true, true);
                    }
                } else if (actionType == ChildLockConfig.MODIFY_LOCK) {
                    // After the old password matches, the same keypad takes the new one. The next
                    // four digits go through the store branch below, because validateMode is now
                    // false.
                    titleView.setText(getString(R.string.change_passwd_title));
                    passwdEditText.setCipher(false);
                    passwdEditText.setContentChars(null);
                    validateMode = false;
                }
            } else {
                // Clears the field and marks the error. For example, the third wrong entry raises
                // errorCount to 3 and opens the reset dialog, and a fourth does the same again.
                passwdEditText.setContentChars(null);
                passwdEditText.setError();
                if (++errorCount >= 3) {
                    showRetrieveDialog();
                }
                setErrorFrame(true);
                setErrorTipVisible(true);
            }
        } else {
            // Store branch: the typed digits replace the stored password as a locked entry with an
            // empty app name.
            LockItem item = new LockItem();
            item.islock = true;
            item.appname = "";
            item.pawd = passwdEditText.getContentChars();
            SqlChildLockDao.getChildlockPasswd();
            AliceLockLog.d(TAG, " onPost false ");
            if (SqlChildLockDao.updateLock(item)) {
                // After a successful store, the account path toasts and opens the main screen,
                // while the others show the password dialog, which then finishes with success.
                switch (actionType) {
                    case ChildLockConfig.SETTING_LOCK_FROM_ACCOUNT:
                        showToast(getString(R.string.set_passwd_success));
                        startActivity(new Intent(this, MainActivity.class));
                        AliceLockLog.d(TAG, " onPost false Global.SETTING_LOCK_FROM_ACCOUNT SAFE_LOCK_SET_SUCCESS ");
                        break;
                    case ChildLockConfig.SETTING_LOCK_NOT_NEED_BROADCAST:
                    case ChildLockConfig.OPEN_LOCK:
                    case ChildLockConfig.MODIFY_LOCK:
                        showPasswordDialog();
                        break;
                }
            } else {
                showToast(getString(R.string.set_passwd_fail));
                passwdEditText.setContentChars(null);
            }
        }
    }

    /**
     * Only VALIDATE_LOCK and OPEN_LOCK send a broadcast. For example, pressing back during
     * VALIDATE_LOCK sends SAFE_LOCK_VALIDETE_FAILED. Because sendResultBroadcast also finishes,
     * the finish flag only matters for the other action types.
     */
    private void finishWithResult(boolean success, boolean finish) {
        AliceLockLog.i(TAG, "finishWithResult:success=" + success + ",needFinish=" + finish);
        if (success) {
            trackSetupSuccess(inputCount);
        }
        switch (actionType) {
            case ChildLockConfig.VALIDATE_LOCK:
                sendResultBroadcast(success ? ChildLockConfig.SAFE_LOCK_VALIDETE_SUCCESS : ChildLockConfig.SAFE_LOCK_VALIDETE_FAILED);
                break;

            case ChildLockConfig.OPEN_LOCK:
                sendResultBroadcast(success ? ChildLockConfig.SAFE_LOCK_PAY_OPEN_SUCCESS : ChildLockConfig.SAFE_LOCK_PAY_OPEN_FAILED);
                break;
        }
        if (finish) {
            finish();
        }
    }

    private void setErrorTipVisible(boolean visible) {
        errorTipView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void setErrorFrame(boolean visible) {
        passwdEditText.setErrorFrame(visible);
    }

    @Override
    protected void onDestroy() {
        // Teardown order: stop the animation, stop screen observation, close any open dialogs,
        // then drop the login receiver before the base class runs.
        gridAdapter.stopRetriveAnimation();
        if (null != screenObserver) {
            screenObserver.stopObserving();
            screenObserver = null;
        }
        dismissDialogs();
        activity = null;

        unregisterLoginReceiver();
        super.onDestroy();
    }

    /**
     * Two variants. needLogin true is the wrong-password version with its own wording, and
     * analytics switch to the error page while it is open. In both variants, confirming starts
     * account login; cancelling fails the request when it came from errors or with_reset.
     */
    private void showResetDialog(final boolean needLogin) {
        AliceLockLog.d(TAG, "showSetSuccess");
        String message;
        String positiveButton;
        if (needLogin) {
            message = getString(R.string.error_to_reset);
            positiveButton = getString(R.string.i_know);
        } else {
            message = getString(R.string.click_to_reset);
            positiveButton = getString(R.string.confirm_to_reset);
        }

        Bundle data = new Bundle();
        data.putInt("alertType", FullScreenDialog.ALERT_WARNING);
        data.putString("alertMessage", message);
        data.putString("alertPositiveButton", positiveButton);
        data.putString("type", "exitconfirm");
        // Dismisses any earlier reset dialog so that only one is shown at a time.
        if (null != resetDialog) {
            resetDialog.dismiss();
        }
        if (needLogin) {
            UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(this);
            UTAnalytics.getInstance().getDefaultTracker().pageAppear(errorPageTrack);
        }
        resetDialog = new FullScreenDialog(this, data, new FullScreenDialog.IAlertDialogReturn() {
            @Override
            public void onAlertDialogReturn(boolean isOK, Bundle data) {

                if (needLogin) {
                    if (isOK) {
                        // Builds a custom click event carrying the error page's properties with
                        // the control name "reset".
                        com.ut.mini.b.a utBuilder = new com.ut.mini.b.a("click_input_error");
                        utBuilder.setProperties(errorPageTrack.getPageProperties());
                        utBuilder.setProperty("controlname", "reset");
                        UTAnalytics.getInstance().getDefaultTracker().send(utBuilder.build());
                    }
                    UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(errorPageTrack);
                    UTAnalytics.getInstance().getDefaultTracker().pageAppear(ValidateLockActivity.this);
                }

                if (isOK) {
                    if (needLogin) {
                        needLoginFromError = true;
                    }
                    // Set before startLogin so that leaving for the login screen does not fail the
                    // request in onUserLeaveHint.
                    skipLockOnLeave = true;
                    waitingForLogin = true;
                    LoginManager.instance().startLogin(ValidateLockActivity.this, getPageName(), true, false);
                } else {
                    if (needLogin || withReset) {
                        finishWithResult(false, true);
                    }
                }
            }
        });
        resetDialog.show();
    }

    /**
     * Opens the wrong-password reset dialog and starts the retrieve hint on the keypad.
     */
    public void showRetrieveDialog() {
        showResetDialog(true);
        if (gridAdapter != null) {
            gridAdapter.showRetriveAnimation();
        }
    }

    /**
     * remainTime is in milliseconds; handleMessage passes seconds times 1000. A value of zero or
     * less uses the dialog's own default duration, and any earlier countdown dialog is dismissed
     * first.
     */
    public void showErrorDialog(long remainTime) {
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
        if (remainTime > 0) {
            errorDialog = new LockCountdownDialog(this, R.style.ValidateErrorDialog, remainTime);
        } else {
            errorDialog = new LockCountdownDialog(this, R.style.ValidateErrorDialog);
        }
        if (errorDialog != null) {
            errorDialog.setListener(errorDialogListener);
            errorDialog.show();
        }
    }

    /**
     * Stores the countdown together with elapsedRealtime, a clock counted from boot, so the
     * elapsed time can be measured later without relying on wall-clock changes.
     */
    private void saveLockCount(int lastCounting) {
        long currentTime = SystemClock.elapsedRealtime();
        ChildLockConfig.LogUtil.debug(TAG, "currentTime = " + currentTime + "current counting = " + lastCounting);
        SharedPreferences sharedPreferences = getSharedPreferences("child_lock", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sharedPreferences.edit();
        ed.putLong("current_time", currentTime);
        ed.putInt("last_counting", lastCounting);
        ed.commit();
    }

    /**
     * Remaining seconds equal the saved count minus the whole seconds since it was saved. For
     * example, a count of 60 saved at 100000 ms and read at 130500 ms gives 30 elapsed seconds
     * (30.5 truncated) and 30 remaining. The result is zero or negative once the time has run out.
     */
    private int getRemainingLockSeconds() {
        SharedPreferences sharedPreferences = getSharedPreferences("child_lock", Context.MODE_PRIVATE);
        long currentTime = sharedPreferences.getLong("current_time", 1000L);
        int lastCounting = sharedPreferences.getInt("last_counting", 0);
        long elapsedMillis = SystemClock.elapsedRealtime() - currentTime;
        int elapsedSeconds = (int) (elapsedMillis / 1000);
        ChildLockConfig.LogUtil.debug(TAG, "internal = " + elapsedSeconds + "s lastCount = " + lastCounting);
        return (lastCounting - elapsedSeconds);
    }

    /**
     * Closes whichever of the three dialogs are open and nulls their fields; this is called from
     * onDestroy.
     */
    public void dismissDialogs() {
        if (resetDialog != null) {
            resetDialog.dismiss();
            resetDialog = null;
        }

        if (passwordDialog != null) {
            passwordDialog.dismiss();
            passwordDialog = null;
        }

        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
    }

    /**
     * Shows the password as read back from the database. Any answer to the dialog finishes with
     * success, which also records the setup-success event.
     */
    private void showPasswordDialog() {
        AliceLockLog.d(TAG, "showSetSuccess");
        String title;
        title = String.format(getString(R.string.show_password), SqlChildLockDao.getChildlockPasswd());

        Bundle data = new Bundle();
        data.putInt("alertType", FullScreenDialog.ALERT_WARNING);
        data.putString("alertMessage", title);
        data.putString("alertPositiveButton", getString(R.string.i_know));
        data.putString("type", "exitconfirm");
        if (null != passwordDialog) {
            passwordDialog.dismiss();
        }
        passwordDialog = new FullScreenDialog(this, data, new FullScreenDialog.IAlertDialogReturn() {

            @Override
            public void onAlertDialogReturn(boolean result, Bundle data) {
                finishWithResult(true, true);
            }
        });
        passwordDialog.show();
    }

    /**
     * Stores the typed digits as the locked password; the password dialog follows on success, and
     * a failure result on failure.
     */
    private void validateAndOpenPay() {
        AliceLockLog.d(TAG, String.format("==hasLock==== is %s", SqlChildLockDao.isLock()));
        LockItem item = new LockItem();
        item.islock = true;
        item.appname = "";
        item.pawd = passwdEditText.getContentChars();
        if (SqlChildLockDao.updateLock(item)) {
            showPasswordDialog();
        } else {
            finishWithResult(false, true);
        }
    }

    public void showToast(String string) {
        // Uses the application context, so the toast does not depend on this activity's window.
        Toast.makeText(getApplicationContext(), string, Toast.LENGTH_SHORT).show();

    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 10001) {
            // show the countdown again while the lock time has not run out
            int lockTimeRemaining = getRemainingLockSeconds();
            // The countdown is shown again only when between 1 and 60 seconds remain.
            if (lockTimeRemaining <= 60 && lockTimeRemaining > 0) {
                ChildLockConfig.LogUtil.debug(TAG, "the childlock is still been locked");
                showErrorDialog(lockTimeRemaining * 1000);
            }
        } else if (msg.what == MSG_CHILDLOCK_MOUSE_BEEN_MOVED) {
            Bundle bundle = msg.getData();
            int position = bundle.getInt("position");
            keyGrid.requestFocus();
            // Moves focus and selection to the cell under the pointer.
            keyGrid.setSelection(position);
        } else if (msg.what == MSG_CHILDLOCK_DISNEY_VIEW_CLICK) {

            Bundle bundle = msg.getData();
            int position = bundle.getInt("position");
            // Unlike the click listener, this path stops the retrieve animation before opening the
            // reset dialog.
            KeyItem item = this.keyItems.get(position);
            if (item != null) {
                if (item.keyLabel.equals(getString(R.string.delete))) {
                    deleteLastChar();
                } else if (item.keyLabel.equals(getString(R.string.clear))) {
                    clearInput();
                } else if (item.keyLabel.equals(getString(R.string.reset))) {
                    gridAdapter.stopRetriveAnimation();
                    resetInput();
                } else {
                    String inputed = passwdEditText.getContentChars();
                    // Digits beyond the fourth are ignored.
                    if (inputed == null || inputed.length() < 4) {
                        AliceLockLog.d(TAG, String.format("number is %s", item.keyLabel));
                        appendKey(item.keyLabel);
                    }
                }
            }
        } else if (msg.what == MSG_CHILDLOCK_ATTEMPT_TO_FINISH) {
            AliceLockLog.d(TAG, "mAttempttoFinish=" + attemptToFinish);
            if (attemptToFinish) {
                finishWithResult(false, true);
            } else {
                rootLayout.setVisibility(View.VISIBLE);
            }
        }
        // Returning false reports the message as unhandled, although each case has already acted
        // on it.
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Page tracker used while the wrong-password dialog is shown; its properties record the page
     * it was opened from and the setup type.
     */
    private IUTPageTrack errorPageTrack = new IUTPageTrack() {
        public String getReferPage() {
            return null;
        }

        public String getPageName() {
            return "input_error";
        }

        @Override
        public Map<String, String> getPageProperties() {
            Map<String, String> map = new HashMap<String, String>();
            map.put("from_act", ValidateLockActivity.this.getPageName());
            map.put("setup_type", TextUtils.isEmpty(setupType) ? "input" : setupType);
            return SystemInfoUtils.getCommonProperties(map);
        }
    };

    @Override
    public String getPageName() {
        return "setup_pwd";
    }

    /**
     * Sends a click event tagged with the control name and setup type.
     */
    private void trackControlClick(String controlName) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("controlname", controlName);
        map.put("setup_type", TextUtils.isEmpty(setupType) ? "input" : setupType);
        this.sendPageEvent("click_setup_pwd", map);
    }

    /**
     * Sends the success event with how many complete entries were typed, as counted in appendKey.
     */
    private void trackSetupSuccess(int count) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("has_input_cnt", String.valueOf(count));
        map.put("setup_type", TextUtils.isEmpty(setupType) ? "input" : setupType);
        this.sendPageEvent("setup_pwd_succ", map);
    }

    @Override
    protected void addPageProperties(Map<String, String> properties) {
        properties.put("setup_type", TextUtils.isEmpty(setupType) ? "input" : setupType);
    }

    /**
     * Handles grid clicks in the same way as handleMessage. Keys with an empty label are ignored,
     * and digits are added only while fewer than four characters are present.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AliceLockLog.d(TAG, String.format("onItemClick position is %s", position));
            AliceLockLog.d(TAG, " onItemClick position == " + position);
            Object item = parent.getItemAtPosition(position);
            if (item != null) {
                keyGrid.requestFocus();
                KeyItem keyItem = (KeyItem) item;
                if (keyItem.keyLabel.equals(getString(R.string.delete))) {
                    deleteLastChar();
                } else if (keyItem.keyLabel.equals(getString(R.string.clear))) {
                    clearInput();
                } else if (keyItem.keyLabel.equals(getString(R.string.reset))) {
                    resetInput();
                } else if (keyItem.keyLabel.length() > 0) {
                    String inputed = passwdEditText.getContentChars();
                    if (inputed == null || inputed.length() < 4) {
                        appendKey(keyItem.keyLabel);
                    }
                }
            }
        }
    };
}
