/*
 * Stand-in for the UT analytics SDK (outside code, not served by any registry): hands out the one
 * tracker, which logs what the app sends instead of uploading it.
 */
package com.ut.mini;

public class UTAnalytics {
    private static final UTAnalytics instance = new UTAnalytics();
    private final UTTracker defaultTracker = new UTTracker();

    public static UTAnalytics getInstance() {
        return instance;
    }

    public UTTracker getDefaultTracker() {
        return defaultTracker;
    }
}
