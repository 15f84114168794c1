/*
 * Checks AliTweenInterpolator's easing curves in three forms: interpolation(t, begin, change,
 * duration), getInterpolation on a 0 to 1 fraction, and the start, target and duration form read
 * through getValue and getReverseValue.
 */
package com.yunos.tv.alicelock.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AliTweenInterpolatorTest {

    @Test
    public void eachCurveRunsFromStartToStartPlusChange() {
        AliTweenInterpolator[] curves = {new AliTweenInterpolator.Linear(),
                new AliTweenInterpolator.EaseInQuad(), new AliTweenInterpolator.EaseOutQuad(), new AliTweenInterpolator.EaseInOutQuad(),
                new AliTweenInterpolator.EaseInCubic(), new AliTweenInterpolator.EaseOutCubic(), new AliTweenInterpolator.EaseInOutCubic(),
                new AliTweenInterpolator.EaseInQuart(), new AliTweenInterpolator.EaseOutQuart(), new AliTweenInterpolator.EaseInOutQuart(),
                new AliTweenInterpolator.EaseInQuint(), new AliTweenInterpolator.EaseOutQuint(), new AliTweenInterpolator.EaseInOutQuint(),
                new AliTweenInterpolator.EaseInSine(), new AliTweenInterpolator.EaseOutSine(), new AliTweenInterpolator.EaseInOutSine(),
                new AliTweenInterpolator.EaseInCirc(), new AliTweenInterpolator.EaseOutCirc(), new AliTweenInterpolator.EaseInOutCirc()};
        for (AliTweenInterpolator curve : curves) {
            String name = curve.getClass().getSimpleName();
            // With begin 10, change 40 and duration 300, every listed curve gives 10 at t 0 and 50
            // at t 300, and maps fraction 1 to 1.
            assertEquals(name, 10f, curve.interpolation(0, 10, 40, 300), 1e-3f);
            assertEquals(name, 50f, curve.interpolation(300, 10, 40, 300), 1e-3f);
            assertEquals(name, 1f, curve.getInterpolation(1), 1e-5f);
        }
        // At half time, 150/300 = 0.5. EaseInQuad gives 10 + 40·0.25 = 20, and EaseInOutQuad gives
        // the midpoint 10 + 40·0.5 = 30.
        assertEquals(20f, new AliTweenInterpolator.EaseInQuad().interpolation(150, 10, 40, 300), 1e-3f);
        assertEquals(30f, new AliTweenInterpolator.EaseInOutQuad().interpolation(150, 10, 40, 300), 1e-3f);
    }

    @Test
    public void expoCurvesMissTheirEndsByAThousandthOfTheChange() {
        // The expo curves are kept out of the loop because they miss their ends by change/1024.
        // With change 1024, EaseInExpo starts at 1 instead of 0, and EaseOutExpo ends at 1023
        // instead of 1024.
        assertEquals(1024f / 1024, new AliTweenInterpolator.EaseInExpo().interpolation(0, 0, 1024, 300), 1e-3f);
        assertEquals(1023f, new AliTweenInterpolator.EaseOutExpo().interpolation(300, 0, 1024, 300), 1e-3f);
    }

    @Test
    public void splineEasesFromZeroToOneAndValuesPlayForwardOrBack() {
        AliTweenInterpolator spline = AliTweenInterpolator.SCROLL_INTERPOLATOR;
        // Fractions below 0 clamp to exactly 0. Across 100 samples from 0.01 to 1 the value never
        // decreases.
        assertEquals(0f, spline.getInterpolation(-0.5f), 0f);
        assertEquals(0f, spline.getInterpolation(0), 1e-4f);
        assertEquals(1f, spline.getInterpolation(1), 0f);
        float last = 0;
        for (int i = 1; i <= 100; i++) {
            float value = spline.getInterpolation(i / 100f);
            assertTrue(value >= last);
            last = value;
        }
        // Being above 0.5 at the midpoint means the spline rises fast early and slows toward 1.
        assertTrue("eases out", spline.getInterpolation(0.5f) > 0.5f);

        AliTweenInterpolator linear = new AliTweenInterpolator.Linear();
        // With start 100, target 200 and duration 300, getValue(150) is halfway at 150.
        // getReverseValue runs the same curve backward, from 200 at time 0 to 100 at 300.
        linear.setStartAndTarget(100, 200);
        linear.setDuration(300);
        assertEquals(150f, linear.getValue(150), 1e-3f);
        assertEquals(200f, linear.getReverseValue(0), 1e-3f);
        assertEquals(100f, linear.getReverseValue(300), 1e-3f);
    }
}
