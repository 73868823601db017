/*
 * Binds one Reminder to a list row that has a time label, an enable switch or a selection
 * checkbox, and seven day toggles. bind picks the switch or the checkbox from the adapter's edit
 * mode. Every listener it sets writes to the reminder field last bound, so a recycled row edits
 * its current item. Enable and day changes are posted to EventBus as a ReminderHolder. A long
 * press posts a QuantityHolder with the reminder id, and a click opens the reminder dialog.
 */
package com.calnozo.fit.adapter.holder;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.homeworkout.loseweight.butt.absworkout.fitness.workout.R;
import com.calnozo.fit.adapter.ReminderAdapter;
import com.calnozo.fit.entity.holder.QuantityHolder;
import com.calnozo.fit.entity.holder.ReminderHolder;
import com.calnozo.fit.entity.model.Reminder;
import com.calnozo.fit.utils.DateFormatUtils;
import com.calnozo.fit.utils.DialogUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.Calendar;

public class ReminderViewHolder extends BaseHolder<Reminder> {
    /**
     * The reminder from the last bind, which DayToggleListener reads, so a recycled row's toggles
     * act on the item it now shows.
     */
    private Reminder reminder;
    private ReminderAdapter adapter;
    private TextView timeView;
    private  CheckBox switchView;
    private  CheckBox checkboxView;
    /**
     * Day toggles in Sunday-first order; toDayOfWeek turns an index into the matching Calendar
     * constant.
     */
    private  TextView[] dayViews;

    public ReminderViewHolder(ViewGroup parent, ReminderAdapter adapter){
        super(parent, R.layout.view_holder_reminder);
        this.adapter = adapter;
    }

    @Override
    protected void findViews() {
        timeView = itemView.findViewById(R.id.tv_time);
        switchView = itemView.findViewById(R.id.switch_reminder);
        checkboxView = itemView.findViewById(R.id.checkbox_reminder);
        dayViews = new TextView[7];
        dayViews[0] = itemView.findViewById(R.id.btn_day_sunday);
        dayViews[1] = itemView.findViewById(R.id.btn_day_monday);
        dayViews[2] = itemView.findViewById(R.id.btn_day_tuesday);
        dayViews[3] = itemView.findViewById(R.id.btn_day_wednesday);
        dayViews[4] = itemView.findViewById(R.id.btn_day_thursday);
        dayViews[5] = itemView.findViewById(R.id.btn_day_friday);
        dayViews[6] = itemView.findViewById(R.id.btn_day_saturday);
    }

    @Override
    public void bind(Reminder reminder, int position) {
        this.reminder = reminder;
        // Dims the whole row when the reminder is disabled, whether the row is in edit mode or
        // not.
        setEnabledAppearance(reminder.isEnable());
        int hour = reminder.getHour();
        int min = reminder.getMinute();
        timeView.setText(DateFormatUtils.formatTime(getViewContext(), hour, min));

        //Checkable Checkbox
        if(adapter.isEditable()){
            switchView.setVisibility(View.GONE);
            checkboxView.setVisibility(View.VISIBLE);
            // Clearing the listener first stops setChecked from running the listener left by an
            // earlier bind.
            checkboxView.setOnCheckedChangeListener(null);
            checkboxView.setChecked(reminder.isSelected());
            checkboxView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only the model changes here; no event is posted for a selection change.
                    ReminderViewHolder.this.reminder.setSelected(isChecked);
                }
            });
        }else{
            // Outside edit mode a row shows no selection; ReminderAdapter.setEditable clears the
            // selection of rows off screen too.
            reminder.setSelected(false); //Disselect
            checkboxView.setVisibility(View.GONE);
            switchView.setVisibility(View.VISIBLE);
            // Cleared for the same reason, so that setChecked does not post a change event for the
            // value just read.
            switchView.setOnCheckedChangeListener(null);
            switchView.setChecked(reminder.isEnable());
            switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Restyles the row straight away rather than waiting for the next bind.
                    setEnabledAppearance(isChecked);
                    ReminderViewHolder.this.reminder.setEnable(isChecked);
                    notifyReminderChanged(ReminderViewHolder.this.reminder);
                }
            });
        }


        //EveryDay Toggles
        for(int pos =0; pos < dayViews.length; pos ++){
            // For example, pos 0 gives Calendar.SUNDAY (1) and pos 6 gives Calendar.SATURDAY (7).
            int dayOfWeek = toDayOfWeek(pos);
            boolean selected = reminder.isDayOfWeekEnable(dayOfWeek);
            // Each bind makes a new listener seeded with the state read here, which replaces the
            // previous listener on the recycled view.
            dayViews[pos].setOnClickListener(new DayToggleListener(dayOfWeek, selected));
            updateDayStyle(dayViews[pos], selected);
        }


        //Item Click
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showReminderDialog(getViewContext(), ReminderViewHolder.this.reminder, false);
            }
        });

        //Item longClick
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Consumed, so the release does not also run the click listener and open the dialog.
                EventBus.getDefault().post(new QuantityHolder(ReminderViewHolder.this.reminder.getId()));
                return true;
            }
        });
    }

    private void setEnabledAppearance(boolean enabled){
        itemView.setAlpha(enabled? 1.0f: 0.5f);
    }

    private void updateDayStyle(TextView textView, boolean selected){
        textView.setBackgroundResource(selected
                ? android.supports.v7.appcompat.R.style.Base_TextAppearance_Widget_AppCompat_ExpandedMenu_Item
                : android.supports.v7.appcompat.R.style.Base_Theme_AppCompat_CompactMenu);
        textView.setTextColor(Color.parseColor(selected ? "#ffffff" : "#b5b4ca"));
    }

    private int toDayOfWeek(int viewPosition){
        // Stays 0 for any position outside 0..6, but bind only passes positions 0 to 6.
        int dayOfWeek = 0;
        switch (viewPosition){
            case 0:
                dayOfWeek = Calendar.SUNDAY;
                break;
            case 1:
                dayOfWeek = Calendar.MONDAY;
                break;
            case 2:
                dayOfWeek = Calendar.TUESDAY;
                break;
            case 3:
                dayOfWeek = Calendar.WEDNESDAY;
                break;
            case 4:
                dayOfWeek = Calendar.THURSDAY;
                break;
            case 5:
                dayOfWeek = Calendar.FRIDAY;
                break;
            case 6:
                dayOfWeek = Calendar.SATURDAY;
                break;
        }
        return dayOfWeek;
    }

    /**
     * Keeps its own copy of one day's on or off state for one bind, so repeated taps alternate
     * without reading the model again.
     */
    private class DayToggleListener implements View.OnClickListener{
        private int dayOfWeek;
        private boolean checked;

        DayToggleListener(int dayOfWeek, boolean checked){
            this.dayOfWeek = dayOfWeek;
            this.checked = checked;
        }

        @Override
        public void onClick(View v) {
            // Flips the state first, then restyles the view and writes the model, so both get the
            // same new value.
            checked = !checked;
            updateDayStyle((TextView) v, checked);
            reminder.setDayOfWeek(dayOfWeek, checked);
            notifyReminderChanged(reminder);
        }
    }

    /**
     * Posts the whole reminder, wrapped in a ReminderHolder, to the default EventBus for its
     * subscribers.
     */
    private void notifyReminderChanged(Reminder reminder){
        EventBus.getDefault().post(new ReminderHolder(reminder));
    }
}
