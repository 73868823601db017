/*
 * Shows an ad through the ad manager on a fixed timer while scheduled, and stops when cancelAd
 * unsubscribes.
 */
package com.calnozo.fit.entity.viewmodel;

import android.arch.lifecycle.ViewModel;
import android.content.Context;

import com.calnozo.fit.engine.ad.AdManager;
import com.calnozo.fit.utils.SchedulerUtils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;

public class EnterListAdViewModel extends ViewModel {

    private Subscription subscription;

    public void scheduleAd(final Context context) {

        // interval(0, 2, SECONDS) emits 0 at once, then 1 after 2 s, 2 after 4 s and so on, so an
        // ad request is made every two seconds until unsubscribed.
        subscription = Observable.interval(0, 2, TimeUnit.SECONDS)
                .compose(SchedulerUtils.ioToMain())
                .subscribe(new SchedulerUtils.SimpleSubscriber() {
                    @Override
                    public void onNext(Object tick) {
                        // The tick value is passed along but is not used to choose anything.
                        showAd((Long) tick);
                    }

                    public void showAd(Long tick) {
                        AdManager.getInstance().showAd(context, 4100);
                    }
                });
    }

    public void cancelAd() {
        // Does nothing before scheduleAd has run, when no subscription exists.
        if (subscription != null)
            subscription.unsubscribe();
    }
}
