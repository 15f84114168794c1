package com.yunos.tv.alicelock.top;

import static org.junit.Assert.assertEquals;

import android.text.format.DateFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeshellDigitalClockTest {

    @Test
    public void showsTheTimeAsHourOfDayAndMinutesWhenTheWindowGainsFocus() {
        HomeshellDigitalClock clock = new HomeshellDigitalClock(RuntimeEnvironment.getApplication());
        clock.onWindowFocusChanged(true);
        assertEquals(DateFormat.format("k:mm", System.currentTimeMillis()).toString(), clock.getText().toString());
    }
}
