/*
 * Supplies the keypad grid's views from an items list that its owner assigns. Each key is a
 * NumberTextView whose click posts a message carrying its position to mHandler, so the owning
 * activity handles all input. The delete and reset keys draw their icons through drawableToBitmap.
 * The reset key is dimmed and unfocusable unless mIsShowRetrieve is true; that flag starts as "no
 * lock stored" and setShowRetrieve can change it. The reset key's view is kept in mRetrieveKeyView
 * so that showRetriveAnimation can blink it with a repeating alpha animator and
 * stopRetriveAnimation can end the blink and restore full alpha.
 */
package com.yunos.tv.alicelock.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.yunos.tv.alicelock.ChildLockConfig;
import com.yunos.tv.alicelock.dao.SqlChildLockDao;
import com.yunos.tv.alicelock.util.AliceLockLog;
import com.yunos.tv.alicelock.view.NumberTextView;
import com.yunos.tv.edu.bundle.childlock.R;

import java.util.List;

/**
 * Adapter for the keypad grid. The public items list is set by its owner. A click is posted to
 * mHandler as message MSG_CHILDLOCK_DISNEY_VIEW_CLICK, with the grid position in the data.
 */
class ValidateGridAdapter extends BaseAdapter {
    private static final String TAG = "ValidateGridAdapter";

    private Context mContext;
    private boolean mIsShowRetrieve = false;
    private LayoutInflater inflater;
    private Handler mHandler;
    private int mSettingsVersion = 2;
    /**
     * Assigned directly by the owner; getCount and getItem treat null as an empty grid.
     */
    public List<ValidateLockActivity.KeyItem> items;
    /**
     * Last NumberTextView bound for the reset key; the blink animator targets it and the end
     * listener restores its alpha.
     */
    private View mRetrieveKeyView;

    public ValidateGridAdapter(Context context, Handler handler) {
        mContext = context;
        mSettingsVersion = ChildLockConfig.getSettingsVersion(context);
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mHandler = handler;
        // The reset key starts enabled only when no lock is stored.
        mIsShowRetrieve = !childLockStatus();
        // Built here so that showRetriveAnimation can use objectAnimator without a null check.
        initObjectAnimator();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // An index at or past the end returns null instead of throwing.
        return (items == null || i >= items.size()) ? null : items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup group) {
        View gridView = view;
        // A recycled view is reused as it is; only a missing one is inflated.
        if (null == view) {
            gridView = inflater.inflate(R.layout.disney_grid_item, null);
        }
        // A fresh hover listener replaces the old one on each bind.
        gridView.setOnHoverListener(new HoverStateListener());
        ValidateLockActivity.KeyItem keyItem = (ValidateLockActivity.KeyItem) getItem(position);

        NumberTextView numberTextView = (NumberTextView) gridView.findViewById(R.id.ime_text_num);
        numberTextView.setNumber(keyItem.keyLabel);
        // The listener captures this bind's position, so a recycled view reports the index it
        // currently shows.
        numberTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                disneyViewClick(position);

            }
        });

        AliceLockLog.d(TAG, String.format("nub index is %s", keyItem.keyLabel));
        // Special keys are recognised by comparing the label with string resources; any other
        // label falls through to the plain visible branch.
        if (keyItem.keyLabel.equals(mContext.getResources().getString(R.string.delete))) {
            numberTextView.setBitmap(drawableToBitmap(mContext.getResources()
                    .getDrawable(keyItem.resId)));
            numberTextView.setNumber(mContext.getResources().getString(R.string.delete));
        } else if (keyItem.keyLabel.equals(mContext.getResources().getString(R.string.clear))) {
            AliceLockLog.d(TAG, String.format("mIsShowRetrieve is %s", mIsShowRetrieve));

        } else if (keyItem.keyLabel.equals(mContext.getResources().getString(R.string.reset))) {
            AliceLockLog.d(TAG, String.format("mIsShowRetrieve is %s", mIsShowRetrieve));
            numberTextView.setBitmap(drawableToBitmap(mContext.getResources()
                    .getDrawable(keyItem.resId)));
            numberTextView.setNumber(mContext.getResources().getString(R.string.reset));
            // When retrieval is off, the key is drawn at half alpha and made unfocusable so D-pad
            // navigation skips it.
            if (!mIsShowRetrieve) {
                numberTextView.setAlpha(0.5f);
                numberTextView.setFocusable(false);
            } else {
                numberTextView.setAlpha(1f);
                numberTextView.setFocusable(true);
            }
            mRetrieveKeyView = numberTextView;
        } else {
            numberTextView.setVisibility(View.VISIBLE);
        }
        if(keyItem.keyLabel == "5"){
            gridView.requestFocus();
        }
        return gridView;
    }

    private void disneyViewClick(int position) {
        // The receiver must read the int under the "position" key from the message data.
        Message msg = new Message();
        msg.what = ValidateLockActivity.MSG_CHILDLOCK_DISNEY_VIEW_CLICK;
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    /**
     * Changes only the flag; the reset key's look updates on its next getView, for example after
     * notifyDataSetChanged().
     */
    public void setShowRetrieve(boolean showRetrieve) {
        mIsShowRetrieve = showRetrieve;
    }

    /**
     * @return true 表示未加锁
     */
    private boolean childLockStatus() {
        return !SqlChildLockDao.isLock();
    }

    ObjectAnimator objectAnimator;

    /**
     * Does nothing until a reset key has been bound. The target is set on every call so the most
     * recently bound view blinks, and a running animator is not restarted.
     */
    public void showRetriveAnimation(){
        if(null == mRetrieveKeyView){
            AliceLockLog.d(TAG, " showRetriveAnimation() mRetrieveKeyView == null");
            return;
        }
        objectAnimator.setTarget(mRetrieveKeyView);
        if(!objectAnimator.isRunning()) {
            objectAnimator.start();
        }
    }

    /**
     * end() stops the infinite repeat and fires onAnimationEnd, which puts alpha back to 1.
     */
    public void stopRetriveAnimation(){
        if(null == objectAnimator){
            AliceLockLog.d(TAG, " showRetriveAnimation() objectAnimator == null");
            return;
        }
        if(objectAnimator.isRunning()) {
            AliceLockLog.d(TAG, " showRetriveAnimation() objectAnimator end()");
            objectAnimator.end();
        }
    }

    /**
     * Because the animation can stop anywhere between 1 and 0.3 alpha, both the end and cancel
     * paths reset the key to fully opaque.
     */
    Animator.AnimatorListener mBlinkEndListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            if(mRetrieveKeyView != null){
                mRetrieveKeyView.setAlpha(1f);
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            if(mRetrieveKeyView != null){
                mRetrieveKeyView.setAlpha(1f);
            }
        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    /**
     * Alpha goes from 1 to 0.3 in 750 ms and then back in reverse, repeating forever, so one full
     * blink takes 1500 ms.
     */
    private void initObjectAnimator(){
        objectAnimator = new ObjectAnimator();
        PropertyValuesHolder pvh1 = PropertyValuesHolder.ofFloat("alpha", 1f, 0.3f);
        objectAnimator.setValues(pvh1);
        objectAnimator.setDuration(750);
        objectAnimator.setRepeatMode(ValueAnimator.REVERSE);
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.addListener(mBlinkEndListener);
    }

    /**
     * Hover enter selects the view and hover exit deselects it; returning false leaves the event
     * unconsumed for other handlers.
     */
    class HoverStateListener implements View.OnHoverListener {
        @Override
        public boolean onHover(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_HOVER_ENTER:
                    v.setSelected(true);
                    break;
                case MotionEvent.ACTION_HOVER_EXIT:
                    v.setSelected(false);
                    break;
            }

            return false;
        }
    }

    /**
     * The drawable must report a positive intrinsic size, because createBitmap rejects a width or
     * height of 0 or less. A drawable that is not opaque gets ARGB_8888, and an opaque one gets
     * RGB_565; for example, a 40x40 opaque icon needs 40*40*2 = 3200 bytes instead of 6400.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // 取 drawable 的长宽
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        // 取 drawable 的颜色格式
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        // 建立对应 bitmap
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        // 建立对应 bitmap 的画布
        Canvas canvas = new Canvas(bitmap);
        // The bounds are set to the whole bitmap so the drawing fills it exactly.
        drawable.setBounds(0, 0, w, h);
        // 把 drawable 内容画到画布中
        drawable.draw(canvas);
        return bitmap;
    }
}
