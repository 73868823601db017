/*
 * Static helpers for app and device information. They look up versions through the package
 * manager, open the store listing or a browser, find the current process name, read the Android ID
 * and a country code, and check for fast clicks and the top activity. openAppStore passes its
 * listing address through openMarketUrl to openStoreOrBrowser, which prefers the store app and
 * falls back to a browser. lastClickTime is the only shared state, and only isFastClick uses it.
 */
package com.calnozo.fit.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.calnozo.fit.SportApp;
import com.calnozo.fit.entity.prefs.SpManager;

import java.util.List;
import java.util.Locale;

public class AppUtils {
    /**
     * Time in ms of the last accepted click. It starts at 0, so the first click is never treated
     * as fast.
     */
    private static long lastClickTime;

    public static String getChannel(Context context) {
        return null;
    }

    /**
     * Returns 0 for a null package name or for a package that is not installed; the lookup failure
     * is logged, not thrown.
     */
    public static int getVersionCode(Context context, String pkgName) {
        int v = 0;
        if (pkgName != null) {
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo pi = pm.getPackageInfo(pkgName, 0);
                v = pi.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                LogUtil.e("AppUtils", "getVersionCodeByPkgName=" + pkgName + " has " + e.getMessage());
            }
        }
        return v;
    }

    public static String getVersionName(Context context, String pkgName) {
        // Stays "0.0" for a null package name or an unknown package; unlike getVersionCode, the
        // failure is not logged.
        String name = "0.0";
        if (pkgName != null) {
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo pi = pm.getPackageInfo(pkgName, 0);
                name = pi.versionName;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return name;
    }

    public static void openAppStore() {
        // Uses the application context, which is why the intents started further down need
        // FLAG_ACTIVITY_NEW_TASK.
        Context context = SportApp.getAppContext();
        openMarketUrl(context, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
    }

    public static void openMarketUrl(Context context, String marketUrl) {
        if (marketUrl.contains("market://")) {
            marketUrl = marketUrl.replace("market://", "https://play.google.com/store/apps/");
        }
        // The same URL serves as both the store target and the browser target.
        openStoreOrBrowser(context, marketUrl, marketUrl);
    }

    private static void openStoreOrBrowser(Context context, String storeUrl, String browserUrl) {
        // The store path is taken only when the store app is installed and the URL is non-empty.
        // If starting it throws, the error is only printed and no browser is tried.
        if (DeviceUtil.isGooglePlayInstalled(context) && !TextUtils.isEmpty(storeUrl)) {
            Uri uri = Uri.parse(storeUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                // Limiting the intent to the store package opens the link in the store app rather
                // than in a chooser.
                intent.setPackage("com.android.vending");
                // Starting an activity from a non-Activity context requires a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!TextUtils.isEmpty(browserUrl)) {
            openBrowser(context, browserUrl);
        }
    }

    /**
     * Returns true only if startActivity returned without throwing. A null URL, or a failure to
     * start such as no app handling the link, gives false.
     */
    public static boolean openBrowser(Context context, String url) {
        boolean openSuccess = false;
        if (url != null) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(it);
                    openSuccess = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return openSuccess;
    }

    /**
     * Both version code getters return 4 and must be kept in step.
     */
    public static String getAppVersionCodeString() {
        return String.valueOf(4);
    }

    public static int getAppVersionCode() {
        return 4;
    }

    //app版本号
    public static String getAppVersionName() {
        return "1.0.3";
    }

    /**
     * 获取当前进程名
     */
    public static String getCurrentProcessName(Context context) {
        // Scans the running processes for the one whose pid matches this process. Returns an empty
        // string when the list is null, when no entry matches, or when the lookup throws.
        try {
            int pid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    if (process.pid == pid) {
                        return process.processName;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取系统分配的Android ID
     *
     * @return 返回AndroidID
     */
    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {

        // A null context gives null instead of throwing.
        return (context != null) ? Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID) : null;
    }

    /**
     * 获取国家代码
     */
    public static String getCountryCode(Context context) {
        // A non-empty value stored under "country" in the "sp_user" preferences wins. Only when it
        // is empty is the SIM country tried, and then the default locale's country.
        SpManager preferencesHelper = SpManager.open("sp_user", Context.MODE_PRIVATE);
        String countryCode = preferencesHelper.getString("country");
        if(TextUtils.isEmpty(countryCode)) {
            try {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (manager != null) {
                    // The SIM value is returned as the telephony manager gives it; only the locale
                    // fallback is lower-cased here.
                    countryCode = manager.getSimCountryIso(); // 国家码
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            if(TextUtils.isEmpty(countryCode)) {
                // Lower-cased so the fallback comes in the same case as the SIM country codes.
                countryCode = Locale.getDefault().getCountry().toLowerCase();
            }
        }
        return countryCode;
    }

    // 使用时间戳判断
    public static boolean isFastClick() {
        // A click is fast when 1 to 499 ms have passed since the last accepted click. Clicks at
        // 1000 and 1300 ms give 300, so the second returns true and lastClickTime stays 1000.
        // Because only accepted clicks update the time, a burst is measured from its first click.
        // An elapsed time of 0 or less is accepted.
        long currentTime = System.currentTimeMillis();
        long elapsed = currentTime - lastClickTime;
        if ((0 < elapsed) && (elapsed < 500)) {   // 判断为快速点击
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    /**
     * 当前Activity是否是栈顶位置
     */
    public static boolean isTopActivity(Class activityClass, Context context) {
        // Compares the class name of the top activity of the most recent task with the given
        // class. A null activity manager leaves the name empty, so the result is false.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String topActivityName = "";
        if (am != null) {
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            ActivityManager.RunningTaskInfo runningTask = tasks.get(0);
            ComponentName cn = runningTask.topActivity;
            topActivityName = cn.getClassName();
        }
        return topActivityName.equals(activityClass.getName());
    }
}
