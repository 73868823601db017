package com.calnozo.fit.engine.daemon;

import android.content.Context;

public class DaemonHelper {

    public static void startDaemon(Context context) {
    }
}
