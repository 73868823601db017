package com.calnozo.fit.engine.daemon;

import android.content.Context;
import android.content.Intent;

public class DaemonHelper {

    public static void startDaemon(Context context) {
        context.startService(new Intent(context, Service2.class));
    }
}
