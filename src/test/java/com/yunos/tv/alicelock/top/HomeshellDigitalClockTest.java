/*
 * Checks that HomeshellDigitalClock writes the current time into its text when its window gains
 * focus. It also checks that a clock attached to a window and then removed leaves no observer on
 * Settings.System behind.
 */
package com.yunos.tv.alicelock.top;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeshellDigitalClockTest {

    @Test
    public void showsTheTimeAsHourOfDayAndMinutesWhenTheWindowGainsFocus() {
        HomeshellDigitalClock clock = new HomeshellDigitalClock(RuntimeEnvironment.getApplication());
        clock.onWindowFocusChanged(true);
        // k:mm is hour of day from 1 to 24 with two-digit minutes. The expected value is formatted
        // at test time, so both readings must fall in the same minute.
        assertEquals(DateFormat.format("k:mm", System.currentTimeMillis()).toString(), clock.getText().toString());
    }

    @Test
    public void aClockTakenOffTheScreenStopsWatchingTheSettings() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        // The activity may already hold observers on Settings.System, so the count is taken first.
        // Attaching and then detaching the clock must leave that count unchanged.
        int before = shadowOf(activity.getContentResolver()).getContentObservers(Settings.System.CONTENT_URI).size();
        HomeshellDigitalClock clock = new HomeshellDigitalClock(activity);
        root.addView(clock);
        root.removeView(clock);
        assertEquals(before, shadowOf(activity.getContentResolver()).getContentObservers(Settings.System.CONTENT_URI).size());
    }
}
