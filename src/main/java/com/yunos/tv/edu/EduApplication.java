package com.yunos.tv.edu;

import android.app.Application;

/**
 * The app's Application; the database and the analytics properties reach the context through it.
 */
public class EduApplication extends Application {
    private static EduApplication application;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
    }

    public static EduApplication getApplication() {
        return application;
    }
}
