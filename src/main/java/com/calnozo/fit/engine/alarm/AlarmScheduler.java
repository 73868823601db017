/*
 * Setting and cancelling both rebuild the reminder's PendingIntent through createAlarmIntent, so
 * the two must build equal intents for cancel to find the alarm set earlier. Alarm times are
 * wall-clock milliseconds from getNextAlarmTime() and wake the device.
 */
package com.calnozo.fit.engine.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.calnozo.fit.entity.model.Reminder;
import com.calnozo.fit.receiver.ReminderAlarmReceiver;

/**
 * Sets and cancels reminder alarms through AlarmManager. Each reminder has one PendingIntent,
 * keyed by its id, that reaches ReminderAlarmReceiver at the reminder's next alarm time.
 */
public class AlarmScheduler {

    /**
     * The receiver reads the id back under this key and takes 0 when the extra is missing.
     */
    public static final String EXTRA_REMINDER_ID = "reminder_id";

    /**
     * Setting again replaces the reminder's earlier alarm.
     */
    public static void scheduleReminder(Context context, Reminder reminder) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = createAlarmIntent(context, reminder);
        // From KitKat the system may delay and batch set(), so setExact keeps the reminder on
        // time; on older versions set() is already exact.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, reminder.getNextAlarmTime(), pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, reminder.getNextAlarmTime(), pendingIntent);
        }
    }

    public static void cancelReminder(Context context, Reminder reminder) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = createAlarmIntent(context, reminder);
        // Removes the alarm from AlarmManager, then cancels the PendingIntent itself so a later
        // getBroadcast makes a fresh one.
        alarmManager.cancel(pendingIntent);
        pendingIntent.cancel();
    }

    private static PendingIntent createAlarmIntent(Context context, Reminder reminder) {
        // Intent matching ignores extras, so the request code, the reminder id, tells reminders'
        // alarms apart; the same id returns the existing PendingIntent, with its extras replaced
        // under FLAG_UPDATE_CURRENT.
        Intent intent = new Intent(context.getApplicationContext(), ReminderAlarmReceiver.class);
        intent.putExtra(EXTRA_REMINDER_ID, reminder.getId());
        return PendingIntent.getBroadcast(context.getApplicationContext(), reminder.getId(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
