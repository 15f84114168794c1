/*
 * Supplies the fade and resize hooks for its focus-drawing base class. Each incrementAlpha call
 * raises nineDraw's alpha by 16 until it reaches 255. incrementScale grows nineRect from the
 * starting destination size to the new bounds over 200 ms, keeping it centred, and widens it by
 * paddingRect. resetScaleStartTime must run first, because it sets the start time that the ratio
 * is measured from.
 */
package com.yunos.tv.alicelock.view;

import android.content.Context;
import android.view.View;

/**
 * 绘制艾丽斯焦点的drawable
 * 
 */
public class AliDisneyFocusUtil extends AliFocusUtil {

    /*---------------------给DisneyDrawable用的变量--------------------------*/
    /**
     * 每次ondraw以后透明度应增量的大小
     */
    private static final int ALPHA_INCREMENT_STEP = 16;
    /**
     * 每次ondraw以后透明度的大小
     */
    private int alpha = 0;
    /**
     * 动画时间
     */
    protected long disneyAnimTimeTotal = 0;
    /**
     * 迪士尼按钮拉伸时间
     */
    private long scaleAnimTimeTotal = 200;
    /**
     * 开始时间
     */
    private long scaleAnimStart ;
    /**
     * 已经过时间
     */
    private long scaleTimePassed = 0;

    /*---------------------给DisneyDrawable用的变量--------------------------*/

    public AliDisneyFocusUtil(Context context, View focusView, int focusDrawable) {
        super(context, focusView, focusDrawable);
    }

    @Override
    protected void resetAlpha() {
        alpha = 0;
    }

    @Override
    protected void incrementAlpha() {
        // Starting from 0, the alpha hits the cap on the 16th call, since 16 × 16 = 256 is clamped
        // to 255.
        alpha += ALPHA_INCREMENT_STEP;
        if (alpha > 255) {
            alpha = 255;
        }
        if (nineDraw != null)
            nineDraw.setAlpha(alpha);
    }

    @Override
    protected long getAnimTimeTotal() {
        // Zero unless a subclass or caller assigns disneyAnimTimeTotal.
        return disneyAnimTimeTotal;
    }

    /*-------------------------修改宽高的画法-------------------------*/
    @Override
    protected void resetScaleStartTime() {
        scaleAnimStart = System.currentTimeMillis();
        drawRect.set(desRect);
    }

    @Override
    protected void incrementScale(float newLeft,float newTop,float newRight,float newBottom){
        scaleTimePassed = System.currentTimeMillis() - scaleAnimStart;
        // The ratio climbs from 0 to 1 over 200 ms and is held at 1 afterwards.
        double increaseRatio = scaleTimePassed / (double)scaleAnimTimeTotal;//目标控件当前已添加的宽高，与目标控件新宽高的比值
        if(increaseRatio >= 1 )
            increaseRatio = 1;
        //计算目标控件新宽高与原宽高的增量
        int increase_w = (int)(newRight - newLeft - (initDestScreenRect.right - initDestScreenRect.left));
        int increase_h = (int)(newBottom - newTop - (initDestScreenRect.bottom - initDestScreenRect.top));
        // Each side is pulled in by half the size gain times the remaining ratio. Example: an
        // initial width of 100 and new bounds 0 to 120 give increase_w = 20, so left and right go
        // 10/110 at ratio 0, 5/115 at 0.5 and 0/120 at 1. increase_w/2 uses integer division, so a
        // gain of 21 shifts each side by at most 10.
        int left = (int)(newLeft + (increase_w/2)*(1-increaseRatio) - paddingRect.left);//　距离屏幕左边距
        int top = (int)(newTop + (increase_h/2)*(1-increaseRatio)   - paddingRect.top);//　距离屏幕上边距
        int right = (int)(newRight - (increase_w/2)*(1-increaseRatio) + paddingRect.right);
        int bottom = (int)(newBottom - (increase_h/2)*(1-increaseRatio) + paddingRect.bottom);
        nineRect.set(left, top, right, bottom);
    }
}
