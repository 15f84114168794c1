/*
 * Shows an alert whose title, message and button labels come from a Bundle, and reports the user's
 * choice to an IAlertDialogReturn. onCreate shows only the parts whose strings are non-empty, and
 * a null Bundle dismisses the dialog. A button click sets isCancel, writes the button label under
 * "buttonName" into the Bundle, calls back with true for the positive button or false for the
 * negative one, then dismisses. If the dialog stops without a click, onStop calls back with false;
 * after release, no callback is made.
 */
package com.yunos.tv.alicelock.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yunos.tv.edu.bundle.childlock.R;

public class PopupDialog extends FrostedGlassDialog {
    private final static String TAG = "PopupDialog";

    public interface IAlertDialogReturn {
        public void onAlertDialogReturn(boolean positive,Bundle bundle);
    }

    public final static int ALERT_WARNING = 1; /* ALert type warning */
    public final static int ALERT_ERROR = 2; /* ALert type error */

    public final static int ALERT_RESULT_OK = 1; /* ALert button is tapped */
    public final static int ALERT_RESULT_CANCEL = 2; /* ALert button is canceled, but not tapped */

    /**
     * Bundle keys that onCreate reads for the title, the message and the two button labels.
     */
    public final static String ALERT_TYPE_KEY = "alertType";
    public final static String ALERT_MESSAGE_KEY = "alertMessage";
    public final static String ALERT_TITLE_KEY = "alertTitle";
    public final static String ALERT_POSITIVE_BUTTON_KEY = "alertPositiveButton";
    public final static String ALERT_NEGATIVE_BUTTON_KEY = "alertNegativeButton";

    private IAlertDialogReturn mCallback;
    private Bundle mBundle;

    /**
     * Set only by a button click. onStop checks it so the callback does not fire a second time
     * with false.
     */
    private boolean isCancel = false;

    /**
    * 
    * @param activity
    * @param bundle
    * @param callback
    * 
    */
    public PopupDialog(Activity activity, Bundle bundle, IAlertDialogReturn callback) {
        super(activity);
        setOwnerActivity(activity);

        mBundle = bundle;
        mCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.alice_alert_dialog);

        // With no Bundle there is nothing to show, so the dialog dismisses right after it is
        // created.
        if(mBundle == null) {
            dismiss();
        } else {
            String title = mBundle.getString(ALERT_TITLE_KEY);
            if ((title != null) && (title.length() > 0) ) {
                TextView alertTitle = (TextView) findViewById(R.id.alert_title);
                alertTitle.setText(title);
                alertTitle.setVisibility(View.VISIBLE);
            }

            String message = mBundle.getString(ALERT_MESSAGE_KEY);
            if (message != null && message.length() > 0) {
                TextView alertMessage = (TextView) findViewById(R.id.alert_descript);
                alertMessage.setText(message);
                alertMessage.setVisibility(View.VISIBLE);
            } else {
                // Without a message, all four paddings take the current top padding value.
                LinearLayout wholeInfoLayout = (LinearLayout) findViewById(R.id.alert_whole_info);
                wholeInfoLayout.setPadding(wholeInfoLayout.getPaddingTop(),wholeInfoLayout.getPaddingTop(),
                    wholeInfoLayout.getPaddingTop(),wholeInfoLayout.getPaddingTop());
            }

            String positiveString = mBundle.getString(ALERT_POSITIVE_BUTTON_KEY);
            if (null != positiveString && positiveString.length() > 0) {
                // The bottom bar is shown when either button has a label, and each branch looks it
                // up for itself.
                LinearLayout bottomView = (LinearLayout) findViewById(R.id.alert_dialog_bottom_view);
                bottomView.setVisibility(View.VISIBLE);

                Button positiveButton = (Button) findViewById(R.id.alert_positive_button);
                positiveButton.setText(positiveString);
                positiveButton.setVisibility(View.VISIBLE);
                positiveButton.requestFocus();

                positiveButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Set before the callback and the dismiss, so onStop, which dismiss
                        // reaches, does not report a second time.
                        isCancel = true;

                        if (null != mCallback) {
                            // The clicked label is written into mBundle, the Bundle given to the
                            // constructor, so the callback can tell the button by its text.
                            mBundle.putString("buttonName", ((Button)v).getText().toString());
                            mCallback.onAlertDialogReturn(true, mBundle);
                        }

                        PopupDialog.this.dismiss();
                    }
                });
            }

            String negativeString = mBundle.getString(ALERT_NEGATIVE_BUTTON_KEY);
            if (null != negativeString && negativeString.length() > 0) {
                LinearLayout bottomView = (LinearLayout) findViewById(R.id.alert_dialog_bottom_view);
                bottomView.setVisibility(View.VISIBLE);

                Button negativeButton = (Button) findViewById(R.id.alert_negative_button);
                negativeButton.setText(negativeString);
                negativeButton.setVisibility(View.VISIBLE);
                negativeButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        isCancel = true;

                        if (null != mCallback) {
                            mBundle.putString("buttonName", ((Button)v).getText().toString());
                            mCallback.onAlertDialogReturn(false, mBundle);
                        }

                        PopupDialog.this.dismiss();
                    }
                });
            }
        }
    }

    @Override
    public void onStop() {
        // Covers the back key and any other close without a click. The callback gets false and the
        // Bundle with no buttonName added by this class.
        if (!isCancel && null != mCallback) {
            mCallback.onAlertDialogReturn(false, mBundle);
        }

        super.onStop();
    }

    /**
     * After this neither the buttons nor onStop report anything, since each checks mCallback for
     * null.
     */
    public void release() {
        mCallback = null;
    }

    /**
     * Moves focus to whichever view the pointer hovers over, and consumes the hover event.
     */
    private View.OnHoverListener mHoverListener = new View.OnHoverListener() {
        @Override
        public boolean onHover(View v, MotionEvent event) {
            v.requestFocus();
            return true;
        }
    };
}
