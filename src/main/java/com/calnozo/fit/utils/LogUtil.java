package com.calnozo.fit.utils;

import android.util.Log;

/**
 * The app's logging front. Messages without a tag go under the app's own tag.
 */
public class LogUtil {

    public static final String TAG = "SportApp";

    /**
     * Writes at debug level under TAG, the same as d(msg).
     */
    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    /**
     * Error level under the caller's tag; there is no error variant that uses TAG.
     */
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
