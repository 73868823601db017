/*
 * Posts reminder notifications built from a custom layout and a message picked at random from a
 * string array, and records each display with StatisticManager. The single lazily created instance
 * registers the notification channel in its constructor, so the channel exists before any
 * showReminder call uses its id. Tapping a notification sends a broadcast that carries the chosen
 * message.
 */
package com.calnozo.fit.engine.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.widget.RemoteViews;

import com.homeworkout.loseweight.butt.absworkout.fitness.workout.R;
import com.calnozo.fit.SportApp;
import com.calnozo.fit.engine.StatisticManager;
import com.calnozo.fit.entity.constants.AppConstants;
import com.calnozo.fit.entity.constants.StatisticOperateCode;

import java.util.Random;

public class ReminderNotifier {
    /**
     * The same app-name constant serves as both the channel id and the visible channel name, and
     * the builder in showReminder must use this id so its notifications land in the registered
     * channel.
     */
    private static final String channelId = AppConstants.APP_NAME;
    private static final String channelName = AppConstants.APP_NAME;

    private static class InstanceHolder {
        private static final ReminderNotifier INSTANCE = new ReminderNotifier();
    }

    public static ReminderNotifier getInstance() {
        return ReminderNotifier.InstanceHolder.INSTANCE;
    }

    private ReminderNotifier() {
        // Channels exist only from Android O. On older versions the builder's priority, vibration,
        // sound and light settings take effect, while on O and later the channel's settings
        // govern.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) SportApp.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setLightColor(Color.GREEN);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        }
    }

    public void showReminder(int notificationId) {
        Context context = SportApp.getAppContext();
        String[] notificationMsg = context.getResources().getStringArray(R.array.notification_reminder_msg);
        // Picks one message at random, and an empty array would make nextInt(0) throw
        // IllegalArgumentException. The same text goes into the view, the click extra and the
        // statistic, so all three match.
        String text = notificationMsg[new Random().nextInt(notificationMsg.length)];
        RemoteViews notifyView = new RemoteViews(context.getPackageName(), R.layout.notification_reminder);
        notifyView.setTextViewText(R.id.tv_title, context.getString(R.string.notification_reminder_title));
        notifyView.setTextViewText(R.id.tv_msg, text);
        Intent clickIntent = new Intent("com.homeworkout.loseweight.butt.absworkout.fitness.workout.action.notification.click");
        clickIntent.putExtra("type", "reminder");
        clickIntent.putExtra("statistics_mark", text);
        // Using notificationId as the request code keeps one PendingIntent per reminder id, and
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing one, so a repeated id carries
        // the newest message.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder
                .setPriority(Notification.PRIORITY_MAX)
                .setSmallIcon(android.supports.v7.appcompat.R.style.TextAppearance_AppCompat_Widget_Button)
                .setCustomContentView(notifyView)
                .setContentIntent(pendingIntent)
                .setVibrate(new long[]{0, 1000})
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setLights(Color.GREEN, 500, 500)
                .setAutoCancel(true);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // Posting under an id that is already shown replaces that notification instead of adding
        // another.
        notificationManager.notify(notificationId, builder.build());
        StatisticManager.getInstance().withOperateCode(StatisticOperateCode.SHOW_REMINDER_NOTIFICATION)
                .withParam(text).commit();
    }
}
