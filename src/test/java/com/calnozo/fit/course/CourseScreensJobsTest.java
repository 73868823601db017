/*
 * Robolectric tests that drive the course screens through a real app database: the training-camp
 * progress screen, a day's action list, the course introduction and description screens, and the
 * action detail screen. Each test first stores rows through the DataRepository singleton or the
 * training DAO. It then calls drain() so the background writes land, and starts screens from a
 * blank host Activity through their static start methods. It picks up each started intent from the
 * host's shadow and opens it as a real screen, with waitUntil pumping the main looper until lists
 * fill. Assertions compare '|'-joined view texts, extras of the next started intents, and messages
 * logged under the "Statistic" tag. Every opened controller is kept so tearDown can destroy it.
 */
package com.calnozo.fit.course;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.net.Uri;
import android.os.*;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.*;

import com.calnozo.fit.activity.*;
import com.calnozo.fit.db.*;
import com.calnozo.fit.engine.repository.DataRepository;
import com.calnozo.fit.entity.holder.TextPair;
import com.calnozo.fit.entity.model.*;
import com.calnozo.fit.utils.ThreadUtils;
import com.homeworkout.loseweight.butt.absworkout.fitness.workout.R;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.*;

/** Jobs 10-14: camp progress, day actions, course introduction and description, action detail. */
@RunWith(RobolectricTestRunner.class)
public class CourseScreensJobsTest {

    /**
     * Holds each controller that open() builds, so tearDown can pause, stop and destroy every
     * screen a test created.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Counts the TextPair events received while this test is registered on the EventBus; only the
     * action-detail test registers.
     */
    private int downloads;
    private DataRepository repo;
    private AppDatabase db;
    private TrainingDao dao;
    /**
     * Base URL of the local HTTP server, set only by the action-detail test before it stores
     * actions; elsewhere it is null, and string concatenation turns it into the text "null".
     */
    private String video;
    /**
     * Blank launcher Activity: screens are started from it, and the intents they send are read
     * back from its shadow.
     */
    private Activity host;

    /**
     * EventBus delivers each posted TextPair here; the action-detail test waits until this count
     * reaches 1, together with the player starting.
     */
    @Subscribe
    public void onDownloaded(TextPair pair) {
        downloads++;
    }

    @Before
    public void setUp() throws Exception {
        // Lets background writes queued by an earlier test finish first, so none lands after the
        // tables are emptied.
        drain();
        db = DatabaseManager.getInstance().getDatabase();
        db.clearAllTables();
        dao = db.trainingDao();
        repo = DataRepository.getInstance();
        host = open(Activity.class, null);
    }

    @After
    public void tearDown() {
        // Destroys the screens in the order they were opened.
        screens.forEach(c -> c.pause().stop().destroy());
    }

    @Test
    public void campShowsProgressAndStartsItsCurrentDay() throws Exception {
        // Three days with one finished gives 2 days left and 1/3 shown as 33%, so day 2 is the
        // current day.
        CourseProgressActivity screen = openCamp(storeCamp(3, 1));
        assertEquals("2 days left|33%|Start day 2|", texts(screen, R.id.tv_days_left, R.id.tv_progress, R.id.tv_bottom_btn));
        RecyclerView days = screen.findViewById(R.id.course_progress_recycle_view);
        assertEquals("Day 1", text(days.getChildAt(0), R.id.tv_day_num));
        assertEquals(View.VISIBLE, days.getChildAt(0).findViewById(R.id.iv_day_finished).getVisibility());
        assertEquals(View.INVISIBLE, days.getChildAt(1).findViewById(R.id.iv_day_finished).getVisibility());

        screen.findViewById(R.id.tv_bottom_btn).performClick();
        assertEquals("d2", trainedDay(screen));
        // The tap is also logged under the Statistic tag with the camp name.
        assertLogged("c000_go_action name=Flat belly param=3");
    }

    @Test
    public void daysLeftProgressAndCurrentDayAtStartMiddleAndEnd() throws Exception {
        // {finished days, days left|percent|button, trained day}
        Object[][] cases = {{0, "3 days left|0%|Start day 1|", "d1"}, {2, "1 day left|66%|Start day 3|", "d3"},
                {3, "0 day left|100%|Start day 3|", "d1"}};
        for (Object[] c : cases) {
            // Each case stores the same ids c1 and d1..d3 again, so the tables are emptied between
            // cases.
            db.clearAllTables();
            CourseProgressActivity screen = openCamp(storeCamp(3, (Integer) c[0]));
            assertEquals(c[1], texts(screen, R.id.tv_days_left, R.id.tv_progress, R.id.tv_bottom_btn));
            screen.findViewById(R.id.tv_bottom_btn).performClick();
            assertEquals(c[2], trainedDay(screen));
        }
    }

    @Test
    public void dayRowListsItsActionsAndItsButtonStartsTraining() throws Exception {
        // With no day finished, the second row is d2, the only day that storeCamp gives a course
        // with actions.
        CourseProgressActivity camp = openCamp(storeCamp(3, 0));
        ((RecyclerView) camp.findViewById(R.id.course_progress_recycle_view)).getChildAt(1).performClick();
        // The day screen is started for a result; this intent is reused below to hand that result
        // back to the camp.
        Intent dayIntent = shadowOf(camp).getNextStartedActivityForResult().intent;
        ActionListActivity list = open(ActionListActivity.class, dayIntent);
        RecyclerView rows = list.findViewById(R.id.action_list_recycle_view);
        // Action rows fill in asynchronously, so the loop waits for both rows.
        waitUntil(() -> rows.getChildCount() == 2);
        assertEquals("Day 2", text(list.getTitleView(), R.id.tv_title_content));
        // The title follows the tapped day, while the button names the camp's current day, which
        // is still day 1.
        assertEquals("Start day 1", text(list, R.id.btn_bottom));
        // The first action is timed (type 0, 30 total) and shows 30".
        assertEquals("Jumping jacks|30\"|", texts(rows.getChildAt(0), R.id.tv_action_name, R.id.tv_action_amount));
        // The second is counted (type 1, total 30, 5 per repetition, symmetric) and shows x12.
        assertEquals("x12", text(rows.getChildAt(1), R.id.tv_action_amount));

        rows.getChildAt(1).performClick();
        Intent detail = shadowOf(list).getNextStartedActivityForResult().intent;
        // The detail screen gets the index of the tapped row.
        assertEquals(1, detail.getIntExtra("key_position", -1));
        assertLogged("c000_action_action name=Lunges");

        // The button closes the list with RESULT_OK. Feeding that result back to the camp makes it
        // start training its current day, d1.
        list.findViewById(R.id.btn_bottom).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        shadowOf(camp).receiveResult(dayIntent, Activity.RESULT_OK, null);
        assertEquals("d1", trainedDay(camp));
        assertLogged("c000_go_action name=Flat belly param=4");
    }

    @Test
    public void courseShowsItsDetailsActionsAndIntroductionAndStartsTraining() throws Exception {
        CourseIntroductionActivity intro = openCourse();
        // The stored total time of 150 is shown as 2.
        assertEquals("Morning|42|2|Easy|Wake up|Mat|3 actions|", texts(intro, R.id.tv_course_name, R.id.tv_cal, R.id.tv_time,
                R.id.tv_level, R.id.tv_introduction, R.id.tv_equipment, R.id.tv_action_count));
        RecyclerView rows = intro.findViewById(R.id.recycle_view);
        assertEquals("Squats", text(rows.getChildAt(2), R.id.tv_action_name));

        intro.findViewById(R.id.tv_start).performClick();
        // Start passes every stored action of the course, all 3, in one list extra.
        assertEquals(3, shadowOf(intro).getNextStartedActivityForResult().intent.getParcelableArrayListExtra("key_action_list").size());
        assertLogged("c000_start_action name=Morning param= source=13");

        intro.findViewById(R.id.layout_introduction).performClick();
        assertLogged("c000_course_introduction name=Morning");
        TextView text = open(CourseDescriptionActivity.class, shadowOf(intro).getNextStartedActivity()).findViewById(R.id.tv_introduction);
        // The long introduction "<title>Why</title><br>Stretch." is rendered as two lines.
        // Trimming drops surrounding whitespace.
        assertEquals("Why\nStretch.", text.getText().toString().trim());
        // The first 3 characters, the title "Why", carry a size span.
        assertEquals(1, ((Spanned) text.getText()).getSpans(0, 3, AbsoluteSizeSpan.class).length);
    }

    @Test
    public void actionDetailFetchesAndPlaysPagesLinksAndStartsTraining() throws Exception {
        // The video comes from a local server through FileDownloader's service.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // Every path answers with the same 4 bytes, so each action's video URL can be downloaded.
        server.createContext("/", x -> {
            x.sendResponseHeaders(200, 4);
            x.getResponseBody().write(new byte[]{1, 2, 3, 4});
            x.close();
        });
        server.start();
        video = "http://localhost:" + server.getAddress().getPort() + "/";
        // Creates the downloader's service in this process and returns its binder for any bind to
        // that component, so downloads run inside the test.
        IBinder binder = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get().onBind(new Intent());
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(host, FileDownloadService.SeparateProcessService.class), binder);
        EventBus.getDefault().register(this);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records the shadow of each MediaPlayer as it is created, so the first one can be checked
        // after the screen opens.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // The first action's video is expected to be cached under its id, a1.
        String cached = host.getCacheDir() + "/a1";
        DataSource source = DataSource.toDataSource(host, Uri.parse(cached));
        // The player can open the cached video only once its download has finished.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> ds.equals(source) && new File(cached).exists() ? new ShadowMediaPlayer.MediaInfo(1000, 0) : null);
        CourseIntroductionActivity intro = openCourse();
        ((RecyclerView) intro.findViewById(R.id.recycle_view)).getChildAt(0).performClick();
        ActionDetailActivity detail = open(ActionDetailActivity.class, shadowOf(intro).getNextStartedActivityForResult().intent);

        assertEquals("1/|3|Jumping jacks|", texts(detail, R.id.tv_action_index_1, R.id.tv_action_index_2, R.id.tv_action_name));
        // On the first action there is no previous arrow, only a next arrow.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.iv_previous).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_next).getVisibility());
        // Waits for both the download event and playback of the cached file.
        waitUntil(() -> downloads == 1 && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(source, players.get(0).getDataSource());
        EventBus.getDefault().unregister(this);
        server.stop(0);
        // Stops the server only after the wait; the cached file holds the 4 bytes it served.
        assertEquals(4, new File(cached).length());

        // Each next tap moves one action: 1 to 2, then 2 to 3, where the next arrow hides.
        detail.findViewById(R.id.iv_next).performClick();
        assertEquals("2/", text(detail, R.id.tv_action_index_1));
        detail.findViewById(R.id.iv_next).performClick();
        assertEquals("Squats", text(detail, R.id.tv_action_name));
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.iv_next).getVisibility());
        assertLogged("c000_action_switch name= param=2");
        // Going back from action 3 shows action 2 again.
        detail.findViewById(R.id.iv_previous).performClick();
        assertEquals("2/", text(detail, R.id.tv_action_index_1));

        detail.findViewById(R.id.iv_video).performClick();
        // The video icon opens the current action's YouTube URL, which here is the second action,
        // Lunges.
        assertEquals("https://youtube.example/a2", shadowOf(detail).getNextStartedActivity().getDataString());
        assertLogged("c000_youtube name=Lunges param= source=11");
        detail.findViewById(R.id.tv_start).performClick();
        Intent train = shadowOf(detail).getNextStartedActivityForResult().intent;
        // Training started from the detail screen begins with a1, not with the action on screen.
        assertEquals("a1", ((Action) train.getParcelableArrayListExtra("key_action_list").get(0)).getId());
        assertLogged("c000_start_action name=Morning param= source=11");
    }

    /**
     * Stores camp c1 with dayCount days d1.., of which the first `finished` are marked finished.
     * Only day d2 gets a course, k2 under parent "c1/d2", holding 2 actions under "c1/d2/k2". It
     * returns the camp read back from the repository after drain(), so the caller gets the stored
     * row.
     */
    private TrainingCamp storeCamp(int dayCount, int finished) throws Exception {
        TrainingCamp camp = new TrainingCamp();
        camp.setId("c1");
        camp.setName("Flat belly");
        camp.setDayCount(dayCount);
        camp.setFinishedDays(finished);
        repo.saveTrainingCamp(camp);
        for (int i = 0; i < dayCount; i++) {
            TrainingDay day = new TrainingDay();
            day.setId("d" + (i + 1));
            day.setOrder(i);
            day.setTrainingCampId("c1");
            day.setFinished(i < finished);
            repo.saveTrainingDay(day);
        }
        Course c = new Course();
        c.setId("k2");
        c.setParentId("c1/d2");
        repo.saveCourse(c);
        storeActions("c1/d2/k2", 2);
        drain();
        return repo.getTrainingCamps().get(0);
    }

    /**
     * Adds up to three actions, one per name; a count above 3 runs past the names array. Action 0
     * is timed (type 0); the others are type 1 with 5 per repetition, and only the second is
     * symmetric. Each video URL is the server base plus the action id.
     */
    private void storeActions(String parentId, int count) {
        String[] names = {"Jumping jacks", "Lunges", "Squats"};
        for (int i = 0; i < count; i++) {
            Action a = new Action();
            a.setId("a" + (i + 1));
            a.setName(names[i]);
            a.setOrder(i);
            a.setParentId(parentId);
            a.setActionType(i == 0 ? 0 : 1);
            a.setTotalTime(30);
            a.setPerTime(i == 0 ? 0 : 5);
            a.setIsSymmetry(i == 1 ? 1 : 0);
            a.setVideoUrl(video + "a" + (i + 1));
            a.setYoutubeUrl("https://youtube.example/a" + (i + 1));
            a.setIntroduction("Keep going.");
            dao.insert(a);
        }
    }

    private CourseProgressActivity openCamp(TrainingCamp camp) throws Exception {
        CourseProgressActivity.start(host, 1, camp);
        // The camp screen is started for a result from the host, so that intent is popped from the
        // host's shadow.
        CourseProgressActivity screen = open(CourseProgressActivity.class, shadowOf(host).getNextStartedActivityForResult().intent);
        // Waits until the day list shows one row per camp day.
        waitUntil(() -> ((RecyclerView) screen.findViewById(R.id.course_progress_recycle_view)).getChildCount() == camp.getDayCount());
        return screen;
    }

    /**
     * Stores top-level course k1, whose parent path is empty, with 3 actions under "/k1". It opens
     * the introduction screen with the course read back from getTopCourses and waits for all 3
     * action rows.
     */
    private CourseIntroductionActivity openCourse() throws Exception {
        Course c = new Course();
        c.setId("k1");
        c.setParentId("");
        c.setName("Morning");
        c.setCalorie(42);
        c.setTotalTime(150);
        c.setLevel("Easy");
        c.setShortIntroduction("Wake up");
        c.setLongIntroduction("<title>Why</title><br>Stretch.");
        c.setEquipment("Mat");
        repo.saveCourse(c);
        storeActions("/k1", 3);
        drain();
        CourseIntroductionActivity.start(host, repo.getTopCourses().get(0));
        CourseIntroductionActivity intro = open(CourseIntroductionActivity.class, shadowOf(host).getNextStartedActivity());
        waitUntil(() -> ((RecyclerView) intro.findViewById(R.id.recycle_view)).getChildCount() == 3);
        return intro;
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the screen through create, start and resume, so views exist when it
        // returns.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    private static String trainedDay(Activity screen) {
        // Reads the training day sent with the next result-requesting intent. The shadow removes
        // that intent from its queue, so each call sees a newer start.
        return ((TrainingDay) shadowOf(screen).getNextStartedActivityForResult().intent.getParcelableExtra("key_training_day")).getId();
    }

    private static void assertLogged(String event) {
        // Passes if any Statistic message logged so far contains the text, wherever it appears in
        // the message.
        assertTrue(event, ShadowLog.getLogsForTag("Statistic").stream().anyMatch(item -> item.msg.contains(event)));
    }

    private static String text(Object root, int id) {
        // Accepts an Activity or a View as the root, so rows and screens share one lookup.
        View view = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static String texts(Object root, int... ids) {
        StringBuilder b = new StringBuilder();
        for (int id : ids) {
            // Each text is followed by '|', so three ids give "a|b|c|".
            b.append(text(root, id)).append('|');
        }
        return b.toString();
    }

    /**
     * Posts a no-op task to ThreadUtils' background worker and fails if it has not run within 5
     * seconds.
     */
    private static void drain() throws Exception {
        CountDownLatch latch = new CountDownLatch(1);
        ThreadUtils.runInBackground(latch::countDown);
        assertTrue(latch.await(5, TimeUnit.SECONDS));
    }

    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Polls up to 250 times, sleeping 20 ms in real time and advancing the main looper by 20
        // ms, about 5 seconds in all. The final check fails the test if the condition never held.
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.call());
    }
}
