/*
 * A View that draws a focus highlight by handing all drawing and highlight state to an
 * AliFocusUtil, which the constructor builds from the bitmap resource that getFocusBitmapResId
 * returns. Callers place the highlight with one of the setFocusRect overloads and show or hide it
 * with setFocusVisible, and onDraw just passes the canvas on. While the view is attached to a
 * window, a global focus listener asks the helper to invalidate each time focus moves, so the
 * highlight is redrawn without callers having to trigger it.
 */
package com.yunos.tv.alicelock.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.yunos.tv.edu.bundle.childlock.R;

public class AliSmartViewFocusSquare extends View {

    AliFocusUtil mFocusUtil;

    /**
     * Subclasses can override this to supply another bitmap; because the constructor calls it, an
     * override runs before the subclass's own field initialisers.
     */
    protected int getFocusBitmapResId() {
        return R.drawable.childlock_focus;
    }

    public AliSmartViewFocusSquare(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mFocusUtil = new AliDisneyFocusUtil(context, this, getFocusBitmapResId());
    }

    public AliSmartViewFocusSquare(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.defaultValue);
    }

    public AliSmartViewFocusSquare(Context context) {
        this(context, null);
    }

    public void setViewFocusBitmap(Resources resources, int resId) {
        mFocusUtil.setViewFocusBitmap(resources, resId);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mFocusUtil.onDraw(canvas);
    }
    
    public void setFocusRect(Rect rect) {
        // Rect's right and bottom are passed on as edge coordinates, not as width and height.
        setFocusRect(rect.left, rect.top, rect.right, rect.bottom);
    }
    
    public void setFocusRect(int left, int top, int right, int bottom) {
        mFocusUtil.setFocusRect(left, top, right, bottom);
    }
    
    public void setFocusRect(View refView) {
        mFocusUtil.setFocusRect(refView);
    }
    
    public void setFocusVisible(boolean visible) {
        mFocusUtil.setFocusVisible(visible);
    }
    
    public void setFocusVisible(boolean visible, int duration) {
        mFocusUtil.setFocusVisible(visible, duration);
    }

    public Rect getFocusOutlineRect() {
        return mFocusUtil.getFocusOutlineRect();
    }

    public AliFocusUtil getFocusUtil() {
        return mFocusUtil;
    }

    ViewTreeObserver.OnGlobalFocusChangeListener mOnGlobalFocusChangeListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            // Invalidates when focus arrives from no previous view or moves to a different view; a
            // change that reports the same view on both sides is ignored.
            if (oldFocus == null || !oldFocus.equals(newFocus)) {
                mFocusUtil.invalidate();
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the removal in onDetachedFromWindow, so the listener is active only while
        // the view is in a window.
        getViewTreeObserver().addOnGlobalFocusChangeListener(mOnGlobalFocusChangeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnGlobalFocusChangeListener(mOnGlobalFocusChangeListener);
    }
}
