/*
 * Runs statistics logging, the home-key ad and the keep-alive service against the real app. The
 * tests drive screens and broadcasts, then read the results from the log, the started activities
 * and the started services. Each test starts and ends with an emptied database and waits until the
 * A/B manager reports no user, because the managers are singletons that outlive one test's app.
 * Home-key presses are spaced by real sleeps, while the 30-second pause runs on a TestScheduler
 * put in as the computation scheduler.
 */
package com.calnozo.fit.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Process;
import android.view.View;

import com.calnozo.fit.activity.CourseIntroductionActivity;
import com.calnozo.fit.activity.MainActivity;
import com.calnozo.fit.activity.TrainActivity;
import com.calnozo.fit.activity.ad.HomeKeyAdActivity;
import com.calnozo.fit.db.DatabaseManager;
import com.calnozo.fit.engine.StatisticManager;
import com.calnozo.fit.engine.abtest.ABTest;
import com.calnozo.fit.engine.ad.AdManager;
import com.calnozo.fit.engine.daemon.Service2;
import com.calnozo.fit.engine.homekey.HomeKeyAdManager;
import com.calnozo.fit.engine.repository.DataRepository;
import com.calnozo.fit.entity.model.Action;
import com.calnozo.fit.entity.model.Course;
import com.calnozo.fit.entity.remote.ItemInfo;
import com.homeworkout.loseweight.butt.absworkout.fitness.workout.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import rx.schedulers.TestScheduler;

/** Statistics, the home-key ad and the keep-alive service, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AdsStatsJobsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        clearStore();
        AdManager.getInstance().consume(app, 4103);
        // Drops the start's log lines, so logged() counts only this test's events.
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        // Restores the default schedulers that the pause test replaces.
        RxJavaHooks.reset();
        // The manager outlives this test's app: the next app's start must find it unregistered.
        HomeKeyAdManager.getInstance().stop();
        clearStore();
    }

    @Test
    public void screenEventsAreLoggedOnceEachWithTheirFields() {
        // Gives every media source a 60 s length and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.layout_title_left).performClick();
        waitFor(() -> {
            draw(main);
            return main.isDrawerOpen();
        });
        // Opening the drawer from the menu button must log exactly one sidewin event with name 1
        // and the other fields empty; a count of 1 also rules out a duplicate.
        assertEquals(1, logged("operate=j000_sidewin name=1 param= source= index="));

        Course course = new Course();
        course.setId("k1");
        course.setName("Morning");
        course.setParentId("");
        DataRepository.getInstance().saveCourse(course);
        Action action = new Action();
        action.setId("a1");
        action.setName("Plank");
        // Stored straight through the DAO, with both the parent path and the course id pointing at
        // k1, so the intro's list shows exactly one row.
        action.setTotalTime(20);
        action.setPrepareTime(5);
        action.setParentId("/k1");
        action.setCourseId("k1");
        DatabaseManager.getInstance().getDatabase().trainingDao().insert(action);
        // Waits until the course appears among the top courses, then hands that stored copy, not
        // the local object, to the intro screen.
        waitFor(() -> !DataRepository.getInstance().getTopCourses().isEmpty());
        Intent open = new Intent(app, CourseIntroductionActivity.class)
                .putExtra("key_course", DataRepository.getInstance().getTopCourses().get(0));
        CourseIntroductionActivity intro = Robolectric.buildActivity(CourseIntroductionActivity.class, open).setup().get();
        waitFor(() -> ((android.support.v7.widget.RecyclerView) intro.findViewById(R.id.recycle_view)).getAdapter().getItemCount() == 1);
        intro.findViewById(R.id.tv_start).performClick();
        assertEquals(1, logged("operate=c000_start_action name=Morning param= source=13 index="));

        // The start button launches training for a result; that intent opens the training screen.
        Intent training = shadowOf(intro).getNextStartedActivityForResult().intent;
        TrainActivity train = Robolectric.buildActivity(TrainActivity.class, training).setup().get();
        // Skips the countdown, lets 1 s of looper time pass, then presses next; skipping the first
        // action logs index 1.
        train.findViewById(R.id.tv_time_count_down_skip).performClick();
        idle(1000);
        train.findViewById(R.id.training_view).findViewById(R.id.iv_next).performClick();
        idle(0);
        assertEquals(1, logged("operate=c000_skip_training name= param= source= index=1"));
    }

    @Test
    public void homeKeyOpensTheAdForTypeBUsersOncePerSecondAndTheAdClosesOnTap() {
        storeUser("b");
        // The first press, after a second, opens the ad; the press right after it falls inside the
        // one-second window and opens nothing.
        homeKeyAfterASecond();
        homeKey();
        assertEquals(1, adsOpened());
        homeKeyAfterASecond();
        Intent ad = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeKeyAdActivity.class.getName(), ad.getComponent().getClassName());
        HomeKeyAdActivity screen = Robolectric.buildActivity(HomeKeyAdActivity.class, ad).setup().get();
        // A tap anywhere on the ad's root closes it.
        screen.findViewById(R.id.home_key_ad_root).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void otherUserTypesGetNoHomeKeyAd() {
        storeUser("a");
        homeKeyAfterASecond();
        storeUser("w");
        homeKeyAfterASecond();
        assertEquals(1, adsOpened());
    }

    @Test
    public void leavingTheMainScreenAfterItsAdPausesTheHomeKeyAdFor30Seconds() {
        // Advancing the test clock stands in for the 30 s pause, and io work runs at once on the
        // calling thread.
        TestScheduler clock = new TestScheduler();
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        storeUser("t");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        idle(0);
        homeKeyAfterASecond();
        assertEquals(1, adsOpened());
        // Leaving the main screen starts the pause: a press right after it and one at 29 s open
        // nothing, and a press at 30 s opens the ad again.
        main.get().finish();
        main.pause().stop();
        homeKeyAfterASecond();
        clock.advanceTimeBy(29, TimeUnit.SECONDS);
        idle(0);
        homeKey();
        assertEquals(0, adsOpened());
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        idle(0);
        homeKeyAfterASecond();
        assertEquals(1, adsOpened());
    }

    @Test
    public void keepAliveServiceStartsWithTheAppInItsMainProcessOnly() {
        Intent service;
        do {
            // Skips the other services the start launched until Service2 turns up; null means it
            // was never started.
            service = shadowOf(app).getNextStartedService();
        } while (service != null && !Service2.class.getName().equals(service.getComponent().getClassName()));
        assertTrue(service != null);
        // Another process of the app (the manifest's :daemon2) starts none of the app's parts.
        while (shadowOf(app).getNextStartedService() != null) ;
        // Reports the current pid as the :daemon2 process, so this onCreate runs as a process
        // other than the main one.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo(app.getPackageName() + ":daemon2", Process.myPid(), null)));
        app.onCreate();
        assertNull(shadowOf(app).getNextStartedService());
    }

    private void storeUser(String type) {
        ItemInfo row = new ItemInfo();
        row.setItemType(329);
        // The user type sits under datas.user in the label; the wait ends once ABTest has read it
        // back from the table.
        row.setItemLabel("{\"datas\":{\"user\":\"" + type + "\"}}");
        DatabaseManager.getInstance().getDatabase().configDao().insert(row);
        waitFor(() -> ABTest.getInstance().isTestUser(type));
    }

    /** The double-press window is measured on the wall clock. */
    private void homeKeyAfterASecond() {
        sleep(1001);
        homeKey();
    }

    /** Empties the tables and lets every delivery that follows reach the main thread. */
    private static void clearStore() {
        DatabaseManager.getInstance().getDatabase().clearAllTables();
        waitFor(() -> ABTest.getInstance().getUser() == null);
        for (int i = 0; i < 20; i++) {
            idle(20);
            sleep(10);
        }
    }

    private void homeKey() {
        // Sends the broadcast the system sends when Home is pressed, with reason homekey, then
        // runs the looper so receivers get it.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle(0);
    }

    private int adsOpened() {
        int count = 0;
        // Drains every started activity but counts only the home-key ad, so each call sees just
        // the intents since the previous call.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (HomeKeyAdActivity.class.getName().equals(intent.getComponent().getClassName())) {
                count++;
            }
        }
        return count;
    }

    private static int logged(String line) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(StatisticManager.TAG)) {
            // Only an exact match of the whole message counts, so fields in another order or extra
            // text do not.
            count += line.equals(item.msg) ? 1 : 0;
        }
        return count;
    }

    private static void draw(MainActivity main) {
        View screen = main.getWindow().getDecorView();
        // Skips drawing before the first layout, while the decor view has no size yet.
        if (screen.getWidth() > 0) {
            screen.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        }
    }

    private static void idle(long millis) {
        // idleFor moves the main looper's clock on and runs the tasks due in that span; 0 runs
        // only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void waitFor(BooleanSupplier condition) {
        // Allows up to 300 rounds of 50 ms looper time plus a 10 ms real sleep, then asserts.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            idle(50);
            sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
