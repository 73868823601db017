package com.calnozo.fit.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Rx schedulers of the app: work on the io scheduler, results on the main thread.
 */
public class SchedulerUtils {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Each action is posted to the main looper, even when already on the main thread. It therefore
     * runs on a later message, never inline.
     */
    private static final Scheduler MAIN_THREAD = Schedulers.from(new Executor() {
        @Override
        public void execute(Runnable command) {
            MAIN_HANDLER.post(command);
        }
    });

    public static Scheduler mainThread() {
        return MAIN_THREAD;
    }

    public static <T> Observable.Transformer<T, T> ioToMain() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                // subscribeOn puts the upstream work on io. observeOn moves only the deliveries
                // (onNext, onError, onCompleted) to the main thread.
                return observable.subscribeOn(Schedulers.io()).observeOn(MAIN_THREAD);
            }
        };
    }

    /**
     * A subscriber that ignores completion and logs errors; subclasses override what they need.
     */
    public static class SimpleSubscriber<T> extends Subscriber<T> {

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            // Subclasses that override onError lose this log unless they call super.
            LogUtil.e("SchedulerUtils", "onError: " + e);
        }

        @Override
        public void onNext(T t) {
        }
    }
}
