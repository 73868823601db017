package com.calnozo.fit.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class DeviceUtil {

    /**
     * The Android ID stands for the device.
     */
    public static String getDeviceId(Context context) {
        // The value comes as AppUtils returns it.
        return AppUtils.getAndroidId(context);
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * The installed version name of this app.
     */
    public static String getVersionName(Context context) {
        return AppUtils.getVersionName(context, context.getPackageName());
    }

    /**
     * True while the lock screen is shown.
     */
    public static boolean isScreenLocked(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // A null KeyguardManager counts as unlocked.
        return keyguardManager != null && keyguardManager.isKeyguardLocked();
    }

    /**
     * True when the Google Play store app is installed.
     */
    public static boolean isGooglePlayInstalled(Context context) {
        try {
            // "com.android.vending" is the Play Store package. Flags 0 ask only whether it is
            // present.
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name throws, which means not installed.
            return false;
        }
    }
}
