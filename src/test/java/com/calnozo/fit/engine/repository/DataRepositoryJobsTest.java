/*
 * Robolectric tests of DataRepository's storage jobs: ordered reads by parent path, replacement of
 * rows with the same key, reminders, config rows parsed into objects or null, and the app carrying
 * on after initData stops early. Each test saves through the repository or its DAOs, calls drain()
 * so the background worker has run the writes, and then reads. Reads are either plain getters or
 * LiveData, which await watches like a screen while idling the main looper. Tables are emptied
 * before and after every test, and the main looper is idled on the way out so lasting observers
 * settle.
 */
package com.calnozo.fit.engine.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.os.Looper;
import android.os.Parcel;

import com.calnozo.fit.db.DatabaseManager;
import com.calnozo.fit.entity.config.BaseConfigResponse;
import com.calnozo.fit.entity.model.Action;
import com.calnozo.fit.entity.model.BaseSportItem;
import com.calnozo.fit.entity.model.Course;
import com.calnozo.fit.entity.model.Reminder;
import com.calnozo.fit.entity.model.TrainingCamp;
import com.calnozo.fit.entity.model.TrainingDay;
import com.calnozo.fit.entity.remote.ItemInfo;
import com.calnozo.fit.entity.remote.RemoteConfig;
import com.calnozo.fit.utils.ThreadUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * The data layer's jobs, on data stored through DataRepository after the app has started.
 */
@RunWith(RobolectricTestRunner.class)
public class DataRepositoryJobsTest {

    /**
     * The singleton whose saves, getters and observe* LiveData are under test.
     */
    private DataRepository repo;

    @Before
    public void setUp() throws Exception {
        // Finishes writes that are still queued before the tables are emptied.
        drain();
        // The database outlives one test's app, so every test starts from empty tables.
        DatabaseManager.getInstance().getDatabase().clearAllTables();
        repo = DataRepository.getInstance();
    }

    @After
    public void tearDown() throws Exception {
        drain();
        DatabaseManager.getInstance().getDatabase().clearAllTables();
        // What observes the tables for good (ABTest) takes the change before the looper is reset;
        // a dropped delivery would leave its LiveData stuck for the next test classes.
        for (int i = 0; i < 20; i++) {
            // Twenty rounds of a 10 ms sleep and an idle give background deliveries about 200 ms
            // to reach the main looper.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void storedItemsComeBackByParentPathInOrder() throws Exception {
        // Rows are saved out of order, and the read-backs show them sorted by the order field.
        repo.saveTrainingCamp(camp("c2", 1));
        repo.saveTrainingCamp(camp("c1", 0));
        repo.saveTrainingDay(day("d2", "c1", 1));
        repo.saveTrainingDay(day("d1", "c1", 0));
        repo.saveTrainingDay(day("e1", "c2", 0));
        // Parent paths join ids: a day's course uses "camp/day", a top course uses "", and its
        // actions use "/course".
        repo.saveCourse(course("b", "c1/d1", 1));
        repo.saveCourse(course("a", "c1/d1", 0));
        repo.saveCourse(course("z", "c1/d2", 0));
        repo.saveCourse(course("t2", "", 1));
        repo.saveCourse(course("t1", "", 0));
        repo.database.trainingDao().insert(action("x1", "/t1", 1));
        repo.database.trainingDao().insert(action("x0", "/t1", 0));
        // The action of a day's course is found under "c1/d1/a", that is, camp, day and course.
        repo.database.trainingDao().insert(action("y0", "c1/d1/a", 0));
        drain();

        // Taking any value returns the first one delivered, since the rows were already written.
        assertEquals("a,b", ids(await(repo.observeCourses("c1/d1"), v -> true)));
        assertEquals("t1,t2", ids(repo.getTopCourses()));
        assertEquals("x0,x1", ids(await(repo.observeActions("/t1"), v -> true)));
        assertEquals("y0", ids(await(repo.observeActions("c1/d1/a"), v -> true)));
        assertEquals("d1,d2", ids(await(repo.observeTrainingDays("c1"), v -> true)));
        assertEquals("c1,c2", ids(await(repo.observeTrainingCamps(), v -> true)));
        assertEquals("c1,c2", ids(repo.getTrainingCamps()));
        assertEquals("c2", await(repo.observeTrainingCamp("c2"), v -> true).getId());
    }

    @Test
    public void laterSavesReplaceTheRowOfTheSameKey() throws Exception {
        repo.saveTrainingCamp(camp("c1", 0));
        repo.saveCourse(course("t1", "", 0));
        drain();

        // A screen that watches the camp sees it started; an unknown id changes nothing.
        repo.startTrainingCamp("unknown");
        // An unknown id leaves the table as it was; only c1 is marked started.
        repo.startTrainingCamp("c1");
        // Waits past any earlier delivery until the watched camp shows it has started.
        TrainingCamp started = await(repo.observeTrainingCamp("c1"), v -> v != null && v.isStarted());
        assertEquals("c1", started.getId());
        drain();
        // Starting replaced the camp row instead of adding a new one.
        assertEquals(1, repo.getTrainingCamps().size());

        // A course read back travels to a screen in a Parcel, is finished there and saved again.
        Course stored = repo.getTopCourses().get(0);
        // A write and read round trip through a Parcel gives a separate copy of the course, as a
        // screen would receive it.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(stored, 0);
        parcel.setDataPosition(0);
        Course travelled = parcel.readParcelable(Course.class.getClassLoader());
        parcel.recycle();
        // finish() takes the finish count from 0 to 1 on the copy.
        travelled.finish();
        repo.saveCourse(travelled);
        drain();
        List<Course> top = repo.getTopCourses();
        assertEquals(1, top.size());
        assertEquals(1, top.get(0).getFinishCount());
        // The saved copy kept the stored database key, so it replaced the row: still one top
        // course, now finished once.
        assertEquals(stored.getDatabaseKey(), top.get(0).getDatabaseKey());
    }

    @Test
    public void remindersAreSavedListedFetchedAndDeleted() throws Exception {
        // Reminders come from a Calendar's hour and minute, read back as hhmm: 7:30 is 730 and
        // 20:00 is 2000.
        Reminder morning = new Reminder(calendar(1_000_000L, 7, 30));
        Reminder evening = new Reminder(calendar(2_000_000L, 20, 0));
        repo.saveReminder(evening);
        repo.saveReminder(morning);
        drain();

        // Listed by time, morning first, although evening was saved first.
        List<Reminder> listed = await(repo.observeReminders(), v -> v.size() == 2);
        assertEquals(730, listed.get(0).getTime());
        assertEquals(2000, listed.get(1).getTime());

        Reminder stored = repo.getReminder(morning.getId());
        stored.setEnable(false);
        // Saving a fetched reminder updates it in place, so there are still two.
        repo.saveReminder(stored);
        drain();
        assertFalse(repo.getReminder(morning.getId()).isEnable());
        assertEquals(2, repo.getReminders().size());

        repo.deleteReminder(stored);
        drain();
        // After the delete that id fetches null, and the other reminder is untouched.
        assertNull(repo.getReminder(morning.getId()));
        assertEquals(1, repo.getReminders().size());
        assertTrue(repo.getReminder(evening.getId()).isEnable());
    }

    @Test
    public void configRowsAreObservedParsedOrNull() throws Exception {
        // With no config rows stored, both observers deliver null.
        assertNull(await(repo.observeAbTestData(), v -> true));
        assertNull(await(repo.observeBaseConfig(), v -> true));

        AbTestResponseHandler handler = new AbTestResponseHandler(repo);
        handler.onAbTestResponse("{\"datas\":{\"infos_497\":{\"cfgs\":[{\"switch\":1}]}}}");
        // Idling runs any work the handler posted to the main looper before the value is awaited.
        shadowOf(Looper.getMainLooper()).idle();
        RemoteConfig config = await(repo.observeAbTestData(), v -> v != null);
        assertEquals(1, config.getData().getConfig497().getSwitchConfigs().get(0).getSwitchState());

        // A truncated response turns the observed AB-test data back into null.
        handler.onAbTestResponse("{\"datas\":{\"infos_497\":");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(await(repo.observeAbTestData(), v -> true));

        // The base config is parsed from the label of a config row of type 1572.
        storeBaseConfig("{\"rate_us\":1,\"rate_dialog\":0}");
        BaseConfigResponse base = await(repo.observeBaseConfig(), v -> v != null);
        assertTrue(base.isRateUsEnabled());
        assertFalse(base.isRateDialogEnabled());

        // An empty label and a non-JSON label both give null rather than a failure.
        storeBaseConfig("");
        assertNull(await(repo.observeBaseConfig(), v -> true));
        storeBaseConfig("rate_us");
        assertNull(await(repo.observeBaseConfig(), v -> true));
    }

    @Test
    public void initDataStopsAtTheHiddenListAndTheAppGoesOn() throws Exception {
        // SportApp started initData; its background task has ended once the queue is drained.
        drain();
        // Logs show initData began, then stopped at the missing course-list decoder without
        // reaching its finish message.
        assertTrue(logged("<initData> start decrypt:0"));
        assertTrue(logged("course list decoder not available"));
        assertFalse(logged("<initData> finish decrypt"));

        // Saves and reads still work after that early stop.
        repo.saveTrainingCamp(camp("c1", 0));
        drain();
        assertEquals("c1", ids(repo.getTrainingCamps()));
        assertNotNull(await(repo.observeTrainingCamp("c1"), v -> true));
    }

    private void storeBaseConfig(String label) {
        // Writes the row directly through configDao, bypassing the repository's save path; the
        // label carries the raw JSON.
        ItemInfo itemInfo = new ItemInfo();
        itemInfo.setItemType(1572);
        itemInfo.setItemLabel(label);
        repo.database.configDao().insert(itemInfo);
    }

    private static boolean logged(String text) {
        // Searches every tag's messages and skips entries with no message.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Waits until every save handed to the background worker so far has run. */
    private static void drain() throws InterruptedException {
        final CountDownLatch latch = new CountDownLatch(1);
        ThreadUtils.runInBackground(latch::countDown);
        // A 10-second wait fails the test if the worker is stuck.
        assertTrue(latch.await(10, TimeUnit.SECONDS));
    }

    /** Observes like a screen and returns the first delivered value that matches. */
    private static <T> T await(LiveData<T> live, Predicate<T> until) throws InterruptedException {
        final List<T> seen = new ArrayList<>();
        Observer<T> observer = seen::add;
        live.observeForever(observer);
        try {
            // Up to 500 rounds of idling plus 10 ms, about 5 seconds. Only the latest value is
            // tested, so a matching value that a newer one has replaced does not count.
            for (int i = 0; i < 500; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (!seen.isEmpty() && until.test(seen.get(seen.size() - 1))) {
                    return seen.get(seen.size() - 1);
                }
                Thread.sleep(10);
            }
            throw new AssertionError("no matching value, saw " + seen);
        } finally {
            // Removes the observer whatever the outcome, so it does not keep receiving changes in
            // later tests.
            live.removeObserver(observer);
        }
    }

    private static String ids(List<? extends BaseSportItem> items) {
        // Joins ids in list order, for example "a,b", so ordering can be checked as a single
        // string.
        return items.stream().map(BaseSportItem::getId).collect(Collectors.joining(","));
    }

    private static Calendar calendar(long millis, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // Starts from the given instant and overrides only the hour and minute, in the default
        // time zone.
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        return calendar;
    }

    /**
     * Sets the name to the id, so the items need no separate names.
     */
    private static <T extends BaseSportItem> T item(T item, String id, int order) {
        item.setId(id);
        item.setName(id);
        item.setOrder(order);
        return item;
    }

    private static TrainingCamp camp(String id, int order) {
        return item(new TrainingCamp(), id, order);
    }

    private static TrainingDay day(String id, String campId, int order) {
        TrainingDay day = item(new TrainingDay(), id, order);
        day.setTrainingCampId(campId);
        return day;
    }

    private static Course course(String id, String parentId, int order) {
        Course course = item(new Course(), id, order);
        course.setParentId(parentId);
        return course;
    }

    private static Action action(String id, String parentId, int order) {
        Action action = item(new Action(), id, order);
        action.setParentId(parentId);
        return action;
    }
}
