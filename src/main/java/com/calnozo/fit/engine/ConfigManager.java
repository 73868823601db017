package com.calnozo.fit.engine;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;

import com.calnozo.fit.engine.repository.DataRepository;
import com.calnozo.fit.entity.config.BaseConfigResponse;

/**
 * The app's remote base config: keeps the last stored config row as DataRepository observes it and
 * answers the app's switches from it. Without a stored config every switch is off. Create it on the
 * main thread.
 */
public class ConfigManager {

    private static class InstanceHolder {
        private static final ConfigManager INSTANCE = new ConfigManager();
    }

    public static ConfigManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Held here: Room keeps only a weak reference to what it updates.
     */
    private final LiveData<BaseConfigResponse> baseConfigData;
    /**
     * This is the last value the observer delivered, on the main thread. It is null until the
     * first delivery, and null again if the stored row goes away.
     */
    private BaseConfigResponse baseConfig;

    private ConfigManager() {
        baseConfigData = DataRepository.getInstance().observeBaseConfig();
        // The observer is never removed, so the config keeps being followed for as long as the
        // process lives.
        baseConfigData.observeForever(new Observer<BaseConfigResponse>() {
            @Override
            public void onChanged(BaseConfigResponse config) {
                baseConfig = config;
            }
        });
    }

    /**
     * Asks the config service for the base config; the answer is stored and observed here.
     */
    public void refresh() {
        // This returns at once. The switches change only once the stored answer is observed.
        DataRepository.getInstance().refreshBaseConfig();
    }

    /**
     * Whether settings list the "rate us" item.
     */
    public boolean isRateEnabled() {
        // No stored config means false.
        return baseConfig != null && baseConfig.isRateUsEnabled();
    }

    /**
     * Whether the rate dialog may be shown.
     */
    public boolean isRateDialogEnabled() {
        return baseConfig != null && baseConfig.isRateDialogEnabled();
    }
}
