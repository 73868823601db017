package com.calnozo.fit.engine.daemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cs.bd.daemon.DaemonInnerService;
import com.calnozo.fit.utils.LogUtil;

public class Service2 extends Service {

    public Service2() {}

    @Override
    public void onCreate() {
        super.onCreate();

        LogUtil.log("svcdev", "Service2::onCreate-->");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.log("svcdev", "Service2::onStartCommand-->");

        return START_NOT_STICKY;
    }

    public static class InnerService2 extends DaemonInnerService {}
}
