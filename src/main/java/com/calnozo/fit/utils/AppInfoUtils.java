/*
 * Collects the app's version and the device and locale facts into one text block for feedback.
 */
package com.calnozo.fit.utils;

import android.os.Build;

import com.calnozo.fit.SportApp;

import java.util.Locale;

public class AppInfoUtils {

    /**
     * The app and device facts sent along with a feedback, one "key=value" line each.
     */
    public static String getAppInfo() {
        // Nine lines joined by "\n" with no newline at the end, such as "Sdk=28" on API level 28;
        // Language holds only the default locale's language code.
        return "VersionName=" + AppUtils.getAppVersionName()
                + "\nVersionCode=" + AppUtils.getAppVersionCode()
                + "\nBrand=" + DeviceUtil.getBrand()
                + "\nModel=" + Build.MODEL
                + "\nAndroid=" + Build.VERSION.RELEASE
                + "\nSdk=" + Build.VERSION.SDK_INT
                + "\nCountry=" + AppUtils.getCountryCode(SportApp.getAppContext())
                + "\nLanguage=" + Locale.getDefault().getLanguage()
                + "\nDeviceId=" + DeviceUtil.getDeviceId(SportApp.getAppContext());
    }
}
