/*
 * Lists the user's reminders and lets them add one or delete several at once. A
 * ReminderViewModel's LiveData feeds the adapter, while edits and long-clicks arrive as event-bus
 * messages, so the bus stays registered from onCreate to onDestroy. Each modified reminder is
 * saved, then its alarm is scheduled or cancelled according to isEnable. A long-click enters
 * selection mode. There the bottom button deletes the selected reminders and cancels their alarms
 * after a dialog confirms, back leaves the mode, and onThirdAction selects all; outside the mode,
 * the bottom button opens a dialog for a new reminder.
 */
package com.calnozo.fit.activity;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.homeworkout.loseweight.butt.absworkout.fitness.workout.R;
import com.calnozo.fit.adapter.ReminderAdapter;
import com.calnozo.fit.engine.StatisticManager;
import com.calnozo.fit.engine.alarm.AlarmScheduler;
import com.calnozo.fit.engine.repository.DataRepository;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.holder.QuantityHolder;
import com.calnozo.fit.entity.holder.ReminderHolder;
import com.calnozo.fit.entity.model.Reminder;
import com.calnozo.fit.entity.viewmodel.ReminderViewModel;
import com.calnozo.fit.utils.DialogUtils;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class ReminderActivity extends DrawerBaseActivity {

    private ReminderViewModel viewModel;
    private ReminderAdapter adapter;

    /**
     * Switches between add mode and multi-select delete mode. applySelectionMode must run after
     * every change so the title, bottom icon and adapter agree.
     */
    private boolean selectionMode;
    private ImageView bottomButton;
    /**
     * One listener for the bottom button that branches on selectionMode: delete the selection
     * while selecting, add a reminder otherwise. Only R.id.btn_bottom is handled.
     */
    private View.OnClickListener bottomClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_bottom:
                    if (selectionMode) {
                        // delete
                        DialogUtils.showSimpleDialog(getSelf(), new DialogUtils.DialogClickListener() {
                            @Override
                            public void onDialogConfirm(View view) {
                                // Each selected reminder is deleted from the repository and its
                                // alarm cancelled, so a deleted reminder cannot still fire.
                                // Cancelling the dialog keeps both the mode and the selection.
                                List<Reminder> selected = adapter.getSelectedReminders();
                                for (Reminder reminder : selected) {
                                    DataRepository.getInstance().deleteReminder(reminder);
                                    AlarmScheduler.cancelReminder(getSelf(), reminder);
                                }
                                selectionMode = false;
                                applySelectionMode();
                                // =========================================【统计】==========================================
                                StatisticManager.getInstance().withOperateCode(StatisticOperateCode.CLICK_DELETE_REMINDER).commit();
                                // =========================================【统计】==========================================
                            }

                            @Override
                            public void onDialogCancel() {

                            }
                        });
                    } else {
                        // add
                        Reminder reminder = new Reminder(Calendar.getInstance());
                        // The new reminder starts from the current time, and showReminderDialog is
                        // passed true.
                        DialogUtils.showReminderDialog(getSelf(), reminder, true);
                        // =========================================【统计】==========================================
                        StatisticManager.getInstance().withOperateCode(StatisticOperateCode.CLICK_ADD_REMINDER).commit();
                        // =========================================【统计】==========================================
                    }
                    break;
            }
        }
    };

    public static void start(Context context) {
        context.startActivity(new Intent(context, ReminderActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(android.supports.v7.appcompat.R.id.withText);
        // Registered before initViews and kept until onDestroy, so ReminderHolder and
        // QuantityHolder events are handled even while the screen is stopped.
        registerBus();
        initViews();
        observeReminders();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterBus();
    }

    private void initViews() {
        // selectionMode is still false here, so the screen starts with the normal title and back
        // icon.
        updateTitle();
        RecyclerView recyclerView = findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration divider = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        divider.setDrawable(getResources().getDrawable(android.supports.v7.appcompat.R.style.Base_ThemeOverlay_AppCompat_ActionBar));
        recyclerView.addItemDecoration(divider);
        adapter = new ReminderAdapter();

        recyclerView.setAdapter(adapter);

        bottomButton = findViewById(R.id.btn_bottom);
        bottomButton.setOnClickListener(bottomClickListener);
    }

    private void observeReminders() {
        viewModel = ViewModelProviders.of(this).get(ReminderViewModel.class);
        viewModel.getReminders().observe(this, new Observer<List<Reminder>>() {
            @Override
            public void onChanged(List<Reminder> reminders) {
                // Each emitted list replaces the adapter's reminders.
                adapter.setReminders(reminders);
            }
        });
    }

    private void updateTitle() {
        if (selectionMode) {
            getTitleView().getLeftBackIv().setVisibility(View.GONE);
            getTitleView().setTitleContent(R.string.cancel);
            getTitleView().setTitleTextAppearance(R.style.AppTheme_Title_Function);
            getTitleView().setRightContent(R.string.check_all);
            getTitleView().setRightTextAppearance(R.style.AppTheme_Title_Function);
        } else {
            getTitleView().getLeftBackIv().setVisibility(View.VISIBLE);
            getTitleView().setTitleContent(R.string.reminder_title);
            getTitleView().setTitleTextAppearance(R.style.AppTheme_Title);
            // Clearing the right content removes the check-all label shown in selection mode.
            getTitleView().setRightContent("");
        }
    }

    /**
     * Picks the bottom icon for the mode: one style resource while selecting, another for adding.
     */
    private void updateBottomButton() {
        // bottom
        bottomButton.setImageResource(selectionMode ? android.supports.v7.appcompat.R.style.Base_Theme_AppCompat_Dialog_FixedSize : android.supports.v7.appcompat.R.style.Platform_ThemeOverlay_AppCompat);
    }

    @Override
    protected void onBackAction() {
        // While selecting, back only leaves selection mode. A second back finishes the screen.
        if (selectionMode) {
            selectionMode = false;
            applySelectionMode();
        } else {
            finish();
        }
    }

    @Override
    protected void onThirdAction() {
        // Ignored outside selection mode, so the action does nothing while the right title text is
        // empty.
        if (selectionMode) {
            adapter.selectAll();
        }
    }

    @Subscribe
    public void onReminderModified(ReminderHolder holder) {
        Reminder reminder = holder.getReminder();
        // Saved first in both branches. Turning a reminder off therefore saves it and cancels its
        // pending alarm, while turning it on schedules the alarm again.
        DataRepository.getInstance().saveReminder(reminder);
        if (reminder.isEnable()) {
            AlarmScheduler.scheduleReminder(this, reminder);
        } else {
            AlarmScheduler.cancelReminder(this, reminder);
        }
    }

    @Subscribe
    public void onReminderLongClick(QuantityHolder holder) {
        // A long-click while already selecting is ignored. Otherwise the pressed reminder, whose
        // id arrives as the holder's quantity, is selected before the mode is applied, so the
        // adapter turns editable with it already checked.
        if (!selectionMode) {
            selectionMode = true;
            adapter.selectById(holder.getQuantity());
            applySelectionMode();
        }
    }

    private void applySelectionMode() {
        updateTitle();
        updateBottomButton();
        // Runs last, after the title and icon, so the adapter's editable state always matches
        // selectionMode.
        adapter.setEditable(selectionMode);
    }
}
