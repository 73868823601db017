package com.calnozo.fit.engine.manager;

import android.content.Context;

import com.calnozo.fit.utils.AppUtils;

/**
 * Update check: the app's store page tells whether a newer version is out and offers it.
 */
public class UpdateManager {

    private static class InstanceHolder {
        private static final UpdateManager INSTANCE = new UpdateManager();
    }

    public static UpdateManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private UpdateManager() {
    }

    /**
     * The context is not used. The store page always opens, with no version comparison here.
     */
    public void checkUpdate(Context context) {
        AppUtils.openAppStore();
    }
}
