/*
 * Stores a raw A/B test response string as a config row of the A/B test item type, which
 * DataRepository.observeAbTestData later parses into a RemoteConfig. The insert is handed to
 * ThreadUtils.runOnMain instead of running on the caller's thread.
 */
package com.calnozo.fit.engine.repository;

import com.calnozo.fit.entity.remote.ItemInfo;
import com.calnozo.fit.utils.LogUtil;
import com.calnozo.fit.utils.ThreadUtils;

class AbTestResponseHandler {

    final DataRepository repository;

    AbTestResponseHandler(DataRepository repository) {
        this.repository = repository;
    }

    public void onAbTestResponse(String abTestResponse) {
        LogUtil.d("<loadNewABTestData> AbTestResponse = " + abTestResponse);
        final ItemInfo itemInfo = new ItemInfo();
        itemInfo.setItemType(AbTestDataLoader.AB_TEST_ITEM_TYPE);
        itemInfo.setItemLabel(abTestResponse);
        ThreadUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                repository.database.configDao().insert(itemInfo);
            }
        });
    }
}
