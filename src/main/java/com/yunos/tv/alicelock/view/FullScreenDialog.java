/*
 * A full-screen prompt built from a Bundle: the title, message and up to two button labels are
 * read under the ALERT_* keys, and each non-empty one makes its view visible. A button press
 * writes the button's label under "buttonName" into that same Bundle, reports true for positive or
 * false for negative through IAlertDialogReturn, and then dismisses. If the dialog stops without a
 * button press, onStop reports false instead; the isCancel flag keeps a press from being followed
 * by a second report. A null Bundle makes onCreate dismiss at once.
 */
package com.yunos.tv.alicelock.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ut.mini.IUTPageTrack;
import com.yunos.tv.edu.bundle.childlock.R;

import java.util.Map;

public class FullScreenDialog extends FrostedGlassDialog implements IUTPageTrack{

    public static interface IAlertDialogReturn {
        public void onAlertDialogReturn(boolean isConfirm, Bundle data);
    }

    private IAlertDialogReturn mCallback;
    private boolean isCancel = false;
    private Bundle mBundle;

    private View.OnHoverListener mHoverListener = new View.OnHoverListener() {
        @Override
        public boolean onHover(View v, MotionEvent event) {
            v.requestFocus();// 鼠标的悬浮事件是获得焦点的标志
            return true;
        }
    };

    public static final String ALERT_TITLE_KEY = "alertTitle";
    public static final String ALERT_MESSAGE_KEY = "alertMessage";
    public static final String ALERT_NEGATIVE_BUTTON_KEY = "alertNegativeButton";
    public static final String ALERT_POSITIVE_BUTTON_KEY = "alertPositiveButton";
    public static final String ALERT_NEED_UT = "needUT";
    public static final String ALERT_TYPE_KEY = "alertType";

    public static final int ALERT_WARNING = 1;

    public FullScreenDialog(Activity activity, Bundle bundle, IAlertDialogReturn callback) {
        super(activity);
        setOwnerActivity(activity);
        mBundle = bundle;
        mCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alice_fullscreen_dialog);
        if (mBundle != null) {

            String title = mBundle.getString(ALERT_TITLE_KEY);
            if (title != null && title.length() > 0) {
                TextView tv = (TextView) findViewById(R.id.alert_title);
                tv.setText(title);
                tv.setVisibility(View.VISIBLE);
            }

            String message = mBundle.getString(ALERT_MESSAGE_KEY);
            if (message != null && message.length() > 0) {
                TextView tv = (TextView) findViewById(R.id.alert_descript);
                tv.setText(message);
                tv.setVisibility(View.VISIBLE);
            } else {
                LinearLayout wholeInfo = (LinearLayout) findViewById(R.id.alert_whole_info);
                // With no message, the info block's padding becomes its top padding on all four
                // sides.
                wholeInfo.setPadding(wholeInfo.getPaddingTop(), wholeInfo.getPaddingTop(), wholeInfo.getPaddingTop(), wholeInfo.getPaddingTop());
            }

            String positiveButton = mBundle.getString(ALERT_POSITIVE_BUTTON_KEY);
            if (positiveButton != null && positiveButton.length() > 0) {
                RelativeLayout bottomView = (RelativeLayout) findViewById(R.id.alert_dialog_bottom_view);
                bottomView.setVisibility(View.VISIBLE);
                Button btnPositive = (Button) findViewById(R.id.alert_positive_button);
                btnPositive.setText(positiveButton);
                btnPositive.setVisibility(View.VISIBLE);
                // When present, the positive button takes initial focus.
                btnPositive.requestFocus();
                btnPositive.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Set before dismiss, because dismissing runs onStop, which would
                        // otherwise report a second, negative result.
                        isCancel = true;
                        if (mCallback != null) {
                            // The label goes into the Bundle held by this dialog, so the callback
                            // sees it, and it stays there afterwards.
                            mBundle.putString("buttonName", ((Button) v).getText().toString());
                            mCallback.onAlertDialogReturn(true, mBundle);
                        }
                        FullScreenDialog.this.dismiss();
                    }
                });
            }

            String negativeButton = mBundle.getString(ALERT_NEGATIVE_BUTTON_KEY);
            if (negativeButton != null && negativeButton.length() > 0) {
                // Both buttons share this bottom bar, so either label alone is enough to show it.
                RelativeLayout bottomView = (RelativeLayout) findViewById(R.id.alert_dialog_bottom_view);
                bottomView.setVisibility(View.VISIBLE);
                Button btnNegative = (Button) findViewById(R.id.alert_negative_button);
                btnNegative.setText(negativeButton);

                btnNegative.setVisibility(View.VISIBLE);

                btnNegative.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        isCancel = true;
                        if (mCallback != null) {
                            mBundle.putString("buttonName", ((Button) v).getText().toString());
                            mCallback.onAlertDialogReturn(false, mBundle);
                        }
                        FullScreenDialog.this.dismiss();
                    }
                });
            }
        } else {
            dismiss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // Covers any close that did not come from a button, such as the back key: the callback
        // gets false and the Bundle.
        if (!isCancel && mCallback != null) {
            mCallback.onAlertDialogReturn(false, mBundle);
        }
        super.onStop();
    }

    /**
     * Clearing the callback silences both the buttons and onStop; dismissal still works.
     */
    public void release() {
        mCallback = null;
    }

	/**
	 * The IUTPageTrack hooks all return null.
	 */
	public String getPageName() {
		return null;
	}

	public String getReferPage() {
		return null;
	}

	@Override
	public Map<String, String> getPageProperties() {
		return null;
	}
}
