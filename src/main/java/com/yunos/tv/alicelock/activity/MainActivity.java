/*
 * Shows the child-lock main screen and routes the user either to ValidateLockActivity or to a
 * confirm dialog that turns the lock off. On each resume it reads the lock state from
 * SqlChildLockDao into childLockOff, and updateButtons uses that value to pick the main button's
 * label and to show or hide the shutdown button. The shutdown button opens a FullScreenDialog, and
 * a positive answer runs unlockChildLock, which writes an unlocked LockItem and reads the state
 * again. While the dialog is open, analytics switches from this activity's page to the pageTrack
 * page and switches back when the dialog returns. parseIntent copies the launch "from" extra into
 * the static ChildLockConfig.mFrom.
 */
package com.yunos.tv.alicelock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ut.mini.IUTPageTrack;
import com.ut.mini.UTAnalytics;
import com.yunos.tv.alicelock.ChildLockConfig;
import com.yunos.tv.alicelock.dao.SqlChildLockDao;
import com.yunos.tv.alicelock.entity.LockItem;
import com.yunos.tv.alicelock.util.AliceLockLog;
import com.yunos.tv.alicelock.util.SystemInfoUtils;
import com.yunos.tv.alicelock.view.FullScreenDialog;
import com.yunos.tv.edu.bundle.childlock.R;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends BaseActivity {

    /**
     * Shown only while a lock is stored (see updateButtons), because there is nothing to shut down
     * otherwise.
     */
    private TextView shutdownText;
    private TextView modifyText;
    /**
     * Cached negation of SqlChildLockDao.isLock(); only refreshChildLockState writes it, so
     * trackClick and addPageProperties report the state as of the last refresh.
     */
    private boolean childLockOff;
    private final String pageId = "Tvchildlock_main";
    /**
     * Holds at most one confirm dialog; showShutdownConfirm replaces it and onDestroy dismisses it
     * and clears it.
     */
    private FullScreenDialog alertDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_childlock_main);
        // Also called from onNewIntent, so ChildLockConfig.mFrom always follows the most recent
        // launch intent.
        parseIntent(getIntent());
        shutdownText = (TextView) findViewById(R.id.shutdown_text);
        modifyText = (TextView) findViewById(R.id.set_text);
        shutdownText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AliceLockLog.d("MainActivity", "DelayTest start click");
                trackClick("close");
                showShutdownConfirm();
                AliceLockLog.d("MainActivity", "DelayTest end click");
            }
        });
        // Both branches open ValidateLockActivity with type OPEN_LOCK; the only differences are
        // the tracked control name and the with_reset extra, which is added while a lock is
        // stored.
        modifyText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AliceLockLog.d("MainActivity", "DelayTest start click");
                if (isChildLockOff()) {
                    trackClick("open");
                    AliceLockLog.d("MainActivity", "ChildLock is Close");
                    Intent intent = new Intent(MainActivity.this, ValidateLockActivity.class);
                    intent.putExtra("type", ChildLockConfig.OPEN_LOCK);
                    intent.putExtra("from_act", getPageName());
                    MainActivity.this.startActivity(intent);
                } else {
                    trackClick("reset");
                    Intent intent = new Intent(MainActivity.this, ValidateLockActivity.class);
                    intent.putExtra("type", ChildLockConfig.OPEN_LOCK);
                    intent.putExtra("from_act", getPageName());
                    intent.putExtra("with_reset", true);
                    MainActivity.this.startActivity(intent);
                }
                AliceLockLog.d("MainActivity", "DelayTest end click");
            }
        });

        // 设置背景
        SystemInfoUtils.setBackground(this, getWindow());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        parseIntent(intent);
    }

    @Override
    protected void onResume() {
        // Read before super.onResume() and before updateButtons, so anything that calls
        // isChildLockOff during resume already sees this resume's database value.
        refreshChildLockState();
        super.onResume();
        updateButtons();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy() so the dialog does not outlive the activity's window.
        dismissAlertDialog();
        super.onDestroy();
    }

    /**
     * A null intent leaves mFrom unchanged, while an intent without a "from" extra sets it to
     * null.
     */
    private void parseIntent(Intent intent) {
        if (intent != null) {
            ChildLockConfig.mFrom = intent.getStringExtra("from");
            AliceLockLog.d("MainActivity", String.format("parseIntent mFrom is %s", ChildLockConfig.mFrom));
        }
    }

    private void refreshChildLockState() {
        childLockOff = !SqlChildLockDao.isLock();
    }

    private boolean isChildLockOff() {
        return childLockOff;
    }

    /**
     * Lock off gives the childlock_open label with shutdown GONE, and lock on gives
     * childlock_modify with shutdown VISIBLE; focus goes to modifyText because it is the button
     * that is visible in both states.
     */
    private void updateButtons() {
        if (isChildLockOff()) {
            modifyText.setText(R.string.childlock_open);
            shutdownText.setVisibility(View.GONE);
        } else {
            modifyText.setText(R.string.childlock_modify);
            shutdownText.setVisibility(View.VISIBLE);
        }

        // 设置按钮获取焦点
        modifyText.requestFocus();
    }

    /**
     * Reads the database again instead of the cached flag. If a lock is stored, it writes a
     * LockItem with islock false and empty appname and pawd, and the result of updateLock decides
     * success; otherwise it only shows a toast and closeResult stays false.
     */
    private void unlockChildLock() {
        boolean closeResult = false;

        boolean hasLock = SqlChildLockDao.isLock();

        AliceLockLog.d("MainActivity", String.format("==hasLock==== is %s", hasLock));
        // 有锁的时候关闭锁
        if (hasLock) {
            LockItem lockItem = new LockItem();
            lockItem.islock = false;
            lockItem.appname = "";
            lockItem.pawd = "";
            closeResult = SqlChildLockDao.updateLock(lockItem);
        } else {
            showToast(getString(R.string.childlock_hasnot_set));
        }

        // 重新读取一次数据
        refreshChildLockState();
        // A hit, a toast and a button refresh follow only a successful update, so a failed write
        // leaves the screen as it was apart from the refreshed flag.
        if (closeResult) {
            com.ut.mini.b.a hitBuilder = new com.ut.mini.b.a("close_lock");
            hitBuilder.setProperties(pageTrack.getPageProperties());
            UTAnalytics.getInstance().getDefaultTracker().send(hitBuilder.build());
            showToast(getString(R.string.childlock_toast_close));
            updateButtons();
        }
    }

    /**
     * The application context is used for the toast.
     */
    public void showToast(String message) {
        Toast.makeText(this.getApplicationContext(), message, Toast.LENGTH_LONG)
                .show();
    }

    private void showShutdownConfirm() {
        // FullScreenDialog reads these bundle keys; "type" marks this dialog as exitconfirm.
        Bundle bundle = new Bundle();
        bundle.putInt("alertType", FullScreenDialog.ALERT_WARNING);
        bundle.putString("alertMessage", getString(R.string.you_sure_shutdown_lock));
        bundle.putString("alertPositiveButton",
                getString(R.string.confirm_to_shutdown));
        bundle.putString("alertNegativeButton", getString(R.string.cancel));
        bundle.putString("type", "exitconfirm");

        // Any earlier dialog is dismissed before its reference is overwritten, so it is not left
        // on screen untracked.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }

        // Analytics treats the dialog as its own page while it is open; the callback undoes this
        // switch in the reverse order.
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(this);
        UTAnalytics.getInstance().getDefaultTracker().pageAppear(pageTrack);

        alertDialog = new FullScreenDialog(this, bundle, new FullScreenDialog.IAlertDialogReturn(){

            @Override
            public void onAlertDialogReturn(boolean positiveButton, Bundle para) {
                // Both answers send close_lock_tip with controlname "close" or "cancel", but only
                // the positive button unlocks.
                if(positiveButton){
                    unlockChildLock();
                }
                com.ut.mini.b.a hitBuilder = new com.ut.mini.b.a("close_lock_tip");
                hitBuilder.setProperties(pageTrack.getPageProperties());
                hitBuilder.setProperty("controlname", positiveButton ? "close" : "cancel");
                UTAnalytics.getInstance().getDefaultTracker().send(hitBuilder.build());
                UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(pageTrack);
                UTAnalytics.getInstance().getDefaultTracker().pageAppear(MainActivity.this);
            }
        });

        alertDialog.show();
    }

    public void dismissAlertDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /**
     * child_lock records the state before the click takes effect, for example "open" when the
     * shutdown button is pressed.
     */
    private void trackClick(String controlname) {
        Map<String, String> args = new HashMap<String, String>();
        args.put("controlname", controlname);
        args.put("child_lock", isChildLockOff() ? "close" : "open");
        sendPageEvent("click_child_lock", args);
    }

    @Override
    public String getPageName() {
        return "child_lock";
    }

    @Override
    protected void addPageProperties(Map<String, String> args) {
        args.put("child_lock", isChildLockOff() ? "close" : "open");
    }

    /**
     * Analytics page for the shutdown dialog. It has no refer page, and its properties are
     * from_act "child_lock" plus SystemInfoUtils' common properties.
     */
    private IUTPageTrack pageTrack = new IUTPageTrack() {
        @Override
        public String getReferPage() {
            return null;
        }

        @Override
        public String getPageName() {
            return "close_lock_tip";
        }

        @Override
        public Map<String, String> getPageProperties() {
            Map<String, String> map = new HashMap<String, String>();
            map.put("from_act", MainActivity.this.getPageName());
            return SystemInfoUtils.getCommonProperties(map);
        }
    };
}
