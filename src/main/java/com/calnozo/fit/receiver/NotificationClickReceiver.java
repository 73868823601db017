package com.calnozo.fit.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calnozo.fit.activity.MainActivity;
import com.calnozo.fit.engine.StatisticManager;
import com.calnozo.fit.entity.constants.StatisticOperateCode;

/**
 * Reached when a notification is tapped (ReminderNotifier's click action). A reminder
 * notification reports the click with the message it showed; the app is then opened.
 */
public class NotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The constant comes first, so a missing "type" extra gives false, not an exception. Other
        // types only open the app.
        if ("reminder".equals(intent.getStringExtra("type"))) {
            StatisticManager.getInstance().withOperateCode(StatisticOperateCode.CLICK_REMINDER_NOTIFICATION)
                    .withParam(intent.getStringExtra("statistics_mark")).commit();
        }
        Intent mainIntent = new Intent(context, MainActivity.class);
        // The activity is started from a receiver's context, not an activity, so it needs a new
        // task.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mainIntent);
    }
}
