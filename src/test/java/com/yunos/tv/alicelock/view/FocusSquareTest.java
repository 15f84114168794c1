package com.yunos.tv.alicelock.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;

import com.yunos.tv.edu.bundle.childlock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * Places 100×40 buttons at fixed margins in a FrameLayout with a full-size focus square over them.
 * It then draws the square onto an off-screen 400×400 canvas and compares where the frame lands.
 * framed gives the expected rect: a view's bounds grown by the nine-patch's padding. Robolectric's
 * looper and clock are advanced by hand so that focus moves, delays and animations take effect
 * between draws.
 */
@RunWith(RobolectricTestRunner.class)
public class FocusSquareTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FrameLayout root = new FrameLayout(activity);
    /**
     * The canvas is only a drawing target; no test reads its pixels.
     */
    private final Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));

    private Button button(int left, int top) {
        Button button = new Button(activity);
        // A button at (left, top) has bounds (left, top, left + 100, top + 40); for example, (20,
        // 30) gives (20, 30, 120, 70).
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(100, 40);
        params.leftMargin = left;
        params.topMargin = top;
        root.addView(button, params);
        return button;
    }

    private void show(View square) {
        // -1 is MATCH_PARENT, so the square covers root and shares the buttons' coordinates.
        root.addView(square, new FrameLayout.LayoutParams(-1, -1));
        activity.setContentView(root);
        // Runs pending layout so the buttons have real bounds before focus is requested.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The nine-patch's padding around a rect: where the frame is drawn round a view there. */
    private Rect framed(int left, int top, int right, int bottom, int drawable) {
        // Each side is pushed outward by the drawable's padding on that side, so a frame drawn
        // there surrounds the view.
        Rect padding = new Rect();
        activity.getResources().getDrawable(drawable).getPadding(padding);
        return new Rect(left - padding.left, top - padding.top, right + padding.right, bottom + padding.bottom);
    }

    @Test
    public void focusSquareDrawsTheFrameOntoTheFocusedViewAndFollowsItWhileVisible() {
        Button first = button(20, 30);
        Button second = button(200, 250);
        AliSmartViewFocusSquare square = new AliSmartViewFocusSquare(activity);
        show(square);
        first.requestFocus();
        square.draw(canvas);
        assertEquals(framed(20, 30, 120, 70, R.drawable.childlock_focus), square.getFocusOutlineRect());

        // While hidden, moving focus must not move the frame; it stays on the first button.
        square.setFocusVisible(false);
        second.requestFocus();
        square.draw(canvas);
        assertEquals(framed(20, 30, 120, 70, R.drawable.childlock_focus), square.getFocusOutlineRect());

        // Shown again after a 100 ms delay. Once the looper has run that long, the frame sits on
        // the second button.
        square.setFocusVisible(true, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        square.draw(canvas);
        assertEquals(framed(200, 250, 300, 290, R.drawable.childlock_focus), square.getFocusOutlineRect());
    }

    @Test
    public void focusSquareKeepsRedrawingAfterAMoveThatFollowsAStop() {
        Button button = button(20, 30);
        AliSmartViewFocusSquare square = new AliSmartViewFocusSquare(activity);
        show(square);
        button.requestFocus();
        // A hundred draws let the square settle on the button. The button then moves 50 px with no
        // change of focus.
        for (int frame = 0; frame < 100; frame++) {
            square.draw(canvas);
        }
        button.offsetLeftAndRight(50);
        square.draw(canvas);
        // After the draw that notices the move, the next draw must still invalidate. This shows
        // the square restarted its redraw loop instead of staying stopped.
        shadowOf(square).clearWasInvalidated();
        square.draw(canvas);
        assertTrue(shadowOf(square).wasInvalidated());
    }

    @Test
    public void bothSquaresFollowTheFocusedViewsRunningScaleAnimation() {
        Button button = button(40, 60);
        AliSmartViewFocusSquare square = new AliSmartViewFocusSquare(activity);
        AliSmartViewFocusAnimationSquare animationSquare = new AliSmartViewFocusAnimationSquare(activity);
        root.addView(animationSquare);
        show(square);
        ScaleAnimation scale = new ScaleAnimation(1, 2, 1, 2);
        scale.setDuration(2000);
        scale.setInterpolator(new LinearInterpolator());
        button.setAnimation(scale);
        button.requestFocus();
        // The animation starts at the current animation time. Moving the clock 1000 ms then puts a
        // linear 1 to 2 scale at 1.5.
        scale.setStartTime(AnimationUtils.currentAnimationTimeMillis());
        square.draw(canvas);
        animationSquare.draw(canvas);
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        square.draw(canvas);
        animationSquare.draw(canvas);
        // The square reads the scale as ratioX 1.5. The animation square's frame spans 40 to 190
        // by 60 to 120, which is the 100×40 button scaled by 1.5 about its top-left corner.
        assertEquals(1.5f, square.getFocusUtil().ratioX, 0f);
        assertEquals(framed(40, 60, 190, 120, R.drawable.childlock_focus), animationSquare.nineDraw.getBounds());
    }

    @Test
    public void animationSquareTurnedToGivenRectsBeforeItsFirstDrawDrawsThere() {
        Button button = button(40, 60);
        AliSmartViewFocusAnimationSquare square = new AliSmartViewFocusAnimationSquare(activity);
        // With auto focus off, the square draws around the rect it is given rather than the
        // focused view, even when the rect arrives before its first draw.
        square.setFocusAuto(false);
        show(square);
        button.requestFocus();
        square.setFocusRect(new Rect(10, 20, 110, 220));
        square.draw(canvas);
        // The given rect (10, 20, 110, 220) is drawn at (10, 25, 110, 211): the top moves down 5
        // and the bottom up 9 before the nine-patch padding is added, while the horizontal edges
        // stay.
        assertEquals(framed(10, 25, 110, 211, R.drawable.childlock_focus), square.nineDraw.getBounds());
    }

    @Test
    public void animationSquareDrawsTheFrameOntoTheFocusedViewOrTheRectItIsGiven() {
        Button button = button(40, 60);
        AliSmartViewFocusAnimationSquare square = new AliSmartViewFocusAnimationSquare(activity);
        show(square);
        button.requestFocus();
        square.draw(canvas);
        assertEquals(framed(40, 60, 140, 100, R.drawable.childlock_focus), square.nineDraw.getBounds());

        // Turning auto focus off after a draw on the button moves the frame to the given rect,
        // with the same vertical trim.
        square.setFocusAuto(false);
        square.setFocusRect(new Rect(10, 20, 110, 220));
        square.draw(canvas);
        assertEquals(framed(10, 25, 110, 211, R.drawable.childlock_focus), square.nineDraw.getBounds());
    }
}
