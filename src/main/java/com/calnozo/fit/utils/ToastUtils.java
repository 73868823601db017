/*
 * Shows a short toast through the application's context, so callers need no activity of their own.
 */
package com.calnozo.fit.utils;

import android.widget.Toast;

import com.calnozo.fit.SportApp;

public class ToastUtils {

    public static void show(String message) {
        Toast.makeText(SportApp.getAppContext(), message, Toast.LENGTH_SHORT).show();
    }
}
