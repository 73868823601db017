/*
 * Keeps running workout statistics in one preferences file: lifetime minutes and calories, plus
 * weekly minutes, calories and active-day count. recordAction adds an action's time and calories,
 * and first resets the weekly counters whenever the stored week marker lies in a different
 * calendar week. updateWeekDays separately raises the weekly day count at most once per calendar
 * day. Each helper commits its write immediately.
 */
package com.calnozo.fit.engine.misc;

import android.content.Context;

import com.calnozo.fit.entity.model.Action;
import com.calnozo.fit.entity.prefs.SpManager;

import java.util.Calendar;
import java.util.Date;

public class ActionStats {
    private static SpManager prefs = SpManager.open("sp_workout_file_name", Context.MODE_PRIVATE);

    /**
     * A null action drops the calories too, so nothing is recorded.
     */
    public static void recordAction(Action action, float calories) {
        if (action != null) {
            addTotalMinutes(action);
            addTotalCalories(calories);
            addWeekStats(action, calories);
        }
    }

    public static boolean hasFinishedAction() {
        return getTotalFinishedMinutes() > 0;
    }

    public static long getTotalFinishedMinutes() {
        return prefs.getLong("sp_action_finished_total_min", 0);
    }

    public static int getWeekFinishedDays() {
        return prefs.getInt("sp_action_finished_this_week_days", 0);
    }

    public static int getWeekFinishedMinutes() {
        return prefs.getInt("sp_action_finished_this_week_min", 0);
    }

    public static float getWeekFinishedCalories() {
        return prefs.getFloat("sp_action_finished_this_week_cal", 0.0f);
    }

    /**
     * The last counted time starts at 0, so the first call counts a day, while later calls on the
     * same calendar day change nothing. This method does not check for a new week.
     */
    public static void updateWeekDays() {
        long lastDayTime = prefs.getLong("sp_action_finished_this_week_time", 0);
        long currentDayTime = System.currentTimeMillis();

        if (!isSameDay(currentDayTime, lastDayTime)) {
            prefs.putLong("sp_action_finished_this_week_time", currentDayTime);
            prefs.commit();

            int days = prefs.getInt("sp_action_finished_this_week_days", 0);
            prefs.putInt("sp_action_finished_this_week_days", days + 1);
            prefs.commit();
        }
    }

    /**
     * Equal only when both YEAR and DAY_OF_YEAR match in the default time zone. Day 365 of one
     * year and day 1 of the next differ, and so does day 40 in two different years.
     */
    public static boolean isSameDay(long dayOne, long dayTwo) {
        Calendar calDayOne = Calendar.getInstance();
        Calendar calDayTwo = Calendar.getInstance();
        calDayOne.setTime(new Date(dayOne));
        calDayTwo.setTime(new Date(dayTwo));
        boolean sameYear = calDayOne.get(Calendar.YEAR) == calDayTwo.get(Calendar.YEAR);
        int dayTwoOfYear = calDayTwo.get(Calendar.DAY_OF_YEAR);
        int dayOneOfYear = calDayOne.get(Calendar.DAY_OF_YEAR);
        return (sameYear && dayTwoOfYear == dayOneOfYear);
    }

    public static void resetWeekIfNeeded() {
        // With no saved week the marker is 0, so the first call resets the counters and stores the
        // current time.
        long lastSavedWeekTime = prefs.getLong("sp_current_week_time", 0);
        long currentWeekTime = System.currentTimeMillis();

        // Reset the weekly stats when the saved time lies in another week
        if (!isSameWeek(currentWeekTime, lastSavedWeekTime)) {
            resetWeekStats();
            prefs.putLong("sp_current_week_time", currentWeekTime);
            prefs.commit();
        }
    }

    private static void addTotalMinutes(Action action) {
        long minutes = prefs.getLong("sp_action_finished_total_min", 0);
        prefs.putLong("sp_action_finished_total_min", minutes + action.getTotalTimeInt());
        prefs.commit();
    }

    private static void addTotalCalories(float calories) {
        float total = prefs.getFloat("sp_action_finished_total_cal", 0.0f);
        prefs.putFloat("sp_action_finished_total_cal", total + calories);
        prefs.commit();
    }

    private static void addWeekStats(Action action, float calories) {
        // The reset runs before adding, so minutes and calories from an old week are cleared
        // rather than added to.
        resetWeekIfNeeded();
        addWeekMinutes(action);
        addWeekCalories(calories);
    }

    /**
     * Only the three weekly counters are zeroed. The day marker used by updateWeekDays stays as it
     * was.
     */
    private static void resetWeekStats() {
        prefs.putInt("sp_action_finished_this_week_days", 0);
        prefs.putInt("sp_action_finished_this_week_min", 0);
        prefs.putFloat("sp_action_finished_this_week_cal", 0.0f);
        prefs.commit();
    }

    private static void addWeekMinutes(Action action) {
        int minutes = prefs.getInt("sp_action_finished_this_week_min", 0);
        prefs.putInt("sp_action_finished_this_week_min", minutes + action.getTotalTimeInt());
        prefs.commit();
    }

    private static void addWeekCalories(float calories) {
        float total = prefs.getFloat("sp_action_finished_this_week_cal", 0.0f);
        prefs.putFloat("sp_action_finished_this_week_cal", total + calories);
        prefs.commit();
    }

    /**
     * Needs matching YEAR and WEEK_OF_YEAR. Week boundaries are set by the default Calendar's
     * locale and first day of week.
     */
    private static boolean isSameWeek(long weekOne, long weekTwo) {
        Calendar calWeekOne = Calendar.getInstance();
        Calendar calWeekTwo = Calendar.getInstance();
        calWeekOne.setTime(new Date(weekOne));
        calWeekTwo.setTime(new Date(weekTwo));
        boolean sameYear = calWeekOne.get(Calendar.YEAR) == calWeekTwo.get(Calendar.YEAR);
        int weekTwoOfYear = calWeekTwo.get(Calendar.WEEK_OF_YEAR);
        int weekOneOfYear = calWeekOne.get(Calendar.WEEK_OF_YEAR);
        return (sameYear && weekTwoOfYear == weekOneOfYear);
    }

}
