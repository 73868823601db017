/*
 * Robolectric tests that start MainActivity on an emptied database and reset preferences, then
 * drive the card list, the title button, the drawer rows and the first-start reminder guide
 * through clicks. They check texts, visibilities, started intents and log lines. The static start
 * helper records every controller it builds, and closeScreens tears each one down after every
 * test. settle and waitFor advance the main looper and draw frames until a condition holds,
 * because the list binding and the drawer slide happen in posted work. next and started read the
 * shadow's queue of started intents, and each intent they read is used up.
 */
package com.calnozo.fit.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.calnozo.fit.activity.CourseIntroductionActivity;
import com.calnozo.fit.activity.CourseProgressActivity;
import com.calnozo.fit.activity.FeedBackActivity;
import com.calnozo.fit.activity.MainActivity;
import com.calnozo.fit.activity.ReminderActivity;
import com.calnozo.fit.activity.ReminderGuideActivity;
import com.calnozo.fit.activity.SettingActivity;
import com.calnozo.fit.db.DatabaseManager;
import com.calnozo.fit.engine.repository.DataRepository;
import com.calnozo.fit.entity.holder.TextHolder;
import com.calnozo.fit.entity.model.Course;
import com.calnozo.fit.entity.model.TrainingCamp;
import com.calnozo.fit.entity.prefs.SpManager;
import com.homeworkout.loseweight.butt.absworkout.fitness.workout.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Main screen, title bar and drawer, each run from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

    /**
     * This is static so that the static start helper can record controllers. closeScreens empties
     * it after each test, so no screen outlives its test.
     */
    private static final List<ActivityController<MainActivity>> screens = new ArrayList<>();
    /**
     * This only fills while the test is registered on the default EventBus, which happens only
     * around the reflective scroll in the card test.
     */
    private final List<String> shownCamps = new ArrayList<>();

    /**
     * EventBus delivers TextHolder events here only between register and unregister, so other
     * tests never see these events.
     */
    @Subscribe
    public void onCampShown(TextHolder holder) {
        shownCamps.add(holder.getText());
    }

    @After
    public void closeScreens() {
        for (ActivityController<MainActivity> screen : screens) {
            // Steps the screen through the lifecycle in order before it is dropped.
            screen.pause().stop().destroy();
        }
        screens.clear();
    }

    @Before
    public void freshStore() throws Exception {
        // Empties every table, so each test sees only the camps, courses and flags it stores
        // itself.
        DatabaseManager.getInstance().getDatabase().clearAllTables();
        // SpManager keeps the file opened by an earlier test's app; let it open this app's file.
        Field name = SpManager.class.getDeclaredField("prefsName");
        // getDeclaredField can return a non-public field, so access is opened before the write.
        name.setAccessible(true);
        // The null target works because the field is static. Writing null resets it for every
        // later caller.
        name.set(null, null);
    }

    @Test
    public void mainPageListsStoredCampsAndCoursesUnderTheirTitlesAndCardsOpenThem() throws Exception {
        // The camp has two days with the calories list "120;150". The card is expected to show 120
        // kcal, which is the first entry and not the sum 270.
        TrainingCamp camp = new TrainingCamp();
        camp.setId("camp1");
        camp.setName("Belly camp");
        camp.setDayCount(2);
        camp.setCalList("120;150");
        camp.setTimeList("900;1200");
        DataRepository.getInstance().saveTrainingCamp(camp);
        Course course = new Course();
        course.setId("course1");
        course.setName("Morning stretch");
        // An empty parent id is what places the course under the Courses header rather than under
        // a camp.
        course.setParentId("");
        course.setCalorie(42);
        // The total is 600 seconds, which the card is expected to show as 600 / 60 = "10 min".
        course.setTotalTime(600);
        DataRepository.getInstance().saveCourse(course);

        MainActivity main = start();
        RecyclerView cards = main.findViewById(R.id.rv_main_cards);
        // Four children are expected: the two headers, each followed by its single card.
        waitFor(main, () -> cards.getChildCount() == 4);
        assertEquals("Training camps", text(cards.getChildAt(0), R.id.tv_title));
        assertEquals("Belly camp", text(cards.getChildAt(1), R.id.tv_course_title));
        assertEquals("120 kcal", text(cards.getChildAt(1), R.id.tv_cal));
        assertEquals("Courses", text(cards.getChildAt(2), R.id.tv_title));
        assertEquals("Morning stretch", text(cards.getChildAt(3), R.id.tv_course_title));
        assertEquals("42 kcal", text(cards.getChildAt(3), R.id.tv_cal));
        assertEquals("10 min", text(cards.getChildAt(3), R.id.tv_time));

        // Tapping the camp card is expected to open CourseProgressActivity carrying the whole camp
        // as a parcelable extra. Tapping the course card is expected to open
        // CourseIntroductionActivity.
        cards.getChildAt(1).findViewById(R.id.course_card_root_view).performClick();
        Intent progress = next(main, CourseProgressActivity.class);
        assertEquals("camp1", ((TrainingCamp) progress.getParcelableExtra("key_training_camp")).getId());
        cards.getChildAt(3).findViewById(R.id.course_card_root_view).performClick();
        Intent intro = next(main, CourseIntroductionActivity.class);
        assertEquals("course1", ((Course) intro.getParcelableExtra("key_course")).getId());
        // The click is also expected to log the course name.
        assertTrue(logged("operate=c000_course name=Morning stretch"));

        // Bound again when the list changes, the camp card still reports itself once per scroll.
        course.setId("course2");
        // Saving the same object under a new id adds a fifth item instead of replacing course1, so
        // the list gets one more card.
        DataRepository.getInstance().saveCourse(course);
        // Waiting until no adapter updates are pending makes sure the rebinding is done before the
        // scroll is simulated.
        waitFor(main, () -> cards.getAdapter().getItemCount() == 5 && !cards.hasPendingAdapterUpdates());
        EventBus.getDefault().register(this);
        try {
            // dispatchOnScrollChanged is not public, so it is called by reflection. It notifies
            // every scroll listener on the tree as if the view had scrolled.
            Method scrolled = ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
            scrolled.setAccessible(true);
            scrolled.invoke(cards.getViewTreeObserver());
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // Exactly one event is expected. The rebound camp card must not have added a second
        // listener, and the course cards send none.
        assertEquals(Arrays.asList("Belly camp"), shownCamps);
    }

    @Test
    public void titleButtonOpensTheDrawerAndReportsItAndBackClosesItBeforeLeaving() {
        MainActivity main = start();
        // The red point shows on this first start because freshStore reset the preferences.
        View redPoint = main.getTitleView().getRedPointIv();
        assertEquals(View.VISIBLE, redPoint.getVisibility());

        main.findViewById(R.id.layout_title_left).performClick();
        waitFor(main, main::isDrawerOpen);
        // Opening the drawer from the title is expected to log the side-window event with name 1.
        assertTrue(logged("operate=j000_sidewin name=1"));
        assertEquals(View.GONE, redPoint.getVisibility());
        // The opened flag is written to the preferences file, and that is what keeps the point
        // hidden on later starts.
        assertTrue(SpManager.open("sp_workout_file_name", 0).getBoolean("sp_drawer_opened", false));

        // With the drawer open, the first back only closes it. The second back finishes the
        // screen.
        main.onBackPressed();
        waitFor(main, () -> !main.isDrawerOpen());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());

        // The title's red point stays away once the drawer has been opened.
        assertEquals(View.GONE, start().getTitleView().getRedPointIv().getVisibility());
    }

    @Test
    public void drawerRowsOpenRemindersFeedbackAndSettings() {
        MainActivity main = start();
        // Rows 0, 1 and 2 are expected to be reminders, feedback and settings. next is called
        // after each click because it uses up the intents it reads.
        row(main, 0).performClick();
        next(main, ReminderActivity.class);
        row(main, 1).performClick();
        next(main, FeedBackActivity.class);
        row(main, 2).performClick();
        next(main, SettingActivity.class);
        // Each row click is expected to log its own operate name with param 2.
        assertTrue(logged("operate=c000_reminder name= param=2"));
        assertTrue(logged("operate=c000_feedback name= param=2"));
        assertTrue(logged("operate=c000_setting name= param=2"));
    }

    @Test
    public void reminderRowShowsItsRedPointUntilFirstVisitedThenNeverAgain() {
        MainActivity main = start();
        // On a fresh start, only the reminder row carries a red point.
        assertEquals(View.VISIBLE, row(main, 0).findViewById(R.id.iv_drawer_red_point).getVisibility());
        assertEquals(View.GONE, row(main, 1).findViewById(R.id.iv_drawer_red_point).getVisibility());
        assertEquals(View.GONE, row(main, 2).findViewById(R.id.iv_drawer_red_point).getVisibility());

        // Visiting another row must leave the reminder point in place.
        row(main, 1).performClick();
        settle(main);
        assertEquals(View.VISIBLE, row(main, 0).findViewById(R.id.iv_drawer_red_point).getVisibility());
        row(main, 0).performClick();
        settle(main);
        assertEquals(View.GONE, row(main, 0).findViewById(R.id.iv_drawer_red_point).getVisibility());

        // A new screen reads the stored visit, so the point stays hidden after a restart.
        MainActivity again = start();
        assertEquals(View.GONE, row(again, 0).findViewById(R.id.iv_drawer_red_point).getVisibility());
    }

    @Test
    public void reminderGuideOpensOnTheFirstStartOnly() {
        // The first start with fresh preferences must launch the guide. started then drains every
        // intent of the second start.
        next(start(), ReminderGuideActivity.class);
        List<String> second = started(start());
        // The list of started classes serves as the failure message.
        assertFalse(second.toString(), second.contains(ReminderGuideActivity.class.getName()));
    }

    private static MainActivity start() {
        // setup moves the activity through create, start and resume. settle then lets its posted
        // work and first frames run.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        screens.add(screen);
        MainActivity main = screen.get();
        settle(main);
        return main;
    }

    private static View row(MainActivity main, int position) {
        RecyclerView drawer = main.findViewById(R.id.drawer_recycler_view);
        // Waits for all three drawer rows to be bound. getChildAt indexes the laid-out children,
        // so a position counts only visible rows.
        waitFor(main, () -> drawer.getChildCount() == 3);
        return drawer.getChildAt(position);
    }

    /** Lets posted work run and the screen draw a few frames (the drawer slides while drawing). */
    private static void settle(MainActivity main) {
        View screen = main.getWindow().getDecorView();
        // One 480 by 800 bitmap is reused for every frame. Ten rounds of 50 ms give 500 ms of
        // looper time per call.
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Before layout the decor view has no width, so drawing is skipped until it has been
            // measured.
            if (screen.getWidth() > 0) {
                screen.draw(new Canvas(bitmap));
            }
        }
    }

    private static void waitFor(MainActivity main, BooleanSupplier condition) {
        // This runs at most 200 rounds, each with 500 ms of looper time and a 10 ms real sleep,
        // about 100 s simulated and 2 s real. The sleep gives work on other threads real time to
        // finish.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            settle(main);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt turns into a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        // This final check fails the test when the condition never held within the rounds.
        assertTrue(condition.getAsBoolean());
    }

    /** Returns the next started screen of the given class; others started meanwhile are skipped. */
    private static Intent next(MainActivity main, Class<?> screen) {
        ShadowActivity shadow = shadowOf(main);
        // getNextStartedActivity removes each intent it returns, so intents skipped here are gone
        // for later calls.
        for (Intent intent = shadow.getNextStartedActivity(); intent != null; intent = shadow.getNextStartedActivity()) {
            // Screens are matched by the class name in the intent's component.
            if (intent.getComponent().getClassName().equals(screen.getName())) {
                return intent;
            }
        }
        throw new AssertionError(screen.getSimpleName() + " not started");
    }

    private static List<String> started(MainActivity main) {
        List<String> names = new ArrayList<>();
        // Drains the whole queue, so a later next on this screen finds nothing.
        for (Intent intent = shadowOf(main).getNextStartedActivity(); intent != null;
                intent = shadowOf(main).getNextStartedActivity()) {
            names.add(intent.getComponent().getClassName());
        }
        return names;
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    private static boolean logged(String line) {
        // ShadowLog keeps the messages logged during the test, and a substring match is enough.
        // Entries without a message are skipped.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains(line)) {
                return true;
            }
        }
        return false;
    }
}
