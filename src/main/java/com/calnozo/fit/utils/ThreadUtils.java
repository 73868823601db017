package com.calnozo.fit.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background work runs on one worker thread, in the order it was handed in; a task that fails
 * is logged and the worker goes on with the next. Main-thread work is posted to the main looper.
 */
public class ThreadUtils {

    /**
     * Only one worker, so tasks never overlap and a long task delays every later one.
     */
    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor();

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void runInBackground(final Runnable runnable) {
        BACKGROUND.execute(new Runnable() {
            @Override
            public void run() {
                // Without this catch a throwing task would reach the executor and end its thread.
                try {
                    runnable.run();
                } catch (Throwable t) {
                    LogUtil.e("ThreadUtils", "background task failed: " + t);
                }
            }
        });
    }

    public static void runOnMain(Runnable runnable) {
        // Always posted, so a call from the main thread runs after the current message, not
        // immediately.
        MAIN_HANDLER.post(runnable);
    }
}
