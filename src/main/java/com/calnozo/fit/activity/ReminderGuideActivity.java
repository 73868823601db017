/*
 * Shows a one-screen prompt where the user picks a reminder time, with the picker in the device's
 * 12- or 24-hour style and preset to 19:00. Tapping the set button builds a Reminder from the
 * picked hour and minute, saves it through DataRepository, schedules it with AlarmScheduler, logs
 * the chosen hour and closes the screen. A show event is logged each time onCreate runs.
 */
package com.calnozo.fit.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.supports.v7.appcompat.R;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.calnozo.fit.engine.StatisticManager;
import com.calnozo.fit.engine.alarm.AlarmScheduler;
import com.calnozo.fit.engine.repository.DataRepository;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.model.Reminder;
import com.calnozo.fit.utils.DateFormatUtils;

import java.util.Calendar;

/**
 * <code>ReminderGuideActivity</code>
 * <p/>
 * Activity for activating Reminder.
 */
public class ReminderGuideActivity extends DrawerBaseActivity {
    private TimePicker timePicker;
    private TextView questionView;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ReminderGuideActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.id.bottom);
        // 隐藏标题栏
        getTitleView().setVisibility(View.GONE);
        timePicker = findViewById(com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.id.time_picker);
        timePicker.setIs24HourView(DateFormatUtils.is24HourFormat(this));
        // Preset to 19:00, so the set button saves that time if the user never touches the picker.
        timePicker.setCurrentHour(19);
        timePicker.setCurrentMinute(0);
        questionView = findViewById(com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.id.tv_do_you_workout);
        initViews();

        findViewById(com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.id.btn_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts from the current calendar and then overwrites only the hour and minute,
                // so all other calendar fields come from the moment of the tap.
                Reminder reminder = new Reminder(Calendar.getInstance());
                reminder.setTime(timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                // The same Reminder object is saved first and then scheduled.
                DataRepository.getInstance().saveReminder(reminder);
                AlarmScheduler.scheduleReminder(ReminderGuideActivity.this, reminder);
                // Only the picked hour goes into the log parameter; the minute is not recorded.
                StatisticManager.getInstance().withOperateCode(StatisticOperateCode.CLICK_REMINDER_GUIDE).withParam(String.valueOf(timePicker.getCurrentHour())).commit();
                finish();
            }
        });
        StatisticManager.getInstance().withOperateCode(StatisticOperateCode.SHOW_REMINDER_GUIDE).commit();
    }

    private void initViews() {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        String first = getString(com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.string.guide_do_you);
        String middle = getString(com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.string.guide_workout);
        String last = getString(com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.string.guide_question_mask);
        // The text is first, one joining space, middle and last in that order; last is appended
        // with no space before it.
        ssb.append(first).append(" ").append(middle).append(last);
        // The span starts right after first and covers the joining space plus middle, but not
        // last; with first of length 6 and middle of length 7 it colors characters 6 through 13.
        // With INCLUSIVE_EXCLUSIVE, text inserted at the span's start would take the color and
        // text inserted at its end would not.
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#1ddbe2")), first.length(), first.length() + middle.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        questionView.setText(ssb);
    }
}
