/*
 * Shows a four-digit password entry as four dot views and keeps the typed digits in contentChars.
 * onClick appends a digit and fills the next dot through setSelect. onDelete empties the last
 * filled dot and cuts contentChars to match, so the count of filled dots tracks the string length.
 * setPasswdError(true) turns every dot red and starts one shake per dot; when the first dot's
 * shake ends, mHandler gets a message one second later that takes the red away. onClick, onDelete,
 * the dot-clearing methods and onDetachedFromWindow each remove that pending message first.
 */
package com.yunos.tv.alicelock.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yunos.tv.alicelock.ChildLockConfig;
import com.yunos.tv.alicelock.util.AliceLockLog;
import com.yunos.tv.edu.bundle.childlock.R;

public class PasswdEditText extends LinearLayout {

    private static final String TAG = "PasswdEditText";
    /**
     * Dot views found in the inflated layout. Each shows an empty, filled or red image, and their
     * filled flags are also what onDelete reads to find the last typed digit.
     */
    private PointTextView mFirstDisneyEditText;
    private PointTextView mSecondDisneyEditText;
    private PointTextView mThirdDisneyEditText;
    private PointTextView mFourthDisneyEditText;
    private EditText mFirstM3EditText;
    private EditText mSecondM3EditText;
    private EditText mThirdM3EditText;
    private EditText mFourthM3EditText;
    // 输入密编
    private String contentChars = null;
    private boolean isPlaintext;
    /**
     * What-code of the delayed message that clears the red state on all dots; shake listener 1
     * posts it and the input and reset methods remove it.
     */
    protected static final int MESSAGE_SHOW_WHITE = 0;
    private int mSettingsVersion = 2;

    /**
     * One shake sequence per dot, built once in initEditView and pointed at its dot again on each
     * error. Set 1 also schedules the red-clearing message when it ends; sets 2 to 4 only reset
     * their dot's offset.
     */
    AnimatorSet mAnimatorSet1;
    AnimatorSet mAnimatorSet2;
    AnimatorSet mAnimatorSet3;
    AnimatorSet mAnimatorSet4;

    public PasswdEditText(Context context) {
        super(context);
        mSettingsVersion = ChildLockConfig.getSettingsVersion(context);
        initEditView(context);
    }

    public PasswdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSettingsVersion = ChildLockConfig.getSettingsVersion(context);
        // Skipped in the layout editor's preview, so there the dot fields and animator sets stay
        // null.
        if (!isInEditMode()) {
            initEditView(context);
        }
    }

    public PasswdEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mSettingsVersion = ChildLockConfig.getSettingsVersion(context);
        initEditView(context);
    }

    /**
     * 设置错误帧
     *
     * @param error
     *            boolean
     */
    public void setErrorFrame(boolean error) {
        setPasswdError(error);
    }

    /**
     * 设置输入密编
     *
     * @param str
     */
    public void setContentChars(String str) {
        // Null is a reset: every dot is emptied and the count starts again from nothing. A
        // non-null string is stored as given, and the dots are not changed to match its length.
        if (str == null) {
            setSelect(0);
            clearContent();
            contentChars = null;
        } else {
            contentChars = str;
        }
    }

    /**
     * 获取输入密编
     *
     * @return
     */
    public String getContentChars() {
        return contentChars;
    }

    /**
     * 首次焦点
     *
     * @return
     */
    public PointTextView getFirstEditText() {
        return mFirstDisneyEditText;
    }

    /**
     * 第二次焦点
     *
     * @return
     */
    public PointTextView getSecondEditText() {
        return mSecondDisneyEditText;
    }

    /**
     * 第三次焦点
     *
     * @return
     */
    public PointTextView getThirdEditText() {
        return mThirdDisneyEditText;
    }

    /**
     * 第四次焦点
     *
     * @return
     */
    public PointTextView getFourthEditText() {
        return mFourthDisneyEditText;
    }

    public void setCipher(boolean isCipher) {

    }

    /**
     * 删除一个值
     */
    public void onDelete() {
        // Drops any pending red-clearing message before the edit.
        mHandler.removeMessages(MESSAGE_SHOW_WHITE);

        // Checks dots from last to first and stops at the first filled one, so only the newest
        // digit goes. With "123" held, the fourth dot is empty, the third is filled and is
        // emptied, and contentChars becomes "12".
        if (onDisneyDeletePassword(mFourthDisneyEditText, 3)) {

        } else if (onDisneyDeletePassword(mThirdDisneyEditText, 2)) {

        } else if (onDisneyDeletePassword(mSecondDisneyEditText, 1)) {

        } else if (onDisneyDeletePassword(mFirstDisneyEditText, 0)) {

        }
    }

    private boolean onDeletePassword(TextView textEdit, int selectNum) {
        boolean isDelete = false;
        if (!TextUtils.isEmpty(textEdit.getText().toString())) {
            textEdit.setText("");
            setSelect(selectNum);
            if (selectNum == 0) {
                contentChars = null;
            } else {
                contentChars = contentChars.substring(0, selectNum);
            }
            isDelete = true;
        }
        return isDelete;
    }

    /**
     * Empties one dot if it is filled and cuts contentChars to the selectNum digits before it,
     * selectNum being the dot's zero-based index. Needs contentChars to hold at least selectNum
     * characters while this dot is filled, or substring throws. Index 0 sets null rather than an
     * empty string, which is the value onClick tests for a fresh entry.
     */
    private boolean onDisneyDeletePassword(PointTextView textEdit, int selectNum) {
        boolean isDelete = false;
        if (textEdit != null && textEdit.getWrite()) {
            textEdit.setWrite(false);
            if (selectNum == 0) {
                contentChars = null;
            } else {
                contentChars = contentChars.substring(0, selectNum);
            }
            isDelete = true;
        }
        return isDelete;
    }

    /**
     * 点击一个数字
     *
     * @param num
     */
    public void onClick(String num) {
        // Drops any pending red-clearing message before the new digit is taken.
        mHandler.removeMessages(MESSAGE_SHOW_WHITE);
        // Input stops at four characters, so a fifth digit changes nothing. Null counts as zero,
        // and the first digit replaces it instead of being appended.
        if (contentChars == null || contentChars.length() < 4) {
            if (contentChars == null) {
                AliceLockLog.d(TAG, "==contentChars null===");
                contentChars = num;
            } else {
                AliceLockLog.d(TAG, "==contentChars !null===");
                contentChars += num;
            }

            // Fills the dot at the new length: with "12" held, typing "3" gives "123" and fills
            // the third dot. A length above four, which can only come from a num of more than one
            // character, changes no dot.
            switch (contentChars.length()) {
            case 1:
            case 2:
            case 3:
            case 4:
                setSelect(contentChars.length(), num);
                break;

            default:
                break;
            }

        }
    }

    /**
     * 初始化页面
     *
     * @param context
     */
    private void initEditView(Context context) {
        AliceLockLog.d(TAG, "initEditView");
        // Inflates the dot layout straight into this LinearLayout, so findViewById below searches
        // the inflated children.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 设置布局文件
        inflater.inflate(R.layout.disney_passwd_editext, this);

        { // Disney
          // 找到里面的圆点视图
            mFirstDisneyEditText = (PointTextView) findViewById(R.id.firstET);
            mSecondDisneyEditText = (PointTextView) findViewById(R.id.secondET);
            mThirdDisneyEditText = (PointTextView) findViewById(R.id.thirdET);
            mFourthDisneyEditText = (PointTextView) findViewById(R.id.fourthET);
            // Case 0 changes nothing; the dots keep the empty image their own constructors drew.
            setSelect(0, null);
        }

        // Each set gets the listener for its index here; the target view is attached later, in
        // setPasswdError.
        mAnimatorSet1 = createObjectAnimatorSet(1);
        mAnimatorSet2 = createObjectAnimatorSet(2);
        mAnimatorSet3 = createObjectAnimatorSet(3);
        mAnimatorSet4 = createObjectAnimatorSet(4);
    }

    /**
     * Empties every dot without touching contentChars; setContentChars(null) pairs this with
     * clearing the string.
     */
    public void clearContent() {
        setDisneyEtWrite(false);
    }

    /***
     * 清空所有圆点
     *
     * @param num
     */
    public void setSelect(int num) {
        // Empties every dot whatever num is, and leaves contentChars as it is.
        setDisneyEtWrite(false);
    }

    /**
     * Only empties the dots; the red state is set by setPasswdError.
     */
    public void setError() {
        setDisneyEtWrite(false);
    }

    /**
     * 根据已输入位数点亮对应圆点
     *
     * @param num
     */
    public void setSelect(int num, String typedChar) {
        // Fills only the dot at num and leaves the others unchanged, so callers must fill dots in
        // order. typedChar is only logged. Filling the first dot also clears any red state, so a new
        // entry starts grey.
        AliceLockLog.d(TAG, String.format(
                "=====setSelect()== index is %s,mChar is %s", num, typedChar));
        switch (num) {
        case 0:
            break;
        case 1:
            mFirstDisneyEditText.setWrite(true);
            setPasswdError(false);
            break;
        case 2:
            mSecondDisneyEditText.setWrite(true);
            break;
        case 3:
            mThirdDisneyEditText.setWrite(true);
            break;
        // Also asks for a redraw of the fourth dot.
        case 4:
            mFourthDisneyEditText.setWrite(true);
            mFourthDisneyEditText.invalidate();
            break;
        default:
            setDisneyEtWrite(true);
            break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        AliceLockLog.d(TAG, "onDetachedFromWindow()");
        // Removing the pending message keeps the handler from changing the dots after the view has
        // left the window.
        mHandler.removeMessages(MESSAGE_SHOW_WHITE);
        setDisneyEtWrite(false);
        super.onDetachedFromWindow();
    }

    /**
     * 设置MEdit空
     */

    private void setM3TextNull() {
        mFirstM3EditText.setText("");
        mSecondM3EditText.setText("");
        mThirdM3EditText.setText("");
        mFourthM3EditText.setText("");
    }

    /**
     * 设置MEdit焦点颜色
     */
    private void setM3EtSelected(boolean isSelected) {
        mFirstM3EditText.setSelected(isSelected);
        mSecondM3EditText.setSelected(isSelected);
        mThirdM3EditText.setSelected(isSelected);
        mFourthM3EditText.setSelected(isSelected);
    }

    /**
     * Removes the pending message and empties all four dots whatever isWrite is; the red flag on
     * each dot is left as it was.
     */
    private void setDisneyEtWrite(boolean isWrite) {
        mHandler.removeMessages(MESSAGE_SHOW_WHITE);
        mFirstDisneyEditText.setWrite(false);
        mSecondDisneyEditText.setWrite(false);
        mThirdDisneyEditText.setWrite(false);
        mFourthDisneyEditText.setWrite(false);
    }

    /**
     * Sets or clears red on all four dots. On true, each shake set is pointed at its dot and
     * started, so the four run together and set 1's end listener later posts the message that
     * clears the red. On false no animation starts, and the removal above means no earlier message
     * is still waiting.
     */
    public void setPasswdError(boolean isError) {
        mHandler.removeMessages(MESSAGE_SHOW_WHITE);
        mFirstDisneyEditText.setIsError(isError);
        mSecondDisneyEditText.setIsError(isError);
        mThirdDisneyEditText.setIsError(isError);
        mFourthDisneyEditText.setIsError(isError);

        if (isError) {
            mAnimatorSet1.setTarget(mFirstDisneyEditText);
            mAnimatorSet2.setTarget(mSecondDisneyEditText);
            mAnimatorSet3.setTarget(mThirdDisneyEditText);
            mAnimatorSet4.setTarget(mFourthDisneyEditText);

            mAnimatorSet1.start();
            mAnimatorSet2.start();
            mAnimatorSet3.start();
            mAnimatorSet4.start();
        }
    }

    /**
     * Built with no Looper, so it runs its messages on the thread that created this view.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MESSAGE_SHOW_WHITE:
                AliceLockLog.d(TAG,
                        " MESSAGE_SHOW_WHITE ");

                // Clears only the red flag; filled dots stay filled, and updateDrawable then picks
                // the grey solid or grey hollow image.
                if (mFirstDisneyEditText != null && mSecondDisneyEditText != null
                        && mThirdDisneyEditText != null && mFourthDisneyEditText != null) {
                    AliceLockLog.d(TAG,
                            " MESSAGE_SHOW_WHITE 111 ");
                    mFirstDisneyEditText.setIsError(false);
                    mSecondDisneyEditText.setIsError(false);
                    mThirdDisneyEditText.setIsError(false);
                    mFourthDisneyEditText.setIsError(false);
                }
                break;

            default:
                break;
            }
        }
    };

    /**
     * Puts the first dot back at offset zero on cancel and on end. On end it also posts
     * MESSAGE_SHOW_WHITE with a 1000 ms delay; in this class this is the only place that message
     * is sent.
     */
    Animator.AnimatorListener mShakeEndListener1 = new Animator.AnimatorListener() {

        @Override
        public void onAnimationCancel(Animator animation) {

            if (mFirstDisneyEditText != null) {
                mFirstDisneyEditText.setTranslationX(0);
            }

        }

        @Override
        public void onAnimationEnd(Animator animation) {

            if (mFirstDisneyEditText != null) {
                mFirstDisneyEditText.setTranslationX(0);
            }

            mHandler.sendEmptyMessageDelayed(MESSAGE_SHOW_WHITE, 1000);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }
    };

    /**
     * The last swing ends at +10, so without this reset the dot would stay shifted. Listeners 2 to
     * 4 do only this and post nothing.
     */
    Animator.AnimatorListener mShakeEndListener2 = new Animator.AnimatorListener() {
        @Override
        public void onAnimationCancel(Animator animation) {

            if (mSecondDisneyEditText != null) {
                mSecondDisneyEditText.setTranslationX(0);
            }

        }

        @Override
        public void onAnimationEnd(Animator animation) {

            if (mSecondDisneyEditText != null) {
                mSecondDisneyEditText.setTranslationX(0);
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }
    };

    Animator.AnimatorListener mShakeEndListener3 = new Animator.AnimatorListener() {
        @Override
        public void onAnimationCancel(Animator animation) {

            if (mThirdDisneyEditText != null) {
                mThirdDisneyEditText.setTranslationX(0);
            }

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (mThirdDisneyEditText != null) {
                mThirdDisneyEditText.setTranslationX(0);
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }
    };

    Animator.AnimatorListener mShakeEndListener4 = new Animator.AnimatorListener() {
        @Override
        public void onAnimationCancel(Animator animation) {

            if (mFourthDisneyEditText != null) {
                mFourthDisneyEditText.setTranslationX(0);
            }

        }

        @Override
        public void onAnimationEnd(Animator animation) {

            if (mFourthDisneyEditText != null) {
                mFourthDisneyEditText.setTranslationX(0);
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }
    };

    /**
     * Builds one shake: three 150 ms translationX swings played in turn, -24 to 24, -18 to 18,
     * then -10 to 10, 450 ms in all. All three share one AnticipateOvershootInterpolator, so each
     * swing pulls back before its start and overshoots past its end. No target is set here, and
     * index chooses the listener, 1 to 4, with any other value adding none.
     */
    private AnimatorSet createObjectAnimatorSet(int index) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator firstSwing = new ObjectAnimator();
        PropertyValuesHolder firstSwingValues = PropertyValuesHolder.ofFloat("translationX",
                -24.0f, 24.0f);
        firstSwing.setValues(firstSwingValues);
        firstSwing.setDuration(150);
        AnticipateOvershootInterpolator interpolator = new AnticipateOvershootInterpolator();
        firstSwing.setInterpolator(interpolator);

        ObjectAnimator secondSwing = new ObjectAnimator();
        PropertyValuesHolder secondSwingValues = PropertyValuesHolder.ofFloat("translationX",
                -18.0f, 18.0f);
        secondSwing.setValues(secondSwingValues);
        secondSwing.setDuration(150);
        secondSwing.setInterpolator(interpolator);

        ObjectAnimator thirdSwing = new ObjectAnimator();
        PropertyValuesHolder thirdSwingValues = PropertyValuesHolder.ofFloat("translationX",
                -10.0f, 10.0f);
        thirdSwing.setValues(thirdSwingValues);
        thirdSwing.setDuration(150);
        thirdSwing.setInterpolator(interpolator);
        set.playSequentially(firstSwing, secondSwing, thirdSwing);

        if (index == 1) {
            set.addListener(mShakeEndListener1);
        } else if (index == 2) {
            set.addListener(mShakeEndListener2);
        } else if (index == 3) {
            set.addListener(mShakeEndListener3);
        } else if (index == 4) {
            set.addListener(mShakeEndListener4);
        }
        return set;
    }

    /**
     * Builds a shake as a single animator: one -18 to 18 swing of 150 ms, repeated four more
     * times, so five runs and 750 ms. The listener is chosen by index the same way as in
     * createObjectAnimatorSet.
     */
    private ObjectAnimator createObjectAnimator(int index) {
        ObjectAnimator animator = new ObjectAnimator();
        PropertyValuesHolder swingValues = PropertyValuesHolder.ofFloat(
                "translationX", -18.0f, 18.0f);
        animator.setValues(swingValues);
        animator.setDuration(150);
        animator.setRepeatCount(4);
        AnticipateOvershootInterpolator anticipateOvershootInterpolator = new AnticipateOvershootInterpolator();
        animator.setInterpolator(anticipateOvershootInterpolator);
        if (index == 1) {
            animator.addListener(mShakeEndListener1);
        } else if (index == 2) {
            animator.addListener(mShakeEndListener2);
        } else if (index == 3) {
            animator.addListener(mShakeEndListener3);
        } else if (index == 4) {
            animator.addListener(mShakeEndListener4);
        }
        return animator;
    }

}
