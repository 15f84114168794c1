/*
 * Stand-in for the UT analytics SDK (outside code, not served by any registry): logs each page
 * change and each event with its properties under the tag "UT" instead of uploading them.
 */
package com.ut.mini;

import android.util.Log;

import java.util.Map;

public class UTTracker {
    static final String TAG = "UT";

    public void pageAppear(Object page) {
        Log.i(TAG, "pageAppear " + pageName(page));
    }

    public void pageDisAppear(Object page) {
        Log.i(TAG, "pageDisAppear " + pageName(page));
    }

    public void send(Map<String, String> event) {
        Log.i(TAG, "send " + event);
    }

    private static String pageName(Object page) {
        if (page instanceof IUTPageTrack) {
            IUTPageTrack track = (IUTPageTrack) page;
            return track.getPageName() + " " + track.getPageProperties();
        }
        return page.getClass().getSimpleName();
    }
}
