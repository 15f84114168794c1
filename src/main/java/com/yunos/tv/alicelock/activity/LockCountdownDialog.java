/*
 * Dialog that shows a message counting down the seconds left and, when the countdown ends, clears
 * the lock flag and dismisses itself. onCreate inflates the layout, fills the message from a
 * format string and hides both buttons, then starts a TickTimer whose ticks rewrite the message.
 * Pressing back stops the timer and reports the current lock flag and seconds to the listener,
 * while a timeout dismisses without calling it. onStop cancels the timer whichever way the dialog
 * closes.
 */
package com.yunos.tv.alicelock.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yunos.tv.alicelock.ChildLockConfig;
import com.yunos.tv.edu.bundle.childlock.R;

public class LockCountdownDialog extends Dialog {
    private Context context;
    private LayoutInflater inflater;

    private View contentView;
    private TextView messageView;
    private String messageTemplate;
    /**
     * Shown before the first tick and starts at 60 whatever timeout is passed; ticks then
     * overwrite it.
     */
    private int remainingSeconds = 60;
    private TickTimer countdownTimer;
    /**
     * Default one-minute countdown; the three-argument constructor replaces it.
     */
    private long timeoutMillis = 60*1000L;
    /**
     * True while counting and set false only when the timer finishes, so a back press reports
     * whether time had run out.
     */
    private boolean childLockEnabled = true;

    public DialogListener listener = null;

    public LockCountdownDialog(Context context, int theme) {
        super(context, theme);
        countdownTimer = null;
        this.context = context;
        inflater = (LayoutInflater)this.context. getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    public LockCountdownDialog(Context context, int theme, long timeout) {
        super(context, theme);
        countdownTimer = null;
        this.context = context;
        inflater = (LayoutInflater)this.context. getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        timeoutMillis = timeout;
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        contentView = inflater.inflate(R.layout.tv_validate_dialog, null);
        addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setCanceledOnTouchOutside(false);

        // initViews must run before the timer starts, since onTick writes to messageView using
        // messageTemplate.
        this.initViews();

        countdownTimer = new TickTimer(timeoutMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59 400 ms remaining shows 59 and a first tick
                // near 60 000 ms shows 60.
                remainingSeconds = (int) (millisUntilFinished / 1000);
                String message = String.format(messageTemplate, remainingSeconds);
                messageView.setText(message);
                childLockEnabled = true;
            }

            @Override
            public void onFinish() {
                // Back to the initial 60 with the lock flag cleared; touching outside may now
                // cancel, though the dialog is dismissed right after.
                remainingSeconds = 60;
                childLockEnabled = false;
                setCanceledOnTouchOutside(true);
                ChildLockConfig.LogUtil.debug("PasswordErrorDialog", "the timer is onFinish, lockChildLock = " + childLockEnabled);
                LockCountdownDialog.this.dismiss();
            }
        };
        countdownTimer.start();
    }

    @Override
    public void onBackPressed() {
        // The timer is stopped before the listener runs so no tick changes the values being
        // reported; pressing back at 42 seconds passes (true, 42).
        countdownTimer.cancel();
        if(listener != null){
            listener.onDialogReturn(childLockEnabled, remainingSeconds);
        }
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        // However the dialog closes, its countdown stops with it.
        countdownTimer.cancel();
        super.onStop();
    }

    private void initViews() {
        messageView = (TextView) this.findViewById(R.id.message);
        // The template is formatted with one int argument, the seconds left.
        messageTemplate = context.getResources().getString(R.string.childlock_pwd_input_lock);
        messageView.setText(String.format(messageTemplate, remainingSeconds));
        // Both buttons stay laid out but invisible, so the dialog offers no button to leave before
        // the timeout.
        findViewById(R.id.positiveButton).setVisibility(View.INVISIBLE);
        findViewById(R.id.negativeButton).setVisibility(View.INVISIBLE);
    }

}
