/*
 * Drives TickTimer and CountDownTimer on Robolectric's paused main looper. Each callback is
 * recorded as a string, so tests compare the exact sequence. run advances the looper clock and
 * fires every message due within that time.
 */
package com.yunos.tv.alicelock.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.yunos.tv.alicelock.activity.TickTimer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CountDownTimerTest {
    /**
     * Shared callback log: ticks appear as remaining milliseconds, alongside "pause" and "finish"
     * markers.
     */
    private final List<String> calls = new ArrayList<String>();

    private CountDownTimer countDown(long millis) {
        return new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                calls.add(String.valueOf(millisUntilFinished));
            }

            @Override
            public void onPause() {
                calls.add("pause");
            }

            @Override
            public void onFinish() {
                calls.add("finish");
            }
        };
    }

    private static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void tickTimerTicksEachIntervalThenFinishesAndCancelStopsIt() {
        TickTimer timer = new TickTimer(2500, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                calls.add(String.valueOf(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                calls.add("finish");
            }
        };
        timer.start();
        // After 1000 ms the timer has ticked at 2500, on start, and again at 1500. cancel then
        // stops all further callbacks, even though 5000 more ms pass.
        run(1000);
        timer.cancel();
        run(5000);
        assertEquals("[2500, 1500]", calls.toString());

        // Restarting after cancel continues from the 1500 left rather than 2500. It ticks 1500,
        // and the remaining 500 is less than one interval, so it finishes next.
        timer.start();
        run(5000);
        assertEquals("[2500, 1500, 1500, finish]", calls.toString());
    }

    @Test
    public void countDownTimerPausesAndResumesFromTheLastTick() {
        CountDownTimer timer = countDown(3000).start();
        run(1500);
        // Pausing at 1500 ms, after ticks at 3000 and 2000, reports "pause" once, and nothing
        // fires while paused.
        timer.pause();
        run(5000);
        assertEquals("[3000, 2000, pause]", calls.toString());

        // start after pause resumes from the last tick value, 2000, so it ticks 2000 and 1000 and
        // then finishes.
        timer.start();
        run(5000);
        assertEquals("[3000, 2000, pause, 2000, 1000, finish]", calls.toString());

        calls.clear();
        timer = countDown(3000).start();
        run(500);
        // cancel, unlike pause, adds no callback of its own.
        timer.cancel();
        run(5000);
        assertEquals("[3000]", calls.toString());
    }

    @Test
    public void aNegativeTimeFinishesAtOnceOnStartAndOnPause() {
        // A negative total calls onFinish straight from start or pause, with no tick and without
        // running the looper.
        countDown(-1).start();
        assertEquals("[finish]", calls.toString());
        countDown(-1).pause();
        assertEquals("[finish, finish]", calls.toString());
    }
}
