/*
 * A list row that switches a boolean state on key presses and shows it as one of two string
 * resources in its info TextView. mState is read from the inflated text, flipped in onKeyUp for
 * Enter, centre, left and right, and kept in step with later text changes through a TextWatcher.
 * The mTextChangeOutSide flag tells that watcher whether a change came from other code or from the
 * toggle itself. A CheckStateChangedListener can veto a toggle before it happens and is told after
 * it does. setOnOffState swaps the two label resources and redraws the current state.
 */
package com.yunos.tv.alicelock.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yunos.tv.app.widget.RelativeLayout;
import com.yunos.tv.edu.bundle.childlock.R;

public class ItemOnoffView extends RelativeLayout {

    private TextView mInfoView, mTitleView, mSubTitleView;
    private ImageView mLeftAnchorView;
    private ImageView mRightAnchorView;
    private int mStateFalse = R.string.list_item_onoff_off;
    private int mStateTrue = R.string.list_item_onoff_on;
    private boolean mTextChangeOutSide = true;
    private boolean mState = false;
    private CheckStateChangedListener mStateChanged;

    /**
     * Top and left are positive dimension values; bottom and right are the negated dimension
     * values.
     */
    public Rect getManualPadding() {
        Rect rect = new Rect();
        rect.top = this.getResources().getDimensionPixelSize(R.dimen.list_focus_rect_top);
        rect.bottom = -this.getResources().getDimensionPixelSize(R.dimen.list_focus_rect_bottom);
        rect.left = this.getResources().getDimensionPixelSize(R.dimen.list_focus_rect_left);
        rect.right = -this.getResources().getDimensionPixelSize(R.dimen.list_focus_rect_right);
        return rect;
    }

    public ItemOnoffView(Context context) {
        super(context);
    }

    public ItemOnoffView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemOnoffView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        // Runs once the children are inflated, so the info view can be found; the row starts on
        // only if its text equals the "on" string, and off otherwise.
        mInfoView = (TextView) findViewById(R.id.list_item_onoff_info);
        if (mInfoView != null) {
            String infoText = mInfoView.getText().toString();
            if (infoText.equals(getContext().getString(mStateTrue)))
                mState = true;
            // The watcher is attached only after the initial state is read.
            mInfoView.addTextChangedListener(mInfoWatcher);
        }
    }

    public void setCheckStateChangedListener(CheckStateChangedListener listener) {
        mStateChanged = listener;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = true;
        // A disabled row falls back to the parent's handling; an enabled row returns true for the
        // toggle keys, consuming them even when the listener vetoes.
        if (!isEnabled()) {
            ret = super.onKeyUp(keyCode, event);
        } else
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // beforeCheckStateChanged can veto. Both listener calls receive the new state.
                    if (mStateChanged == null || mStateChanged.beforeCheckStateChanged(this, !mState)) {
                        mState = !mState;
                        // Neither the new text nor text the listener sets re-derives mState.
                        mTextChangeOutSide = false;
                        if (mInfoView != null)
                            mInfoView.setText(mState ? mStateTrue : mStateFalse);
                        if (mStateChanged != null)
                            mStateChanged.onCheckStateChanged(this, mState);
                        // Restored so that text set by other code updates mState again.
                        mTextChangeOutSide = true;
                    }
                    break;
                default:
                    ret = super.onKeyUp(keyCode, event);
            }
        return ret;
    }

    TextWatcher mInfoWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            // Outside changes derive the state again: only text equal to the current "on" string
            // counts as on, and any other text, empty included, counts as off.
            if (mTextChangeOutSide) {
                String infoText = mInfoView.getText().toString();
                mState = infoText.equals(getContext().getString(mStateTrue));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    public void setOnOffState(int stateFalse, int stateTrue) {
        // Does nothing when both resources are unchanged.
        if (mStateFalse == stateFalse && mStateTrue == stateTrue)
            return;
        mStateFalse = stateFalse;
        mStateTrue = stateTrue;
        if (mInfoView != null) {
            // This text passes through the watcher with mTextChangeOutSide true, which reads the
            // state back from the new label; as long as the two labels differ, mState is kept.
            mInfoView.setText(mState ? mStateTrue : mStateFalse);
        }
    }

    public interface CheckStateChangedListener {
        /**
         * Returning false keeps the current state; newState is the value the row would switch to.
         */
        boolean beforeCheckStateChanged(View item, boolean newState);

        /**
         * Called after mState and the label have already changed.
         */
        void onCheckStateChanged(View item, boolean newState);
    }
}
