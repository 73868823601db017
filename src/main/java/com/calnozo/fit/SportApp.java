package com.calnozo.fit;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.calnozo.fit.engine.ConfigManager;
import com.calnozo.fit.engine.abtest.ABTest;
import com.calnozo.fit.engine.daemon.DaemonHelper;
import com.calnozo.fit.engine.homekey.HomeKeyAdManager;
import com.calnozo.fit.engine.repository.DataRepository;
import com.calnozo.fit.utils.AppUtils;

import java.util.Locale;

/**
 * The application: holds the app context and starts the app's parts.
 */
public class SportApp extends Application {

    /**
     * Set first in onCreate, in every process, so the parts started below and later callers can
     * reach it.
     */
    private static Context appContext;
    private static Resources englishResources;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // Dropped on each create so getEnglishResources builds it again from this process's
        // configuration.
        englishResources = null;
        // The manifest's other processes create the application too; the app's parts start in
        // the main process only.
        if (!getPackageName().equals(AppUtils.getCurrentProcessName(this))) {
            return;
        }
        DataRepository.getInstance().initData();
        ConfigManager.getInstance().refresh();
        ABTest.getInstance().refresh();
        HomeKeyAdManager.getInstance().start();
        DaemonHelper.startDaemon(this);
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * The app's resources in English, for texts that are spoken in English whatever the locale.
     */
    public static Resources getEnglishResources() {
        // Built on first use and then kept: a later locale or configuration change does not
        // rebuild it. The copy differs from the current configuration only in its locale.
        if (englishResources == null) {
            Configuration configuration = new Configuration(appContext.getResources().getConfiguration());
            configuration.setLocale(Locale.ENGLISH);
            englishResources = appContext.createConfigurationContext(configuration).getResources();
        }
        return englishResources;
    }
}
