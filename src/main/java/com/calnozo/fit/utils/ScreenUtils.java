/*
 * Caches display size and density once, when the class is first loaded, from the application
 * context's display metrics, and converts dp to pixels with that density.
 */
package com.calnozo.fit.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.calnozo.fit.SportApp;

public class ScreenUtils {

    private static int screenWidth = 0;
    private static int screenHeight = 0;
    public static float density = 1f;
    private static float scaledDensity = 1f;

    static {
        Context ctx = SportApp.getAppContext();
        // Without a context or its resources the defaults stay: size 0 and density 1, so dpToPx
        // just rounds the dp value.
        if (null != ctx && ctx.getResources() != null) {
            DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
            density = dm.density;
            scaledDensity = dm.scaledDensity;
        }
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int dpToPx(float dpValue) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dpValue * density + 0.5f);
    }

}
