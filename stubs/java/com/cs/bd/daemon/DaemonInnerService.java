/*
 * Stand-in for com.cs.bd.daemon.DaemonInnerService, the inner service of an outside keep-alive SDK
 * that is not served here. The app only subclasses it (Service2.InnerService2, declared in the
 * manifest); nothing binds to it.
 */
package com.cs.bd.daemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DaemonInnerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
