/*
 * Stand-in for the TV base library's DensityUtils (outside code, not served by any registry):
 * scales the activity's display metrics so that a layout drawn for a 1280 px wide screen fills the
 * screen's width.
 */
package com.yunos.tv.base.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class DensityUtils {
    private static final float DESIGN_WIDTH = 1280f;

    public static void updateDensity(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        float density = metrics.widthPixels / DESIGN_WIDTH;
        metrics.scaledDensity = metrics.scaledDensity / metrics.density * density;
        metrics.density = density;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
    }
}
