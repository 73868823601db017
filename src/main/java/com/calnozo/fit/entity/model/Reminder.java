/*
 * Models an alarm stored in the Room "reminders" table: a time packed as hour*100+minute, a repeat
 * bit mask indexed by Calendar weekday, and an enabled flag. The Calendar constructor derives the
 * id from the creation time and enables every day. getNextAlarmTime walks forward to the first
 * enabled weekday. getStatisticString encodes the hour and Monday-first weekdays into a short
 * string.
 */
package com.calnozo.fit.entity.model;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;

import java.util.Calendar;

@Entity(tableName = "reminders")
public class Reminder {
    /**
     * Sets the eight low bits; Calendar weekday values 1 to 7 use bits 1 to 7, so every day is
     * covered.
     */
    private static final int MASK_ALL_ENABLE = 0xff;

    private long mCreateTime;
    @PrimaryKey
    private int mId;
    private int mTime;  // (hour * 100 + minute)
    private int mRepeat; // bit mask, one bit per Calendar day-of-week value
    private boolean mEnable;

    @Ignore // screen state of the list's selection mode, not stored
    private boolean mSelected;

    public Reminder() {
    }

    public Reminder(Calendar calendar) {
        mCreateTime = calendar.getTimeInMillis();
        // Long.hashCode folds the millisecond time into an int by XORing its high and low halves,
        // so two reminders created in the same millisecond get the same id.
        mId = Long.valueOf(mCreateTime).hashCode();
        mEnable = true;
        mRepeat = MASK_ALL_ENABLE;
        setTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(long createTime) {
        this.mCreateTime = createTime;
    }

    public int getId(){
        return mId;
    }

    public void setId(int id){
        mId = id;
    }

    public boolean isEnable() {
        return mEnable;
    }

    public void setEnable(boolean enable){
        mEnable = enable;
    }

    public int getTime() {
        return mTime;
    }

    public void setTime(int time) {
        mTime = time;
    }

    /**
     * Packs 7:30 as 730; getHour and getMinute undo this with /100 and %100.
     */
    public void setTime(int hour, int minute){
        mTime = hour * 100 + minute;
    }

    public int getHour() {
        return mTime / 100;
    }

    public int getMinute() {
        return mTime % 100;
    }

    public int getRepeat() {
        return mRepeat;
    }

    public void setRepeat(int repeat) {
        mRepeat = repeat;
    }

    /**
     * The bit index is the Calendar weekday value, so SUNDAY (1) uses bit 1. Clearing ANDs with
     * the mask's complement within 0xff, which also drops any bits above bit 7.
     */
    public void setDayOfWeek(int dayOfWeek, boolean enable){
        int mask = 1 << dayOfWeek;
        if (enable){
            mRepeat = mRepeat | mask;
        }else {
            mRepeat = (mask ^ MASK_ALL_ENABLE) & mRepeat;
        }
    }

    public boolean isDayOfWeekEnable(int dayOfWeek){
        int mask = 1 << dayOfWeek;
        return (mRepeat & mask) != 0;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        this.mSelected = selected;
    }


    /**
     * Starts at today's date with the reminder's hour and minute and zero seconds, moving to
     * tomorrow if that moment has passed. It then checks up to seven days for an enabled weekday.
     * Example: for 07:30 with only Thursday enabled, asked on Tuesday at 08:00, it tries
     * Wednesday, then returns Thursday 07:30.
     */
    public long getNextAlarmTime() {
        Calendar nextAlarmTime = Calendar.getInstance();
        nextAlarmTime.set(Calendar.HOUR_OF_DAY, getHour());
        nextAlarmTime.set(Calendar.MINUTE, getMinute());
        nextAlarmTime.set(Calendar.SECOND, 0);
        if (Calendar.getInstance().after(nextAlarmTime)){
            nextAlarmTime.add(Calendar.DAY_OF_WEEK, 1);
        }
        for (int i = 0; i < 7; i++){
            int dayOfWeek = nextAlarmTime.get(Calendar.DAY_OF_WEEK);
            if (isDayOfWeekEnable(dayOfWeek)){
                return nextAlarmTime.getTimeInMillis();
            }
            nextAlarmTime.add(Calendar.DAY_OF_WEEK, 1);
        }
        //没有启用的日期时，返回一年之后.
        return System.currentTimeMillis() + (3600 * 24 * 365 * 1000L);
    }

    /**
     * Writes the hour, an underscore, then 1 to 7 for each enabled day with Monday as 1: hour 7
     * with Monday and Wednesday enabled gives "7_13".
     */
    public String getStatisticString() {
        StringBuilder statisticStringBuilder = new StringBuilder();
        statisticStringBuilder.append(getHour()).append("_");
        for (int i = 0; i < 7; i++){
            if (isDayOfWeekEnable(getDayOfWeek(i))){
                statisticStringBuilder.append(i + 1);
            }
        }
        return statisticStringBuilder.toString();
    }

    /**
     * Maps 0 to 6 onto Monday to Sunday; the trailing 0 is returned only for other indexes, which
     * the caller never passes.
     */
    private int getDayOfWeek(int index){
        switch (index){
            case 0:
                return Calendar.MONDAY;
            case 1:
                return Calendar.TUESDAY;
            case 2:
                return Calendar.WEDNESDAY;
            case 3:
                return Calendar.THURSDAY;
            case 4:
                return Calendar.FRIDAY;
            case 5:
                return Calendar.SATURDAY;
            case 6:
                return Calendar.SUNDAY;
        }
        return 0;
    }
}
