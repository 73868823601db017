package com.calnozo.fit.train;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.arch.lifecycle.LiveData;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.*;

import com.calnozo.fit.activity.*;
import com.calnozo.fit.db.*;
import com.calnozo.fit.engine.misc.*;
import com.calnozo.fit.engine.repository.DataRepository;
import com.calnozo.fit.engine.tts.TtsSpeaker;
import com.calnozo.fit.entity.holder.DurationHolder;
import com.calnozo.fit.entity.model.*;
import com.calnozo.fit.entity.prefs.SpManager;
import com.calnozo.fit.utils.ThreadUtils;
import com.homeworkout.loseweight.butt.absworkout.fitness.workout.R;

import org.greenrobot.eventbus.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.*;
import java.util.concurrent.*;

/**
 * Training (prepare, train, pause, exit, result) from the app's start, on courses stored through
 * DataRepository.
 */
@RunWith(RobolectricTestRunner.class)
public class TrainingJobsTest {

    private final List<Integer> exitCodes = new ArrayList<>();
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private ShadowMediaPlayer tone;
    private TrainingDao dao;
    private Activity host;
    private int weekMinutes;
    private Intent pauseIntent;

    @Subscribe
    public void onExit(DurationHolder holder) {
        exitCodes.add(holder.getDuration());
    }

    @Before
    public void setUp() throws Exception {
        drain();
        DatabaseManager.getInstance().getDatabase().clearAllTables();
        dao = DatabaseManager.getInstance().getDatabase().trainingDao();
        EventBus.getDefault().register(this);
        // What MainActivity does at its start: speech engine and tone.
        TtsSpeaker.getInstance().shutdown();
        TtsSpeaker.getInstance().init();
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        SoundPlayer.getInstance().release();
        // Every media (tone and action videos) plays for 100 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        SoundPlayer.getInstance().prepare();
        tone = players.get(players.size() - 1);
        idle(0);
        SpManager.open("sp_workout_file_name", 0);
        weekMinutes = ActionStats.getWeekFinishedMinutes();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void trainsACourseFromPrepareToResult() throws Exception {
        Course course = storedCourse(90, action("a1", "Jumping Jacks", 0, 5, 0, 0, 10), action("a2", "Lunges", 1, 6, 2, 1, 3));
        TrainActivity train = startCourse(course);
        View prepare = train.findViewById(R.id.prepare_view);
        assertEquals(View.VISIBLE, prepare.getVisibility());
        assertEquals("First", text(prepare, R.id.tv_action_flag));
        assertEquals("Jumping Jacks", text(prepare, R.id.tv_action_name));
        assertEquals("5\"", text(prepare, R.id.tv_action_time));
        assertEquals("Ready to go", text(prepare, R.id.tv_time_count_down_title));
        assertTrue(spoken().contains("Ready to go, start with Jumping Jacks,5 seconds"));
        idle(8000);
        assertEquals(" 2\"", text(prepare, R.id.pb_time_count_down));
        assertTrue(spoken().containsAll(Arrays.asList("Three", "Two")));

        prepare.findViewById(R.id.tv_time_count_down_skip).performClick();
        idle(0);
        View training = train.findViewById(R.id.training_view);
        assertEquals(View.VISIBLE, training.getVisibility());
        assertEquals(View.GONE, prepare.getVisibility());
        assertEquals("0/5\"", text(training, R.id.tv_time_count_down));
        assertEquals(ShadowMediaPlayer.State.STARTED, tone.getState());
        idle(2000);
        assertEquals("2/5\"", text(training, R.id.tv_time_count_down));
        assertEquals(600, section(train, 0).getProgress());

        idle(3600);
        assertEquals(View.VISIBLE, prepare.getVisibility());
        assertEquals("Next", text(prepare, R.id.tv_action_flag));
        assertEquals("x6", text(prepare, R.id.tv_action_time));
        assertTrue(spoken().contains("Take a rest, next Lunges,6 times"));
        assertEquals(1000, section(train, 0).getProgress());
        idle(4400);
        assertEquals("1/6", text(training, R.id.tv_time_count_down));
        idle(1000);
        assertEquals("2/6", text(training, R.id.tv_time_count_down));
        assertTrue(spoken().containsAll(Arrays.asList("1", "2")));
        idle(6000);

        assertTrue(train.isFinishing());
        assertTrue(exitCodes.isEmpty());
        Intent result = shadowOf(train).getNextStartedActivity();
        TrainResultActivity screen = Robolectric.buildActivity(TrainResultActivity.class, result).setup().get();
        assertEquals("All days completed", text(screen, R.id.tv_title));
        assertEquals("90", text(screen, R.id.tv_consumption_value));
        assertEquals("6.0", text(screen, R.id.tv_equals_value));
        drain();
        Course saved = dao.getCoursesByParent("").get(0);
        assertEquals(String.valueOf(result.getIntExtra("key_duration", -1)), saved.getTrainDuration());
        assertEquals(0, saved.getFinishCount());
        SpManager.open("sp_workout_file_name", 0);
        assertEquals(weekMinutes + 11, ActionStats.getWeekFinishedMinutes());
        assertTrue(ActionStats.getWeekFinishedDays() >= 1);
    }

    @Test
    public void sectionsAreSecondsOrRepsAndRepsAreCounted() throws Exception {
        Action counted = action("a2", "Squats", 1, 6, 2, 0, 5);
        counted.setSpeechPoint("2");
        counted.setSpeechWords("Keep going");
        TrainActivity train = startCourse(storedCourse(40, counted, action("a1", "Plank", 0, 30, 0, 0, 5),
                action("a3", "Lunges", 1, 30, 3, 1, 5), action("a4", "Stretch", 1, 30, 0, 0, 5)));
        LinearLayout bar = train.findViewById(R.id.multi_section_progressbar);
        float[] sizes = new float[bar.getChildCount()];
        for (int i = 0; i < sizes.length; i++) {
            sizes[i] = ((LinearLayout.LayoutParams) bar.getChildAt(i).getLayoutParams()).weight;
        }
        assertArrayEquals(new float[]{3, 30, 20, 0}, sizes, 0f);
        assertEquals("x3", text(train.findViewById(R.id.prepare_view), R.id.tv_action_time));

        train.findViewById(R.id.tv_time_count_down_skip).performClick();
        idle(0);
        View training = train.findViewById(R.id.training_view);
        assertEquals("1/3", text(training, R.id.tv_time_count_down));
        idle(2000);
        assertEquals("2/3", text(training, R.id.tv_time_count_down));
        assertTrue(spoken().containsAll(Arrays.asList("1", "2,Keep going")));
        // Previous is inactive on the first action; next moves on.
        training.findViewById(R.id.iv_pre).performClick();
        assertEquals(View.VISIBLE, training.getVisibility());
        training.findViewById(R.id.iv_next).performClick();
        idle(0);
        assertEquals("Plank", text(train.findViewById(R.id.prepare_view), R.id.tv_action_name));
    }

    @Test
    public void pauseScreenResumesAtTheSamePlaceAndQuitsThroughExitConfirm() throws Exception {
        ActivityController<TrainActivity> controller = controller(storedCourse(60,
                action("a1", "Jumping Jacks", 0, 20, 0, 0, 5), action("a2", "Plank", 0, 20, 0, 0, 5)));
        TrainActivity train = controller.get();
        train.findViewById(R.id.tv_time_count_down_skip).performClick();
        idle(3000);
        View training = train.findViewById(R.id.training_view);
        assertEquals("3/20\"", text(training, R.id.tv_time_count_down));

        TrainPauseActivity pause = openPause(controller, training);
        assertEquals("1/", text(pause, R.id.tv_action_index_1));
        assertEquals("2", text(pause, R.id.tv_action_index_2));
        assertEquals("Jumping Jacks", text(pause, R.id.tv_action_name));
        assertEquals(section(train, 0).getProgress(), section(pause, 0).getProgress());
        idle(3000);
        assertEquals("3/20\"", text(training, R.id.tv_time_count_down));
        pause.findViewById(R.id.iv_play).performClick();
        assertTrue(pause.isFinishing());
        shadowOf(train).receiveResult(pauseIntent, Activity.RESULT_CANCELED, null);
        controller.resume();
        idle(1000);
        assertEquals("4/20\"", text(training, R.id.tv_time_count_down));

        pause = openPause(controller, training);
        pause.onBackPressed();
        confirmExit(true);
        assertEquals(1000, shadowOf(pause).getResultCode());
        shadowOf(train).receiveResult(pauseIntent, 1000, null);
        assertTrue(train.isFinishing());
        assertEquals(Arrays.asList(6), exitCodes);
    }

    @Test
    public void exitConfirmCancelResumesAndConfirmSendsCodeByPhase() throws Exception {
        Course course = storedCourse(60, action("a1", "Jumping Jacks", 0, 20, 0, 0, 5), action("a2", "Plank", 0, 20, 0, 0, 5));
        TrainActivity first = startCourse(course);
        first.findViewById(R.id.prepare_view).findViewById(R.id.iv_close).performClick();
        confirmExit(true);
        assertTrue(first.isFinishing());

        TrainActivity training = startCourse(course);
        training.findViewById(R.id.tv_time_count_down_skip).performClick();
        idle(1000);
        View view = training.findViewById(R.id.training_view);
        training.onBackPressed();
        idle(2000);
        assertEquals("1/20\"", text(view, R.id.tv_time_count_down));
        confirmExit(false);
        idle(1000);
        assertEquals("2/20\"", text(view, R.id.tv_time_count_down));
        assertFalse(training.isFinishing());
        view.findViewById(R.id.iv_close).performClick();
        confirmExit(true);

        TrainActivity rest = startCourse(course);
        rest.findViewById(R.id.tv_time_count_down_skip).performClick();
        idle(0);
        rest.findViewById(R.id.training_view).findViewById(R.id.iv_next).performClick();
        idle(0);
        rest.findViewById(R.id.prepare_view).findViewById(R.id.iv_close).performClick();
        confirmExit(true);
        assertEquals(Arrays.asList(5, 6, 7), exitCodes);
    }

    @Test
    public void campDayMarksDayAndCampAndCountsTheCourse() throws Exception {
        TrainingDay day = storedDay("c1", 2, 200, 40);
        Intent intent = startedIntent(h -> TrainActivity.startForDay(h, 1, day));
        TrainActivity train = Robolectric.buildActivity(TrainActivity.class, intent).setup().get();
        waitUntil(() -> "Burpees".equals(text(train.findViewById(R.id.prepare_view), R.id.tv_action_name)));
        train.findViewById(R.id.tv_time_count_down_skip).performClick();
        idle(3000);
        assertTrue(train.isFinishing());
        TrainResultActivity screen = Robolectric.buildActivity(TrainResultActivity.class,
                shadowOf(train).getNextStartedActivity()).setup().get();
        waitUntil(() -> "Workout completed".equals(text(screen, R.id.tv_title)));
        assertEquals("40", text(screen, R.id.tv_consumption_value));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.tv_content).getVisibility());
        drain();
        TrainingCamp camp = dao.getTrainingCampById("c1");
        assertEquals(1, camp.getFinishedDays());
        assertTrue(camp.isStarted());
        Course course = dao.getCoursesByParent("c1/d1").get(0);
        assertEquals(1, course.getFinishCount());
        assertNotNull(course.getTrainDuration());
        assertTrue(first(DataRepository.getInstance().observeTrainingDays("c1")).isFinished());
    }

    @Test
    public void lastCampDayShowsTheWholeCamp() throws Exception {
        TrainingDay day = storedDay("c2", 1, 150, 40);
        Course course = dao.getCoursesByParent("c2/d1").get(0);
        Intent intent = startedIntent(h -> TrainResultActivity.start(h, day, course, 30));
        TrainResultActivity screen = Robolectric.buildActivity(TrainResultActivity.class, intent).setup().get();
        waitUntil(() -> dao.getTrainingCampById("c2").getFinishedDays() == 1);
        idle(0);
        assertEquals("All days completed", text(screen, R.id.tv_title));
        assertEquals("150", text(screen, R.id.tv_consumption_value));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.tv_state).getVisibility());
    }

    // ---- helpers

    private static Action action(String id, String name, int type, float total, float per, int symmetry, int prepare) {
        Action action = new Action();
        action.setId(id);
        action.setName(name);
        action.setActionType(type);
        action.setTotalTime(total);
        action.setPerTime(per);
        action.setIsSymmetry(symmetry);
        action.setPrepareTime(prepare);
        return action;
    }

    private Course storedCourse(int calorie, Action... actions) throws Exception {
        Course course = new Course();
        course.setId("k1");
        course.setName("Morning");
        course.setParentId("");
        course.setCalorie(calorie);
        DataRepository.getInstance().saveCourse(course);
        drain();
        Course stored = dao.getCoursesByParent("").get(0);
        for (Action action : actions) {
            action.setCourseId("k1");
        }
        stored.setActionList(actions);
        return stored;
    }

    private TrainingDay storedDay(String campId, int days, int campCalorie, int dayCalorie) throws Exception {
        TrainingCamp camp = new TrainingCamp();
        camp.setId(campId);
        camp.setDayCount(days);
        camp.setCalorie(campCalorie);
        TrainingDay day = new TrainingDay();
        day.setId("d1");
        day.setTrainingCampId(campId);
        day.setCalorie(dayCalorie);
        Course course = new Course();
        course.setId("k2");
        course.setParentId(campId + "/d1");
        Action action = action("b1", "Burpees", 0, 2, 0, 0, 5);
        action.setParentId(campId + "/d1/k2");
        action.setCourseId("k2");
        DataRepository.getInstance().saveTrainingCamp(camp);
        DataRepository.getInstance().saveTrainingDay(day);
        DataRepository.getInstance().saveCourse(course);
        dao.insert(action);
        drain();
        return first(DataRepository.getInstance().observeTrainingDays(campId));
    }

    private static <T> T first(LiveData<List<T>> data) throws Exception {
        List<List<T>> values = new ArrayList<>();
        data.observeForever(values::add);
        waitUntil(() -> !values.isEmpty());
        return values.get(values.size() - 1).get(0);
    }

    private interface Starter {
        void start(Activity host);
    }

    private Activity host() {
        if (host == null) {
            host = Robolectric.buildActivity(Activity.class).setup().get();
        }
        return host;
    }

    private Intent startedIntent(Starter starter) {
        starter.start(host());
        return shadowOf(host()).getNextStartedActivity();
    }

    private ActivityController<TrainActivity> controller(Course course) {
        ArrayList<Action> actions = new ArrayList<>(Arrays.asList(course.getActionList()));
        Intent intent = startedIntent(h -> TrainActivity.startForCourse(h, 1, course, actions));
        ActivityController<TrainActivity> controller = Robolectric.buildActivity(TrainActivity.class, intent).setup();
        idle(0);
        return controller;
    }

    private TrainActivity startCourse(Course course) {
        return controller(course).get();
    }

    private TrainPauseActivity openPause(ActivityController<TrainActivity> controller, View training) {
        training.findViewById(R.id.iv_video_conrtorl).performClick();
        controller.pause();
        pauseIntent = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(TrainPauseActivity.class.getName(), pauseIntent.getComponent().getClassName());
        return Robolectric.buildActivity(TrainPauseActivity.class, pauseIntent).setup().get();
    }

    private static void confirmExit(boolean confirm) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(confirm ? R.id.btn_confirm : R.id.btn_cancel).performClick();
        idle(0);
    }

    private static ProgressBar section(Activity activity, int index) {
        return (ProgressBar) ((LinearLayout) activity.findViewById(R.id.multi_section_progressbar)).getChildAt(index);
    }

    private static String text(Object root, int id) {
        View view = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static List<String> spoken() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void drain() throws Exception {
        CountDownLatch latch = new CountDownLatch(1);
        ThreadUtils.runInBackground(latch::countDown);
        assertTrue(latch.await(5, TimeUnit.SECONDS));
    }

    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }
}
