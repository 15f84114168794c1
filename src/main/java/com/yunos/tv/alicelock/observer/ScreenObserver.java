/*
 * Forwards screen on and screen off broadcasts to a single listener. startObserving stores the
 * listener, registers the receiver and then reports the current screen state once. That state
 * comes from PowerManager.isScreenOn, looked up by reflection. stopObserving unregisters the
 * receiver and should only follow startObserving.
 */
package com.yunos.tv.alicelock.observer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * 此类用于监听屏幕开关屏 在锁屏和开屏的时候回掉对应函数
 *
 */
public class ScreenObserver {
    private ScreenStateUpdateListener listener;
    private Context context;
    private ScreenReceiver receiver;
    /**
     * Shared by all instances and overwritten by each constructor; it stays null if the lookup
     * fails, and then the screen always reads as off.
     */
    private static Method screenOnMethod;

    public ScreenObserver(Context context) {
        this.context = context;
        receiver = new ScreenReceiver();
        try {
            screenOnMethod = PowerManager.class.getMethod("isScreenOn");
        } catch (NoSuchMethodException e) {
            Log.d("ScreenObserver", "API<7不可使用ScreenObserver!!!!");
        }
    }

    public void startObserving(ScreenStateUpdateListener listener) {
        this.listener = listener;
        registerReceiver();
        // Runs after registration, so the listener learns the present state without waiting for
        // the next broadcast.
        dispatchInitialState();
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);

        context.registerReceiver(receiver, filter);

    }

    private void dispatchInitialState() {
        PowerManager pm = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);

        if (isScreenOn(pm)) {
            if (listener!=null) {
                listener.onScreenOn();
                Log.d("ScreenObserver", "=====> 刚运行程序时,屏幕为打开状态");
            }
        } else {
            if (listener!=null) {
                listener.onScreenOff();
                Log.d("ScreenObserver", "=====> 刚运行程序时,屏幕为关闭状态");
            }
        }
    }

    private static boolean isScreenOn(PowerManager pm) {
        boolean screenState = false;
        try {
            // A null method or a failed invocation is caught and reported as off.
            screenState = (Boolean) screenOnMethod.invoke(pm);
        } catch (Exception e) {
            screenState = false;
        }
        return screenState;
    }

    public void stopObserving() {
        // Android throws IllegalArgumentException when the receiver is not currently registered.
        context.unregisterReceiver(receiver);
    }

    private class ScreenReceiver extends BroadcastReceiver {
        private String lastAction = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            lastAction = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(lastAction)) {
                // There is no null check here; the listener is set before registration, so a null
                // passed to startObserving would fail on the first broadcast.
                listener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(lastAction)) {
                listener.onScreenOff();
            }
        }
    }

    public interface ScreenStateUpdateListener {
        public void onScreenOn();

        public void onScreenOff();
    }
}
