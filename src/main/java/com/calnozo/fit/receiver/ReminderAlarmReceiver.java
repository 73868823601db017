package com.calnozo.fit.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calnozo.fit.engine.alarm.AlarmScheduler;
import com.calnozo.fit.engine.notification.ReminderNotifier;
import com.calnozo.fit.engine.repository.DataRepository;
import com.calnozo.fit.entity.model.Reminder;

/**
 * Reached by a reminder's alarm (AlarmScheduler). A stored, enabled reminder posts its
 * notification and has its next alarm set; a deleted or disabled one posts nothing.
 */
public class ReminderAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra gives id 0, which is looked up like any other id.
        int reminderId = intent.getIntExtra(AlarmScheduler.EXTRA_REMINDER_ID, 0);
        Reminder reminder = DataRepository.getInstance().getReminder(reminderId);
        // A deleted or disabled reminder also gets no next alarm, so its chain of alarms ends
        // here.
        if (reminder != null && reminder.isEnable()) {
            ReminderNotifier.getInstance().showReminder(reminderId);
            // The next alarm uses the reminder's next alarm time as stored.
            AlarmScheduler.scheduleReminder(context, reminder);
        }
    }
}
