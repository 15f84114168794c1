package com.yunos.tv.alicelock.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Same deadline-based scheme as TickTimer, plus pause(). Callbacks run on the constructing
 * thread's Looper.
 */
public abstract class CountDownTimer {
    private final long mCountdownInterval;
    private volatile long mMillisInFuture;
    private long mStopTimeInFuture;
    private static final int MSG = 1;

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            synchronized (CountDownTimer.this) {
                mMillisInFuture = mStopTimeInFuture - SystemClock.elapsedRealtime();

                // Once the deadline is reached, onFinish fires and no further message is posted.
                if (mMillisInFuture <= 0) {
                    onFinish();
                } else if (mMillisInFuture < mCountdownInterval) {
                    // no tick, just delay until done
                    sendMessageDelayed(obtainMessage(MSG), mMillisInFuture);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(mMillisInFuture);

                    // take into account user's onTick taking time to
                    // execute
                    long delay = lastTickStart + mCountdownInterval - SystemClock.elapsedRealtime();

                    // special case: user's onTick took more than interval to
                    // complete, skip to next interval
                    while (delay < 0)
                        delay += mCountdownInterval;
                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    /**
     * Cancel the countdown.
     */
    public final void cancel() {
        // The stored remaining time is kept, so start() continues from it.
        mHandler.removeMessages(MSG);
    }

    /**
     * Start the countdown.
     */
    public synchronized final CountDownTimer start() {

        if (mMillisInFuture < 0) {
            onFinish();
        } else {
            mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
            mHandler.sendMessage(mHandler.obtainMessage(MSG));
        }
        return this;
    }

    /**
     * Remaining time is frozen at the last message, not at the pause. For example, a tick at 30000
     * ms left followed by a pause 600 ms later resumes from 30000.
     */
    public synchronized final CountDownTimer pause(){
        // A negative last remaining time reports onFinish instead of onPause.
        if (mMillisInFuture < 0) {
            onFinish();
        } else {
            cancel();
            onPause();
        }
        return this;
    }

    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    public abstract void onPause();

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();
}
