/*
 * Shows one settings entry as a single title line, set from the string resource id that the model
 * supplies.
 */
package com.calnozo.fit.adapter.holder;

import android.view.ViewGroup;
import android.widget.TextView;

import com.homeworkout.loseweight.butt.absworkout.fitness.workout.R;
import com.calnozo.fit.entity.model.SettingsModel;

public class SettingsViewHolder extends BaseHolder<SettingsModel> {
    private TextView titleView;

    public SettingsViewHolder(ViewGroup parent) {
        super(parent, R.layout.setting_card_view_layout);
    }

    @Override
    protected void findViews() {
        titleView = (TextView) findView(R.id.tv_item_name);
    }

    @Override
    public void bind(SettingsModel settingsModel, int position) {
        titleView.setText(settingsModel.getItemStrRes());
    }
}
