/*
 * Robolectric tests for reminders. They cover the guide screen, the list screen's add, edit,
 * toggle, select and delete actions, alarms set through AlarmScheduler and read from
 * ShadowAlarmManager, the notification posted by ReminderAlarmReceiver, and the rules of
 * Reminder.getNextAlarmTime. Each test starts with an empty store and the 24-hour setting.
 * Repository writes are not read back at once, so every change is awaited with waitFor, which
 * idles the main looper and sleeps between checks. Times are stored as hour times 100 plus minute:
 * 7:30 becomes 730 and 21:15 becomes 2115. Screens started through start are destroyed after each
 * test.
 */
package com.calnozo.fit.reminder;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.TimePicker;

import com.calnozo.fit.activity.MainActivity;
import com.calnozo.fit.activity.ReminderActivity;
import com.calnozo.fit.activity.ReminderGuideActivity;
import com.calnozo.fit.adapter.ReminderAdapter;
import com.calnozo.fit.engine.alarm.AlarmScheduler;
import com.calnozo.fit.engine.repository.DataRepository;
import com.calnozo.fit.entity.model.Reminder;
import com.calnozo.fit.receiver.ReminderAlarmReceiver;
import com.homeworkout.loseweight.butt.absworkout.fitness.workout.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reminders: the guide, the list and its edits, alarms, the notification and its tap. */
@RunWith(RobolectricTestRunner.class)
public class ReminderJobsTest {
    /**
     * HOUR is 3,600,000 ms and DAY is 86,400,000 ms. They bound the next-alarm checks.
     */
    private static final long HOUR = 3600_000L, DAY = 24 * HOUR;
    private final Application app = RuntimeEnvironment.getApplication();
    private final DataRepository repo = DataRepository.getInstance();
    /**
     * This is the shadow of the application's alarm manager. getScheduledAlarms lists alarms still
     * pending, so a cancel shows up as a lower count.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    /**
     * JUnit builds a new test instance per method, so this list only holds that test's screens.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void clearReminders() {
        // Each reminder is deleted, and the loop then waits, because deletions show up in
        // getReminders only later.
        for (Reminder r : repo.getReminders()) repo.deleteReminder(r);
        waitFor(() -> repo.getReminders().isEmpty());
        // The value "24" makes the list render "20:05". The list test switches the setting to "12"
        // to get "8:05 PM".
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> c : started) c.pause().stop().destroy();
    }

    @Test
    public void guideSavesAndSchedulesPickedTime() {
        ReminderGuideActivity guide = start(ReminderGuideActivity.class);
        TimePicker picker = guide.findViewById(R.id.time_picker);
        // The guide is expected to open at 19 o'clock before the test moves it to 7:30.
        assertEquals(19, (int) picker.getCurrentHour());
        picker.setCurrentHour(7);
        picker.setCurrentMinute(30);
        guide.findViewById(R.id.btn_set).performClick();
        waitFor(() -> repo.getReminders().size() == 1);
        Reminder saved = repo.getReminders().get(0);
        // 7:30 is stored as 7 * 100 + 30 = 730.
        assertEquals(730, saved.getTime());
        assertTrue(saved.isEnable());
        assertEquals(1, alarms.getScheduledAlarms().size());
        // Dividing by 1000 compares the alarm and the stored next time at whole-second precision.
        assertEquals(saved.getNextAlarmTime() / 1000, alarms.getScheduledAlarms().get(0).triggerAtTime / 1000);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void listShowsTimeInDeviceFormSwitchAndDays() {
        // stored only builds the reminder. Nothing is written until save.
        Reminder r = stored(20, 5);
        r.setEnable(false);
        r.setDayOfWeek(Calendar.MONDAY, false);
        save(r);
        ReminderActivity screen = startList(1);
        View row = row(screen, 0);
        assertEquals("20:05", text(row, R.id.tv_time));
        assertFalse(((CheckBox) row.findViewById(R.id.switch_reminder)).isChecked());
        // A day switched off is expected in the grey #b5b4ca, and a day left on in white.
        assertEquals(Color.parseColor("#b5b4ca"), ((TextView) row.findViewById(R.id.btn_day_monday)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) row.findViewById(R.id.btn_day_sunday)).getCurrentTextColor());

        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "12");
        // A new list screen reads the 12-hour setting, so 20:05 renders as 8:05 PM.
        assertEquals("8:05 PM", text(row(startList(1), 0), R.id.tv_time));
    }

    @Test
    public void addOpensDialogAtNowAndConfirmStoresAndSchedules() {
        ReminderActivity screen = startList(0);
        Calendar now = Calendar.getInstance();
        screen.findViewById(R.id.btn_bottom).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TimePicker picker = dialog.findViewById(R.id.time_picker);
        // Both sides are minutes since midnight, so 14:07 gives 847. A difference of one is
        // allowed in case a minute turns between reading the clock and opening the dialog.
        int shown = picker.getCurrentHour() * 60 + picker.getCurrentMinute();
        assertTrue(Math.abs(shown - (now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE))) <= 1);
        picker.setCurrentHour(6);
        picker.setCurrentMinute(45);
        dialog.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> repo.getReminders().size() == 1);
        // 6:45 is stored as 645, and the row shows it zero-padded as 06:45.
        assertEquals(645, repo.getReminders().get(0).getTime());
        assertEquals("Reminder set", ShadowToast.getTextOfLatestToast());
        assertEquals(1, alarms.getScheduledAlarms().size());
        waitFor(() -> list(screen).getChildCount() == 1);
        assertEquals("06:45", text(row(screen, 0), R.id.tv_time));
    }

    @Test
    public void rowTapEditsTimeAndSwitchAndDaysSaveAndScheduleOrCancel() {
        save(stored(8, 0));
        ReminderActivity screen = startList(1);
        row(screen, 0).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TimePicker) dialog.findViewById(R.id.time_picker)).setCurrentHour(21);
        ((TimePicker) dialog.findViewById(R.id.time_picker)).setCurrentMinute(15);
        dialog.findViewById(R.id.btn_confirm).performClick();
        // 21:15 is stored as 2115. Polling waits for the update to reach the store.
        waitFor(() -> repo.getReminders().get(0).getTime() == 2115);
        assertEquals("Reminder updated", ShadowToast.getTextOfLatestToast());
        // Updating keeps the count at one, so the edit replaces the alarm rather than adding one.
        assertEquals(1, alarms.getScheduledAlarms().size());

        waitFor(() -> "21:15".equals(text(row(screen, 0), R.id.tv_time)));
        // Switching off must save the reminder disabled and leave no alarm. Switching on again
        // restores one alarm.
        row(screen, 0).findViewById(R.id.switch_reminder).performClick();
        waitFor(() -> !repo.getReminders().get(0).isEnable());
        assertEquals(0, alarms.getScheduledAlarms().size());

        row(screen, 0).findViewById(R.id.switch_reminder).performClick();
        waitFor(() -> repo.getReminders().get(0).isEnable());
        assertEquals(1, alarms.getScheduledAlarms().size());
        // Toggling Friday must turn off only that day. Thursday stays on.
        row(screen, 0).findViewById(R.id.btn_day_friday).performClick();
        waitFor(() -> !repo.getReminders().get(0).isDayOfWeekEnable(Calendar.FRIDAY));
        assertTrue(repo.getReminders().get(0).isDayOfWeekEnable(Calendar.THURSDAY));
    }

    @Test
    public void longPressSelectsBackLeavesCheckAllDeletesAndCancelsAlarms() {
        Reminder first = stored(6, 0);
        // These six reminders run from 06:00 to 11:00, with create times and integer ids counting
        // up from first's. The i = 0 reminder therefore carries first's id and create time.
        for (int i = 0; i < 6; i++) {
            Reminder r = stored(6 + i, 0);
            r.setCreateTime(first.getCreateTime() + i);
            r.setId(first.getId() + i);
            save(r);
            // Each reminder is scheduled, so deletions can be checked to cancel their alarms.
            AlarmScheduler.scheduleReminder(app, r);
        }
        ReminderActivity screen = startList(6);
        // A long press enters selection mode with the pressed row checked. The title switches to
        // Cancel and Check all.
        row(screen, 0).performLongClick();
        idle();
        assertEquals("Cancel", text(screen.getWindow().getDecorView(), R.id.tv_title_content));
        assertEquals("Check all", text(screen.getWindow().getDecorView(), R.id.tv_title_right));
        assertTrue(box(screen, 0).getVisibility() == View.VISIBLE && box(screen, 0).isChecked());
        assertFalse(box(screen, 1).isChecked());

        // Cancel with the selected 06:00 scrolled off screen: a later delete leaves it alone.
        list(screen).scrollToPosition(5);
        idle();
        // In selection mode, the title's left button leaves the mode instead of finishing the
        // screen.
        screen.findViewById(R.id.layout_title_left).performClick();
        idle();
        assertFalse(screen.isFinishing());
        assertEquals("Reminder", text(screen.getWindow().getDecorView(), R.id.tv_title_content));
        // This is the last laid-out row. Its checkbox must be hidden again after leaving selection
        // mode.
        View last = row(screen, list(screen).getChildCount() - 1);
        assertEquals(View.GONE, last.findViewById(R.id.checkbox_reminder).getVisibility());
        last.performLongClick();
        screen.findViewById(R.id.btn_bottom).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_confirm).performClick();
        // The test waits for both the store and the adapter to drop to five. The first reminder
        // surviving shows that only the long-pressed row was deleted.
        waitFor(() -> repo.getReminders().size() == 5 && list(screen).getAdapter().getItemCount() == 5);
        assertEquals(first.getId(), repo.getReminders().get(0).getId());

        list(screen).scrollToPosition(0);
        idle();
        row(screen, 0).performLongClick();
        // A day toggled while selecting is saved without the selection, which is screen state.
        ReminderAdapter adapter = (ReminderAdapter) list(screen).getAdapter();
        List<Reminder> shown = adapter.getData();
        row(screen, 0).findViewById(R.id.btn_day_monday).performClick();
        // The adapter is expected to swap in a new data list once the toggled day is saved. The
        // identity comparison detects that swap.
        waitFor(() -> adapter.getData() != shown);
        // The stored copy must not carry the selected flag.
        assertFalse(repo.getReminder(first.getId()).isSelected());
        // Check all is expected to check every row, and the first two laid-out rows are checked
        // here.
        screen.findViewById(R.id.tv_title_right).performClick();
        idle();
        assertTrue(box(screen, 0).isChecked() && box(screen, 1).isChecked());
        screen.findViewById(R.id.btn_bottom).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> repo.getReminders().isEmpty());
        // Deleting all of them must leave no alarm scheduled.
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertEquals("Reminder", text(screen.getWindow().getDecorView(), R.id.tv_title_content));
    }

    @Test
    public void alarmPostsNotificationAndTapOpensApp() {
        Reminder r = stored(8, 0);
        save(r);
        AlarmScheduler.scheduleReminder(app, r);
        // The broadcast intent is taken out of the alarm's PendingIntent and handed straight to
        // the receiver.
        Intent alarm = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        new ReminderAlarmReceiver().onReceive(app, alarm);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted under the reminder's own id.
        Notification n = shadowOf(nm).getNotification(r.getId());
        String msg = shadowOf(n.contentIntent).getSavedIntent().getStringExtra("statistics_mark");
        // The message must be one of the entries of the reminder message array. Which one is not
        // checked.
        assertTrue(Arrays.asList(app.getResources().getStringArray(R.array.notification_reminder_msg)).contains(msg));
        // Exactly one alarm remains scheduled after the receiver has run.
        assertEquals(1, alarms.getScheduledAlarms().size());

        // The notification's content intent is a broadcast. Sending it is expected to start
        // MainActivity.
        app.sendBroadcast(shadowOf(n.contentIntent).getSavedIntent());
        idle();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disabledOrDeletedReminderAlarmPostsNothing() {
        Reminder r = stored(8, 0);
        r.setEnable(false);
        save(r);
        // The alarm is scheduled for the disabled reminder too. Receiving it must post nothing,
        // and neither must receiving it after the reminder is deleted.
        AlarmScheduler.scheduleReminder(app, r);
        Intent alarm = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        new ReminderAlarmReceiver().onReceive(app, alarm);
        repo.deleteReminder(r);
        waitFor(() -> repo.getReminders().isEmpty());
        new ReminderAlarmReceiver().onReceive(app, alarm);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).size());
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void nextAlarmTimeSkipsPassedTimeAndDisabledDays() {
        long now = System.currentTimeMillis();
        Calendar past = Calendar.getInstance();
        past.add(Calendar.MINUTE, -1);
        // The reminder time lies a minute in the past, so today's slot has passed and the next
        // alarm lands about one day later. The bounds allow a clock shift of an hour either way.
        Reminder r = new Reminder(past);
        long next = r.getNextAlarmTime();
        assertTrue(next > now + DAY - 2 * HOUR && next <= now + DAY + HOUR);

        Calendar nextDay = Calendar.getInstance();
        nextDay.setTimeInMillis(next);
        // Switching off the weekday of that next alarm moves it on by roughly another day.
        r.setDayOfWeek(nextDay.get(Calendar.DAY_OF_WEEK), false);
        long later = r.getNextAlarmTime();
        assertTrue(later > next + DAY - 2 * HOUR && later <= next + DAY + HOUR);

        // With all seven days off, the next time is expected more than 364 days away.
        for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) r.setDayOfWeek(day, false);
        assertTrue(r.getNextAlarmTime() > now + 364 * DAY);
    }

    private Reminder stored(int hour, int minute) {
        Reminder r = new Reminder(Calendar.getInstance());
        r.setTime(hour, minute);
        return r;
    }

    private void save(Reminder r) {
        repo.saveReminder(r);
        // saveReminder is not read back at once. Comparing repeat and enabled flags also catches
        // updates to an id that is already stored.
        waitFor(() -> repo.getReminder(r.getId()) != null && repo.getReminder(r.getId()).getRepeat() == r.getRepeat()
                && repo.getReminder(r.getId()).isEnable() == r.isEnable());
    }

    private <T extends android.app.Activity> T start(Class<T> type) {
        // setup runs create, start and resume, and idle then runs what the screen posted.
        ActivityController<T> c = Robolectric.buildActivity(type).setup();
        started.add(c);
        idle();
        return c.get();
    }

    private ReminderActivity startList(int rows) {
        ReminderActivity screen = start(ReminderActivity.class);
        // With rows, at least one row must also be laid out. With none, the list must have no
        // children.
        waitFor(() -> list(screen).getAdapter().getItemCount() == rows && (list(screen).getChildCount() > 0) == (rows > 0));
        return screen;
    }

    private static RecyclerView list(ReminderActivity screen) {
        return screen.findViewById(R.id.recycle_view);
    }

    private static View row(ReminderActivity screen, int position) {
        return list(screen).getChildAt(position);
    }

    private static CheckBox box(ReminderActivity screen, int position) {
        return row(screen, position).findViewById(R.id.checkbox_reminder);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) {
        // This runs at most 250 rounds of idle plus a 20 ms sleep, about 5 s real. idle runs due
        // tasks without moving the clock.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A final idle lets UI work posted after the condition turned true run before the
        // assertion and the caller's checks.
        idle();
        assertTrue(condition.getAsBoolean());
    }
}
