package com.calnozo.fit.engine.homekey;

import com.calnozo.fit.SportApp;
import com.calnozo.fit.activity.ad.HomeKeyAdActivity;
import com.calnozo.fit.engine.ad.AdManager;
import com.calnozo.fit.engine.abtest.ABTest;
import com.calnozo.fit.entity.holder.IndexHolder;
import com.calnozo.fit.utils.DeviceUtil;
import com.calnozo.fit.utils.LogUtil;
import com.calnozo.fit.utils.SchedulerUtils;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;

public class HomeKeyAdManager {

    private HomeKeyReceiver homeKeyReceiver = new HomeKeyReceiver(SportApp.getAppContext());
    private long lastPressTime;
    private Subscription subscription;

    private HomeKeyAdManager() {}

    private boolean isDoublePress() {
        long current = System.currentTimeMillis();
        boolean result = (current - lastPressTime) < 1000;

        lastPressTime = current;

        return result;
    }

    private HomeKeyListener homeKeyListener = new HomeKeyListener.HomeKeyListenerAdapter() {
        @Override
        public void onHomeKey() {
            if (DeviceUtil.isScreenLocked(SportApp.getAppContext())) {
                LogUtil.log("devtag", "锁屏状态不请求广告");

                return;
            } else if (isDoublePress()) {
                LogUtil.log("devtag", "两次按下Home键间隔少于1秒");

                return;
            }

            LogUtil.log("devtag", "按下Home键");
            AdManager.getInstance().loadAd(SportApp.getAppContext(), 4104);
        }
    };

    public void start() {
        if (ABTest.getInstance().isTestUser("b") || ABTest.getInstance().isTestUser("w") || ABTest.getInstance().isTestUser("t")) {
            LogUtil.log("HomeKey", "用户类型为：" + ABTest.getInstance().getUser() + ", 新增Home键广告");

            homeKeyReceiver.register(homeKeyListener);

            EventBus.getDefault().register(this);
        } else {
            LogUtil.log("HomeKey", "用户类型为：" + ABTest.getInstance().getUser() + ", 不新增Home键广告");
        }
    }

    public void stop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        stopListening();
    }

    public void scheduleRestart() {
        if (subscription != null && !subscription.isUnsubscribed()) subscription.unsubscribe();

        LogUtil.log("Home键广告规避，30s后重新监听");
        subscription =
                Observable.timer(30, TimeUnit.SECONDS)
                        .compose(SchedulerUtils.ioToMain())
                        .subscribe(
                                new SchedulerUtils.SimpleSubscriber() {
                                    public void onNext(Object o) {
                                        resume((Long) o);
                                    }

                                    public void resume(Long tick) {
                                        homeKeyReceiver.register(homeKeyListener);

                                        LogUtil.log("Home键广告规避，重新监听");
                                    }
                                });
    }

    public void stopListening() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        homeKeyReceiver.unregister();
        LogUtil.log("Home键广告规避，取消监听");
    }

    private static class HomeKeyAdHolder {
        private static final HomeKeyAdManager instance = new HomeKeyAdManager();
    }

    public static HomeKeyAdManager getInstance() {
        return HomeKeyAdHolder.instance;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdLoadFinish(IndexHolder holder) {
        if (holder.getIndex() == 4104) {
            HomeKeyAdActivity.start();
        }
    }
}
