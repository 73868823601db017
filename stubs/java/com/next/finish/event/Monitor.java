/*
 * Stand-in for com.next.finish.event.Monitor, the entry of an outside ad/monitor SDK that is not
 * served here. Only the members the app calls: startSDK (the main screen, at its creation) and
 * loadAndShow (each screen names itself). With no SDK behind it, it only writes to the log.
 */
package com.next.finish.event;

import android.content.Context;
import android.util.Log;

public class Monitor {

    private static final String TAG = "Monitor";

    private static boolean started;

    public static void startSDK(Context context) {
        started = true;
        Log.d(TAG, "startSDK");
    }

    public static void loadAndShow(String page, Context context) {
        Log.d(TAG, "loadAndShow " + page + (started ? "" : " (sdk not started)"));
    }
}
