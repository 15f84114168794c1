/*
 * Draws a nine-patch focus frame over whichever view holds focus in mLayout's window, and animates
 * the frame from its current rectangle toward each newly focused view. Each onDraw call finds the
 * focused view and runs updateRect, which moves drawRect between srcRect and desRect over
 * getAnimTimeTotal() milliseconds, shaped by mInterpolator. onDraw then scales drawRect to match
 * any scale or animation on the target view, pads it into nineRect and draws it. Every drawn frame
 * invalidates mLayout again, so the animation runs as a redraw loop until enough unchanged frames
 * pile up; invalidate() restarts that loop. Visibility can be switched at once or after a delay
 * through mhandler, and empty protected hooks let subclasses add alpha or scale effects.
 */
package com.yunos.tv.alicelock.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;

import com.yunos.tv.edu.bundle.childlock.R;

public class AliFocusUtil {
    /**
     * Message codes that mhandler maps to showing or hiding the frame.
     */
    protected static final int SHOWFOCUS = 0;
    protected static final int HIDEFOCUS = 1;

    // 焦点拖影计算用参数
    protected View srcFocusView;
    protected View dstFocusView;
    /**
     * Set and cleared by updateRect's chasing logic while the focused view moves after a focus
     * change.
     */
    protected boolean focusMoving;
    /**
     * The view the frame is following. onDraw compares it by identity with the current focus to
     * detect a focus change.
     */
    protected View mTargetView;
    protected Animation targetViewAnimation;
    /**
     * Time of the previous same-view frame, used as the divisor when computing per-frame velocity.
     */
    protected long lastMovingTime;
    /**
     * Start time for the ratio that drives move_x and move_y, the expected progress used by the
     * chasing checks.
     */
    protected long initMovingTime;
    protected long timeTotal;
    /**
     * Absolute distance in pixels between the centres of srcRect and desRect when focus changed.
     * It is zeroed once the animation finishes.
     */
    protected int totalDistanceX;
    protected int totalDistanceY;
    protected NinePatchDrawable nineDraw;
    /**
     * drawRect, desRect and srcRect are the current, target and start frames, in coordinates
     * relative to mLayout.
     */
    protected Rect drawRect = new Rect(); // 正在绘制的小框
    protected Rect desRect;// 小框的最终位置
    protected Rect srcRect = new Rect(); // 小框的起始位置
    protected Rect mTempRect = new Rect();
    protected Rect initDestRect = new Rect(); // 运动开始时的目的焦点框
    // 动画起始时间
    protected long animStart;
    /**
     * Default duration in milliseconds, returned by getAnimTimeTotal.
     */
    protected long animTimeTotal = 600;
    protected long timePassed = 0;
    protected boolean isAnimPlaying = false; // 用以判断小框是否在运动
    protected boolean isVisablEnable = true; // 标志小框是否显示
    /**
     * Scale factors for the fixed pixel offsets in setScreenRect and setFocusRect. At 1.0f the
     * offsets are used as written.
     */
    protected float DIV_W = 1.0f;
    protected float DIV_H = 1.0f;
    /**
     * Cleared until the first visible onDraw, which snaps drawRect and srcRect to desRect so the
     * frame appears without sliding in.
     */
    protected boolean isSetView = false;

    protected boolean iskeyEventOver = false;
    protected Context mContext;
    protected View mLayout;
    /**
     * Maps an elapsed-time ratio from 0 to 1 to animation progress.
     */
    protected Interpolator mInterpolator = AliTweenInterpolator.SCROLL_INTERPOLATOR;
    // 是否对外提供绘image的借口
    protected boolean isStopDraw = false;


    protected Rect focusViewRect = new Rect();
    protected Rect rootViewRect = new Rect();

    /**
     * Sum of the focused view's absolute per-frame horizontal screen movement since focus changed,
     * compared against move_x when deciding to chase.
     */
    protected int focusViewAccmulateDistanceX;
    // focus实时水平移速 X/T((X1-X2)/T) 左移为负值
    protected int focusViewMovingVelocityX;
    /**
     * Screen rect of the focused view at the previous frame. Its difference from the current rect
     * gives the per-frame offset.
     */
    protected Rect destScreenRect = new Rect();

    // focus实时垂直移速
    protected int focusViewAccmulateDistanceY;
    protected int focusViewMovingVelocityY;
    protected Rect initDestScreenRect = new Rect();
    /**
     * Reused buffer for getLocationInWindow, so measuring needs no allocation.
     */
    private int[] tempLoc = new int[2];

    protected int movingFocusLeft;
    protected int movingFocusTop;

    /**
     * Once chasing, desRect follows the focused view's live position every frame instead of
     * holding its place.
     */
    protected boolean chasingFocusX = true; // 是否拖影运动
    protected boolean chasingFocusY = true; // 是否拖影运动

    protected float jitter = 0; // 焦点拖影抖动

    protected boolean viewChanged = false;

    /**
     * Scale and translation applied to drawRect's size and position before drawing.
     */
    protected float ratioX = 1;
    protected float ratioY = 1;
    protected int pivotX = 0;
    protected int pivotY = 0;

    // 焦点框和焦点view的间距
    protected Rect paddingRect = new Rect();

    protected float[] matrixValue = new float[9];
    protected Transformation targetTransformation = new Transformation();
    protected Matrix targetMatrix;

    /**
     * Default drawable, replaced by the constructor argument before it is loaded.
     */
    protected int mFocusBitmapResId = R.drawable.alisdk_focus_square;


    /**
     * Both fields are stored before initializeFocusFrame, because it reads both the context and
     * the layout.
     */
    public AliFocusUtil(Context ctxt, View view, int focusDrawable) {
        mContext = ctxt;
        mLayout = view;
        mFocusBitmapResId = focusDrawable;
        initializeFocusFrame();
    }

    /**
     * Order matters: setScreenRect creates desRect, which startFocus then writes into.
     */
    protected void initializeFocusFrame() {
        // 初始化边框图片
        setViewFocusBitmap(mContext.getResources() ,mFocusBitmapResId);
        setScreenRect();
        startFocus();
    }


    /**
     * If loading fails or the drawable is not a NinePatchDrawable, the exception is printed and
     * nineDraw keeps its previous value.
     */
    public void setViewFocusBitmap(Resources resources, int  resId) {
        try {
            nineDraw = (NinePatchDrawable) resources.getDrawable(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setScreenRect() {
        // With DIV_W at 1, dis is 18 and desRect becomes (-18, -18, 1938, 1098), a 1920x1080 area
        // widened by 18 pixels on each side.
        int dis = (int) (18f * DIV_W);
        desRect = new Rect(-dis, -dis, 1920 + dis, 1080 + dis);
        mLayout.invalidate();
    }

    public void onDraw(Canvas canvas) {
        // With no focused view, nothing is drawn; invalidating polls again on the next frame.
        View view = mLayout.getRootView().findFocus();
        if (view == null) {
            mLayout.invalidate();
            return;
        }
        updateRect(view);

        if (isVisablEnable) {
            if (isSetView == false) {
                drawRect.set(desRect);
                srcRect.set(desRect);
                isSetView = true;
            }

            nineDraw.getPadding(paddingRect);
            targetViewAnimation = mTargetView.getAnimation();
            // 处理不是跟拍的焦点
            if (targetViewAnimation != null) {
                getTargetMatrixOrScale();
            } else {
                if (mTargetView.getScaleX() > 1) {
                    ratioX = mTargetView.getScaleX();
                    ratioY = mTargetView.getScaleY();
                    pivotX = 0;
                    pivotY = 0;
                } else {
                    ratioX = 1.0f;
                    ratioY = 1.0f;
                    pivotX = 0;
                    pivotY = 0;
                }

            }

            // Scaling is anchored at the left and top edges. For example, drawRect (100, 50, 300,
            // 150) with ratioX 1.1 and pivotX 0 gives left 100 and right 100 + 200 × 1.1 = 320.
            float new_dest_left = drawRect.left + pivotX;
            float new_dest_right = drawRect.left + (drawRect.right - drawRect.left) * ratioX + pivotX;
            float new_dest_top = drawRect.top + pivotY;
            float new_dest_bottom = drawRect.top + (drawRect.bottom - drawRect.top) * ratioY + pivotY;

            // 跟拍逻辑
            incrementAlpha();
            // incrementScale fills nineRect, so it must run before setBounds reads it.
            incrementScale(new_dest_left, new_dest_top, new_dest_right, new_dest_bottom);
            nineDraw.setBounds(nineRect);
            nineDraw.draw(canvas);

            // 避免没有焦点框移动，更新uii。出无效帧
            if (oldDestLeft == new_dest_left && oldDestTop == new_dest_top && oldDestRight == new_dest_right
                    && oldDestBottom == new_dest_bottom) {
                // Counts consecutive frames whose target rect matches the previous frame. Once
                // more than TOTAL_COUNT (90) pile up, the frame returns before invalidating, so
                // the redraw loop stops. A changed rect or invalidate() sets count back to 0.
                count++;
                if (count > TOTAL_COUNT) {
                    return;
                }
            } else {
                count = 0;
            }
            // Remembered so the next frame can tell whether the target rect changed.
            oldDestLeft = new_dest_left;
            oldDestTop = new_dest_top;
            oldDestRight = new_dest_right;
            oldDestBottom = new_dest_bottom;

            // Schedules the next frame, which keeps the animation and the tracking of the focused
            // view going.
            mLayout.invalidate();
        }
    }

    /**
     * Subtracts mLayout's window position from v's. For example, layout at (0, 40) and v at (100,
     * 140) with measured size 200x80 give (100, 100, 300, 180).
     */
    public void getViewRectRelativeToSelf(View v, Rect r) {
        mLayout.getLocationInWindow(tempLoc);
        int self_x = tempLoc[0];
        int self_y = tempLoc[1];

        v.getLocationInWindow(tempLoc);
        int target_x = tempLoc[0];
        int target_y = tempLoc[1];

        int result_x = target_x - self_x;
        int result_y = target_y - self_y;
        r.set(result_x, result_y, result_x + v.getMeasuredWidth(), result_y + v.getMeasuredHeight());
    }


    /**
     * A null child yields an empty (0, 0, 0, 0) rect. Size comes from the laid-out width and
     * height.
     */
    protected Rect getScreenRect(View child) {
        Rect rect = new Rect();

        if (null != child) {
            int[] sloc = new int[2];

            child.getLocationOnScreen(sloc);

            rect.set(sloc[0], sloc[1], sloc[0] + child.getWidth(), sloc[1] + child.getHeight());
        }

        return rect;
    }

    /**
     * Horizontal padding is applied twice and vertical padding once. With all padding at 10, a
     * 200x80 view at (100, 100) gives (80, 90, 320, 190).
     */
    public Rect getFocusViewRect(View dstFocusView) {
        Rect rect = new Rect();

        if (null != dstFocusView) {
            int[] sloc = new int[2];

            dstFocusView.getLocationOnScreen(sloc);
            rect.set(sloc[0] - paddingRect.left * 2, sloc[1] - paddingRect.top,
                    sloc[0] + dstFocusView.getWidth() + paddingRect.right * 2, sloc[1] + dstFocusView.getHeight()
                    + paddingRect.bottom);
        }

        return rect;
    }

    /**
     * 改变焦点框所绘制或者运动的终点值 1、焦点框初始出现时的终点为初始焦点所在的位置，起点为小框左上角和右下角处 2、焦点框在运动时的终点为当前小框的焦点view的位置
     *
     * @param dstFocusView
     */
    private void updateRect(View dstFocusView) {
        if (dstFocusView == null) {
            return;
        }

        // A new focus target starts a fresh animation from wherever drawRect is now, so switching
        // focus mid-flight continues from the frame's current position.
        if (dstFocusView != mTargetView) {
            srcFocusView = this.dstFocusView;
            mTargetView = dstFocusView;
            this.dstFocusView = dstFocusView;

            // 焦点框的初始位置为初始焦点view的位置
            getViewRectRelativeToSelf(dstFocusView, focusViewRect);
            destScreenRect = getScreenRect(dstFocusView);
            initDestScreenRect.set(destScreenRect);

            // 小框的起始位置等于小框当前的位置
            srcRect.set(drawRect);
            desRect.set(focusViewRect);
            initDestRect.set(desRect);
            movingFocusLeft = dstFocusView.getLeft();
            movingFocusTop = dstFocusView.getTop();

            timePassed = 0;
            animStart = System.currentTimeMillis();
            timeTotal = getAnimTimeTotal();

            focusViewMovingVelocityX = 0;
            focusViewMovingVelocityY = 0;
            focusViewAccmulateDistanceX = 0;
            focusViewAccmulateDistanceY = 0;
            // Compares centres: a source centre x of 200 and a target centre x of 500 give
            // totalDistanceX 300.
            int desMidX = (desRect.left + desRect.right) / 2;
            int srcMidX = (srcRect.left + srcRect.right) / 2;
            int desMidY = (desRect.top + desRect.bottom) / 2;
            int srcMidY = (srcRect.top + srcRect.bottom) / 2;
            totalDistanceX = Math.abs(desMidX - srcMidX);
            totalDistanceY = Math.abs(desMidY - srcMidY);

            iskeyEventOver = false;
            lastMovingTime = animStart;
            initMovingTime = animStart;
            jitter = 0;

            chasingFocusY = false;
            chasingFocusX = false;
            focusMoving = false;
            viewChanged = true;

            // Hooks let subclasses restart their own effects whenever focus changes.
            resetAlpha();

            resetScaleStartTime();
        } else {
            // Same target as last frame: this branch tracks the view if it moves on screen, for
            // example while its container scrolls.
            long curtTime = System.currentTimeMillis();
            long delta = curtTime - lastMovingTime;
            // Elapsed time over duration, clamped to 1.
            float ratio = (curtTime - initMovingTime) * 1.0f / timeTotal;
            ratio = ratio > 1 ? 1 : ratio;

            // 获取当前焦点view的位置
            Rect cur_rect = getScreenRect(dstFocusView);
            // 当前小框的位置
            getViewRectRelativeToSelf(dstFocusView, focusViewRect);

            float interpolation = mInterpolator.getInterpolation(ratio);
            int move_x = (int) (totalDistanceX * interpolation);
            int move_y = (int) (totalDistanceY * interpolation);

            // Scales the offset by 50 over the frame delta. If delta is 0, the float division
            // gives infinity or NaN, and the int cast turns that into an extreme value or 0.
            focusViewMovingVelocityX = (int) ((cur_rect.left - destScreenRect.left) * 50.0f / (delta));
            focusViewMovingVelocityY = (int) ((cur_rect.top - destScreenRect.top) * 50.0f / (delta));

            int destOffX = cur_rect.left - destScreenRect.left;
            int destOffY = cur_rect.top - destScreenRect.top;

            // 更新时间戳
            lastMovingTime = curtTime;

            focusViewAccmulateDistanceX += Math.abs(destOffX);
            focusViewAccmulateDistanceY += Math.abs(destOffY);

            // X chasing starts when the view stops after moving, or when expected progress passes
            // 35% while the view has moved less. With totalDistanceX 300 and interpolation 0.5,
            // move_x is 150, above 105. An accumulated distance of 40 then starts chasing and
            // restarts timing from the current drawRect.
            if (focusMoving && totalDistanceX != 0 && destOffX == 0) {
                chasingFocusX = true;
                focusMoving = false;
            } else if (!chasingFocusX && move_x > 0.35 * totalDistanceX
                    && focusViewAccmulateDistanceX < move_x) {
                chasingFocusX = true;

                timeTotal = getAnimTimeTotal();
                animStart = curtTime;
                lastMovingTime = curtTime;
                initMovingTime = animStart;
                srcRect.set(drawRect);
            }

            // Unlike X, the second Y condition also needs focusMoving, compares against 95% of
            // move_y, and keeps the current timeTotal.
            if (focusMoving && destOffY == 0) {
                chasingFocusY = true;
                focusMoving = false;
            } else if (focusMoving && !chasingFocusY && move_y > 0.35 * totalDistanceY
                    && focusViewAccmulateDistanceY < move_y * 0.95) {
                chasingFocusY = true;
                animStart = curtTime;
                lastMovingTime = curtTime;
                initMovingTime = animStart;
                srcRect.set(drawRect);
            }
            // Only the first matching branch runs, so the X branches take precedence and the Y
            // branches apply only when totalDistanceX is 0.
            if (totalDistanceX != 0 && chasingFocusX) {
                destScreenRect.set(cur_rect);
                desRect.set(focusViewRect);
                focusMoving = true;
            } else if (totalDistanceX != 0 && !chasingFocusX) {
                focusMoving = true;
                getViewRectRelativeToSelf(mLayout.getRootView(), rootViewRect);
                // While not chasing, the target stays centred on the frame's current x and keeps
                // its width. A centre of 250 with width 200 gives left 150 and right 350.
                int final_left = (drawRect.left + drawRect.right) / 2;
                int width = desRect.width();
                desRect.set(final_left - width / 2, desRect.top, final_left + width / 2, desRect.bottom);
                destScreenRect.set(cur_rect);
            } else if (focusMoving && totalDistanceX != 0) {
                srcRect.set(drawRect);

                desRect.set(focusViewRect);
                focusMoving = false;
                destScreenRect.set(cur_rect);
            } else if (totalDistanceY != 0 && chasingFocusY) {
                focusMoving = true;
                destScreenRect.set(cur_rect);
                desRect.set(focusViewRect);
            } else if (totalDistanceY != 0 && !chasingFocusY) {
                focusMoving = true;
                getViewRectRelativeToSelf(mLayout.getRootView(), rootViewRect);
                int final_top = (drawRect.top + drawRect.bottom) / 2;
                int height = desRect.height();
                desRect.set(desRect.left, final_top - height / 2, desRect.right, final_top + height / 2);
                destScreenRect.set(cur_rect);
            } else if (totalDistanceX == 0 && totalDistanceY == 0) {
                destScreenRect.set(cur_rect);
                focusMoving = false;
                timePassed = System.currentTimeMillis() - animStart;
                chasingFocusY = false;
                chasingFocusX = false;
            }
            // Always refreshed so the next frame measures its offset from this position.
            destScreenRect.set(cur_rect);
            timePassed = System.currentTimeMillis() - animStart;
            double currentTimeRatio = (double) timePassed / timeTotal;

            if (currentTimeRatio < 1) {
                double curInterpolation = mInterpolator.getInterpolation((float) currentTimeRatio);

                // Each edge moves by the interpolated share of its travel. A source left of 100, a
                // target left of 400 and interpolation 0.5 give 250.
                int left = (int) ((desRect.left - srcRect.left) * curInterpolation);
                int top = (int) ((desRect.top - srcRect.top) * curInterpolation);
                int right = (int) ((desRect.right - srcRect.right) * curInterpolation);
                int bottom = (int) ((desRect.bottom - srcRect.bottom) * curInterpolation);
                drawRect.set(srcRect.left + left, srcRect.top + top, srcRect.right + right, srcRect.bottom + bottom);
            } else {
                desRect.set(focusViewRect);
                drawRect.set(desRect);

                srcRect.set(drawRect);

                destScreenRect.set(cur_rect);
                focusViewMovingVelocityY = 0;
                focusViewMovingVelocityX = 0;

                focusViewAccmulateDistanceX = 0;
                focusViewAccmulateDistanceY = 0;
                totalDistanceY = 0;
                totalDistanceX = 0;
                initMovingTime = 0;

                focusMoving = false;
                chasingFocusY = false;
                chasingFocusX = false;
                viewChanged = false;
            }
        }

    }

    public void setFocusRect(Rect rect) {
        setFocusRect(rect.left, rect.top, rect.right, rect.bottom);
    }

    public void setFocusRect(int left, int top, int right, int bottom) {
        // Insets the top by 5 and the bottom by 9, scaled by DIV_H, and leaves left and right
        // unchanged. (100, 100, 300, 200) becomes (100, 105, 300, 191). srcRect and drawRect are
        // snapped to the result, so no animation plays.
        desRect.set((int) (left + 0f * DIV_W), (int) (top + 5 * DIV_H), (int) (right - 0f * DIV_W), (int) (bottom - 9
                * DIV_H));

        srcRect.set(desRect);
        drawRect.set(desRect);
    }

    public void setFocusRect(final View v) {
        if (null != v) {

            int[] sloc = new int[2];
            // The mTempRect copy only serves as a starting value and is overwritten with screen
            // coordinates.
            Rect rect = new Rect(mTempRect);

            v.getLocationOnScreen(sloc);
            rect.set(sloc[0], sloc[1], sloc[0] + v.getWidth(), sloc[1] + v.getHeight());

            setFocusRect(rect);
        }
    }

    private void startFocus() {
        // Leaves desRect empty, so the first updateRect and the isSetView snap decide where the
        // frame appears.
        srcRect.set(drawRect);
        desRect.set(0, 0, 0, 0);
        timeTotal = getAnimTimeTotal();
        timePassed = 0;
        animStart = System.currentTimeMillis();
        isAnimPlaying = true;
        mLayout.invalidate();
    }

    /**
     * 设置小框是否显示，不显示时draw函数不绘制
     *
     * @param visableFlag 更新小框是否显示的boolean值
     */
    public void setFocusVisible(boolean visableFlag) {
        // Invalidates only when the flag actually changes.
        if (isVisablEnable != visableFlag) {
            isVisablEnable = visableFlag;
            mLayout.invalidate();
        }
    }

    /**
     * 设置焦点显示的时机
     * @param vis 是否显示
     * @param delay 延迟时间（毫秒）
     */
    public void setFocusVisible(boolean vis, int delay) {
        // Negative delays are clamped to 0. Earlier pending messages are not removed, so each one
        // runs in turn.
        if (delay < 0) {
            delay = 0;
        }
        if (vis) {
            mhandler.sendEmptyMessageDelayed(SHOWFOCUS, delay);
        } else {
            mhandler.sendEmptyMessageDelayed(HIDEFOCUS, delay);
        }
    }

    /**
     * The previous frame's target rect and the run of unchanged frames that ends the redraw loop.
     */
    private float oldDestLeft = 0;
    private float oldDestRight = 0;
    private float oldDestTop = 0;
    private float oldDestBottom = 0;
    private static final int TOTAL_COUNT = 90;
    private int count = 0;

    protected void getTargetMatrixOrScale() {
        // Samples the animation's matrix at the current animation time. A scale of exactly 1 from
        // the animation falls back to the view's own scale, so either source can enlarge the
        // frame.
        long curTime = AnimationUtils.currentAnimationTimeMillis();
        targetViewAnimation.getTransformation(curTime, targetTransformation);
        targetMatrix = targetTransformation.getMatrix();
        targetMatrix.getValues(matrixValue);
        ratioX = matrixValue[Matrix.MSCALE_X];
        ratioY = matrixValue[Matrix.MSCALE_Y];

        pivotX = (int) matrixValue[Matrix.MTRANS_X];
        pivotY = (int) matrixValue[Matrix.MTRANS_Y];

        if (ratioX == 1) {
            ratioX = mTargetView.getScaleX();
        }

        if (ratioY == 1) {
            ratioY = mTargetView.getScaleY();
        }
    }


    /**
     * Empty hooks called from onDraw and updateRect; subclasses override them to add fade or scale
     * effects.
     */
    protected void resetAlpha() {
    }

    protected void incrementAlpha() {
    }

    protected void resetScaleStartTime() {
    }

    protected void incrementScale(float left, float top, float right, float bottom) {
        // Grows the target rect by the nine-patch padding, so the drawable's content area matches
        // the scaled target.
        nineRect.set((int) left - paddingRect.left, (int) (top - paddingRect.top), (int) (right + paddingRect.right),
                (int) (bottom + paddingRect.bottom));

    }

    /**
     * Written every frame by incrementScale and returned as the same instance by
     * getFocusOutlineRect.
     */
    protected Rect nineRect = new Rect();

    protected long getAnimTimeTotal() {
        return animTimeTotal;
    }

    /**
     * A Handler built with no Looper argument binds to the Looper of the thread that creates this
     * object.
     */
    protected Handler mhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SHOWFOCUS) {
                setFocusVisible(true);
            }

            if (msg.what == HIDEFOCUS) {
                setFocusVisible(false);
            }
        }

    };

    /**
     * Returns the live rect, which changes on every drawn frame.
     */
    public Rect getFocusOutlineRect() {
        return nineRect;
    }

    public void invalidate() {
        // Resetting count lets a redraw loop that stopped on unchanged frames start again.
        count = 0;
        mLayout.invalidate();
    }
}
