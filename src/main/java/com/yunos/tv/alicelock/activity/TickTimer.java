/*
 * Countdown driven by a Handler on the thread that created the timer. start fixes an absolute
 * deadline on the elapsedRealtime clock and posts message 1. Each handled message recomputes the
 * time left and then calls onTick, waits out a final partial interval without a tick, or calls
 * onFinish. cancel removes the pending message, and because millisUntilFinished is updated on
 * every message, a later start counts down from the time left at the last message rather than the
 * full duration.
 */
package com.yunos.tv.alicelock.activity;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class TickTimer {

    private final long interval; // ms

    /**
     * Set to the full duration by the constructor and recomputed from finishTime on each message.
     */
    private volatile long millisUntilFinished; // ms

    /**
     * Absolute deadline in elapsedRealtime milliseconds, so wall-clock changes do not move it.
     */
    private long finishTime;

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            synchronized (TickTimer.this) {
                millisUntilFinished = finishTime - SystemClock.elapsedRealtime();

                if (millisUntilFinished <= 0) onFinish(); /* time is up */
                else if (millisUntilFinished < interval) {
                    // With 700 ms left and a 1000 ms interval no tick fires; the next message
                    // arrives at the deadline and calls onFinish.
                    sendMessageDelayed(obtainMessage(1), millisUntilFinished); /* no tick */
                } else {
                    final long sTime = SystemClock.elapsedRealtime();
                    onTick(millisUntilFinished);
                    // With interval 1000 and an onTick taking 2300 ms, delay is -1300, which the
                    // loop raises to -300 and then 700, keeping ticks on the interval grid.
                    long delay = sTime + interval - SystemClock.elapsedRealtime(); /* take overtime into account */
                    while (delay < 0) delay += interval; /* skip ticks missed while onTick ran */
                    sendMessageDelayed(obtainMessage(1), delay);
                }
            }
        }

    };

    public TickTimer(long millisInFuture, long countDownInterval) {
        millisUntilFinished = millisInFuture;
        interval = countDownInterval;
    }

    public final void cancel() {
        handler.removeMessages(1);
    }

    public final synchronized TickTimer start() {
        // A negative duration finishes at once without posting; zero posts a message whose
        // handling calls onFinish.
        if (millisUntilFinished < 0) onFinish();
        else {
            finishTime = SystemClock.elapsedRealtime() + millisUntilFinished;
            handler.sendMessage(handler.obtainMessage(1));
        }
        return this;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();
}
