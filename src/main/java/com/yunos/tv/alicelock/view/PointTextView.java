/*
 * An image view that draws one password dot, using one of three images chosen by two flags: red
 * hollow when in error, otherwise grey solid when written, otherwise grey hollow. Each setter
 * stores its flag and redraws straight away through updateDrawable. Each constructor draws the
 * grey hollow image at the start.
 */
package com.yunos.tv.alicelock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.yunos.tv.alicelock.util.AliceLockLog;
import com.yunos.tv.edu.bundle.childlock.R;

public class PointTextView extends ImageView {
    private final static String TAG = PointTextView.class.getSimpleName();

    private boolean mIsWrite=false;
    private boolean mIsError = false;

    public PointTextView(Context context) {
        super(context);
        updateDrawable();
    }

    public PointTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateDrawable();
    }

    public PointTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        updateDrawable();
    }

    /**
     * Error wins over the written state: a written dot in error shows red hollow. Because mIsWrite
     * is kept, clearing the error brings the grey solid image back.
     */
    private void updateDrawable(){
        if (mIsError){
            this.setImageDrawable(getResources().getDrawable(R.drawable.circle_hollow_red));
        }else{
            if(mIsWrite){
                this.setImageDrawable(getResources().getDrawable(R.drawable.circle_solid_grey));
            }else {
                this.setImageDrawable(getResources().getDrawable(R.drawable.circle_hollow_grey));
            }
        }
    }

    /**
     *点/x的颜色设置
     */
    public void setWrite(boolean isWrite) {
        mIsWrite = isWrite;

        AliceLockLog.d(TAG, "setWrite:" + isWrite);

        updateDrawable();
    }

    /**
     * 是否已输入
     *
     * @return true 已输入，false 未输入
     */
    public boolean getWrite() {
        return mIsWrite;
    }

    /**
     * 是否为错误状态
     *
     * @return true 错误，false 正常
     */
    public boolean getIsError() {
        return mIsError;
    }

    /**
     *点/x的颜色设置
     */
    public void setIsError(boolean isError) {
        mIsError = isError;

        AliceLockLog.d(TAG, "setIsError:" + isError);

        updateDrawable();
    }
}
