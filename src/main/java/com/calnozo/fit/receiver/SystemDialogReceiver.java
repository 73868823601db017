package com.calnozo.fit.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Listens for the close-system-dialogs broadcast and tells its callback which key caused it:
 * 1 for the home key, 2 for the recent-apps key. Other reasons are not passed on.
 */
public class SystemDialogReceiver extends BroadcastReceiver {

    public interface ReceiverCallback {
        void onSystemKey(int type);
    }

    /**
     * One callback is held. Setting another replaces it, and null silences the receiver.
     */
    private ReceiverCallback callback;

    public void setCallback(ReceiverCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without a callback, or for any other action, the broadcast is ignored.
        if (callback == null || !Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            return;
        }
        // The system sends the "reason" extra. Values other than "homekey" and "recentapps" fall
        // through, and nothing is passed on.
        String reason = intent.getStringExtra("reason");
        if ("homekey".equals(reason)) {
            callback.onSystemKey(1);
        } else if ("recentapps".equals(reason)) {
            callback.onSystemKey(2);
        }
    }
}
