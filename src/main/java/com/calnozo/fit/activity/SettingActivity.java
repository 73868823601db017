/*
 * Shows a settings list in a RecyclerView. It holds a rate-us row only when ConfigManager enables
 * rating, and an about row that is always present. initViews finds the views, fills the adapter
 * and then binds it to the list. Row taps are routed by each row's string resource id, either to
 * the rate dialog helper or to AboutActivity, and each tap is logged with source "8".
 */
package com.calnozo.fit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.supports.v7.appcompat.R;
import android.view.View;

import com.calnozo.fit.adapter.SettingsAdapter;
import com.calnozo.fit.clicks.ItemClickHelper;
import com.calnozo.fit.engine.ConfigManager;
import com.calnozo.fit.engine.StatisticManager;
import com.calnozo.fit.engine.misc.RateDialogHelper;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.model.SettingsModel;
import com.next.finish.event.Monitor;

import java.util.ArrayList;
import java.util.List;

/**
 * <code>SettingActivity</code>
 */

public class SettingActivity extends DrawerBaseActivity {
    private RecyclerView recyclerView;

    private SettingsAdapter adapter;

    public static void start(Context context) {
        // Any failure to launch is caught and dropped, so the caller gets no sign that the screen
        // did not open.
        try {
            context.startActivity(new Intent(context, SettingActivity.class));
        } catch (Exception e) {
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Monitor.loadAndShow("SettingActivity", this);
        setContentView(R.id.top);
        initViews();
    }

    /**
     * Order matters: findViews sets recyclerView and setupAdapter creates adapter, and both must be
     * non-null before bindAdapter binds them.
     */
    private void initViews() {
        findViews();
        setupAdapter();
        bindAdapter();
    }

    private void findViews() {
        // title
        initTitle();
        // content
        recyclerView = findViewById(com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.id.recycle_view);
        // A layout manager has to be set before the list can lay out any rows.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

    }

    private void initTitle() {
        getTitleView().setTitleContent(com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.string.setting_title);
    }

    private void setupAdapter() {
        adapter = new SettingsAdapter();
        adapter.setData(createSettingItems());
    }

    private List<SettingsModel> createSettingItems() {
        // List order is display order. The rate row, when present, comes first and about is always
        // last, so the list holds one or two items.
        List<SettingsModel> items = new ArrayList<>();
        if (ConfigManager.getInstance().isRateEnabled()) {
            SettingsModel rateUs = new SettingsModel();
            rateUs.setItemStrRes(com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.string.setting_rate_us);
            items.add(rateUs);
        }

        SettingsModel about = new SettingsModel();
        about.setItemStrRes(com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.string.setting_about);
        items.add(about);
        return items;
    }


    private void bindAdapter() {
        recyclerView.setAdapter(adapter);

        ItemClickHelper itemClickHelper = new ItemClickHelper(recyclerView, adapter);
        itemClickHelper.setOnItemClickListener(new ItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                // Position indexes the adapter's own data, and the switch keys on the row's string
                // resource id. Each row therefore needs a distinct resource id; an id with no case
                // falls to default and does nothing.
                switch (adapter.getData().get(position).getItemStrRes()) {
                    case com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.string.setting_rate_us:
                        onRateUsClicked();
                        break;
                    case com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.string.setting_about:
                        AboutActivity.start(SettingActivity.this);
                        StatisticManager.getInstance().withOperateCode(StatisticOperateCode.SETTING_ABOUT).withSource("8").commit();
                        break;
                    default:
                        break;
                }
            }
        });
        // The helper wraps both recyclerView and adapter and is then handed back to the adapter,
        // so both must already exist, which the call order in initViews ensures.
        adapter.setItemClickHelper(itemClickHelper);
    }


    private void onRateUsClicked() {
        // The helper decides whether a dialog really appears; the tap is logged either way.
        RateDialogHelper.maybeShowRateDialog(this);
        StatisticManager.getInstance().withOperateCode(StatisticOperateCode.SETTING_RATE).withSource("8").commit();
    }

}
