package com.calnozo.fit.engine.repository;

import com.calnozo.fit.utils.LogUtil;
import com.calnozo.fit.utils.SchedulerUtils;

import rx.schedulers.Schedulers;

/**
 * Fetches the A/B test data from the config service and hands the answer to
 * AbTestResponseHandler, which stores it as the config row that observeAbTestData reads.
 */
public class AbTestDataLoader {

    /**
     * The product id sent is the item type the answer is stored under.
     */
    static final int AB_TEST_ITEM_TYPE = 329;

    /**
     * The configurations asked, named as RemoteConfig reads them.
     */
    private static final String AB_TEST_CONFIG_NAMES = "user,infos_479,infos_497";

    public static void load() {
        final DataRepository repository = DataRepository.getInstance();
        final AbTestResponseHandler handler = new AbTestResponseHandler(repository);
        // The product id is sent as its decimal text.
        repository.fetchConfigText(String.valueOf(AB_TEST_ITEM_TYPE), AB_TEST_CONFIG_NAMES)
                .subscribeOn(Schedulers.io()).subscribe(new SchedulerUtils.SimpleSubscriber<String>() {
            @Override
            public void onNext(String s) {
                handler.onAbTestResponse(s);
                // This is logged only after the handler has returned.
                LogUtil.d("<loadNewABTestData> update success");
            }
        });
    }
}
