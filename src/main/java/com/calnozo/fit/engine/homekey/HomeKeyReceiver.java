package com.calnozo.fit.engine.homekey;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

/**
 * 监听Home键
 */
public class HomeKeyReceiver {

    private BroadcastReceiver receiver = null;
    private Context context = null;
    private HomeKeyListener listener;
    private boolean registered;

    public HomeKeyReceiver(Context context) {
        this.context = context;

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null && intent.getAction() != null && intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                    String reason = intent.getStringExtra("reason");
                    if (!TextUtils.isEmpty(reason) && listener != null) {
                        switch (reason) {
                            case "homekey":
                                listener.onHomeKey();
                                break;
                            case "recentapps":
                                listener.onRecentApps();
                                break;
                            case "lock":
                                listener.onLock();
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        };
    }

    public void register(HomeKeyListener listener) {
        this.listener = listener;

        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        registered = true;
    }

    public void unregister() {
        if (registered) {
            context.unregisterReceiver(receiver);

            registered = false;
        }
    }
}
