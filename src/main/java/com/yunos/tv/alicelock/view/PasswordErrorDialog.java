/*
 * Shows a lockout dialog with no buttons and a message counting down the seconds, for mTotalCount
 * milliseconds: 60 seconds unless the three-argument constructor gives another value. onCreate
 * builds the view and starts the timer. Each tick rewrites the message with the seconds left, and
 * the finish marks the lock as lifted and dismisses the dialog. A back press cancels the timer and
 * reports the lock flag and the seconds left to mListener, and onStop cancels the timer too.
 */
package com.yunos.tv.alicelock.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.yunos.tv.alicelock.ChildLockConfig;
import com.yunos.tv.alicelock.util.CountDownTimer;
import com.yunos.tv.edu.bundle.childlock.R;

public class PasswordErrorDialog extends Dialog {
    private static final String TAG = "PasswordErrorDialog";

    private Context mContext;
    private LayoutInflater mInflater;
    private View mLayout;
    private TextView mCountingTitle;
    private String mTitle;
    /**
     * Seconds shown in the message. The first text uses 60 whatever mTotalCount is, and onFinish
     * sets it back to 60.
     */
    private int mCounting = 60;
    private long mTotalCount = 60*1000;
    /**
     * True while counting; only onFinish sets it false, so a back press before the end reports
     * true.
     */
    private boolean lockChildLock = true;
    public DialogListener mListener = null;
    private CountDownTimer mTimer = null;

    public PasswordErrorDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
        mInflater = (LayoutInflater) mContext
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    public PasswordErrorDialog(Context context, int theme,long totalCount) {
        super(context, theme);
        this.mContext = context;
        mInflater = (LayoutInflater) mContext
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mTotalCount = totalCount;
    }

    public void setDialogListener(DialogListener listener) {
        this.mListener = listener;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayout = mInflater.inflate(R.layout.tv_validate_dialog, null);
        addContentView(mLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setCanceledOnTouchOutside(false);
        initViews();
        mTimer = new CountDownTimer(mTotalCount, 1000L){
			@Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction: 59,600 ms left shows 59.
                mCounting = (int) (millisUntilFinished/1000L);
                // mTitle is a format string with one slot, filled with the seconds left.
                String title = String.format(mTitle,mCounting);
                mCountingTitle.setText(title);
                lockChildLock = true;
            }

            @Override
            public void onFinish() {
                mCounting = 60;
                lockChildLock = false;
                setCanceledOnTouchOutside(true);
                ChildLockConfig.LogUtil.debug(TAG, "the timer is onFinish, lockChildLock = " + lockChildLock);
                PasswordErrorDialog.this.dismiss();
            }
            @Override
            public void onPause() {
            	ChildLockConfig.LogUtil.debug(TAG, "the timer is onPause");
            }
        };
        mTimer.start();
    }
    @Override
	public void onBackPressed() {
    	// The timer is cancelled before reporting, so the listener gets the lock flag and the
    	// seconds from the last tick.
    	mTimer.cancel();
    	if(mListener !=null) {
    		mListener.onDialogReturn(lockChildLock,mCounting);
    	}
		super.onBackPressed();
	}
    
    @Override
    protected void onStop() {
        // However the dialog closes, its countdown stops with it.
        mTimer.cancel();
        super.onStop();
    }

    /**
     * Shows the countdown message and hides both buttons.
     */
    private void initViews() {

        mCountingTitle = (TextView) findViewById(R.id.message);
        mTitle = mContext.getResources().getString(R.string.childlock_pwd_input_lock);

        mCountingTitle.setText(String.format(mTitle,mCounting));
        Button positiveButton = (Button) findViewById(R.id.positiveButton);
        positiveButton.setVisibility(View.INVISIBLE);
        Button negativeButton = (Button) findViewById(R.id.negativeButton);
        negativeButton.setVisibility(View.INVISIBLE);
    }
}
