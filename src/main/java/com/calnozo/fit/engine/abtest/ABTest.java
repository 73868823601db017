package com.calnozo.fit.engine.abtest;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.text.TextUtils;

import com.calnozo.fit.engine.homekey.HomeKeyAdManager;
import com.calnozo.fit.engine.repository.AbTestDataLoader;
import com.calnozo.fit.engine.repository.DataRepository;
import com.calnozo.fit.entity.remote.RemoteConfig;

/**
 * The A/B test group ("user type") the config service put this install in, taken from the stored
 * A/B data as DataRepository observes it. Until A/B data is stored the user is null and belongs to
 * no test group. Create it on the main thread.
 */
public class ABTest {

    private static class InstanceHolder {
        private static final ABTest INSTANCE = new ABTest();
    }

    public static ABTest getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Held here: Room keeps only a weak reference to what it updates.
     */
    private final LiveData<RemoteConfig> abTestData;
    private String user;

    private ABTest() {
        abTestData = DataRepository.getInstance().observeAbTestData();
        abTestData.observeForever(new Observer<RemoteConfig>() {
            @Override
            public void onChanged(RemoteConfig remoteConfig) {
                String before = user;
                // No row, or a row without data, leaves the user null. getUser() then returns null
                // and isTestUser() is false.
                user = (remoteConfig != null && remoteConfig.getData() != null) ? remoteConfig.getData().getUser() : null;
                // The stored type arrives after the app's start, where the home-key ad was started
                // under the type known then: start it again under the new one.
                if (!TextUtils.equals(before, user)) {
                    HomeKeyAdManager.getInstance().stop();
                    HomeKeyAdManager.getInstance().start();
                }
            }
        });
    }

    /**
     * Asks the config service for the A/B data; the answer is stored and observed here.
     */
    public void refresh() {
        // This returns at once. The new type reaches getUser() only after the answer is stored and
        // observed.
        AbTestDataLoader.load();
    }

    public String getUser() {
        return user;
    }

    /**
     * A null argument never matches, not even while the user is still null.
     */
    public boolean isTestUser(String testUser) {
        return testUser != null && testUser.equals(user);
    }
}
