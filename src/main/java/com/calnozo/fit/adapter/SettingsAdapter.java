package com.calnozo.fit.adapter;

import android.view.ViewGroup;

import com.calnozo.fit.adapter.holder.BaseHolder;
import com.calnozo.fit.adapter.holder.SettingsViewHolder;
import com.calnozo.fit.entity.model.SettingsModel;

/**
 * The settings list; clicks come through the ItemClickHelper set on it.
 */
public class SettingsAdapter extends BaseListAdapter<SettingsModel> {

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every settings row is a SettingsViewHolder.
        return new SettingsViewHolder(parent);
    }
}
