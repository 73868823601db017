/*
 * Robolectric tests that drive TrainActivity through its prepare countdown, its timed and counted
 * action views, the pause screen, the exit dialog and TrainResultActivity. Courses, actions, camps
 * and days are written through DataRepository and TrainingDao. Time moves only when idle advances
 * the main looper clock, so each step of a test is a number of milliseconds. Spoken lines come
 * from the shadow text-to-speech and player states from ShadowMediaPlayer shadows collected at
 * creation. drain posts a task to ThreadUtils' background runner and waits for it before DAO
 * reads. Exit codes arrive as DurationHolder events collected while the test is registered on
 * EventBus.
 */
package com.calnozo.fit.train;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.RecyclerView;
import android.view.*;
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

/** Training: prepare, train, pause, exit, result, on data stored through DataRepository. */
@RunWith(RobolectricTestRunner.class)
public class TrainingJobsTest {
    /**
     * Durations from DurationHolder events. The tests expect 5, 6 or 7 depending on where the exit
     * was confirmed.
     */
    private final List<Integer> exitCodes = new ArrayList<>();
    /**
     * Shadows in creation order, so the first entry belongs to the first player made after setUp.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private final AppDatabase db = DatabaseManager.getInstance().getDatabase();
    private final TrainingDao dao = db.trainingDao();
    /**
     * This plain activity launches every TrainActivity. Its shadow then yields the intent used to
     * build the screen.
     */
    private Activity host;
    /**
     * openPause records this so the pause result can be delivered back with the same intent.
     */
    private Intent pauseIntent;

    @Subscribe
    public void onExit(DurationHolder holder) {
        exitCodes.add(holder.getDuration());
    }

    @Before
    public void setUp() throws Exception {
        // Waits for background work left from an earlier test before the tables are cleared.
        drain();
        db.clearAllTables();
        EventBus.getDefault().register(this);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Speech and tone as MainActivity starts them (all media last 100 s here).
        TtsSpeaker.getInstance().shutdown();
        TtsSpeaker.getInstance().init();
        // The test fires the init listener with SUCCESS, so the speaker counts as ready.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Every media source reports a 100,000 ms duration and no preparation delay. One test
        // later raises the delay to 1000 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        SoundPlayer.getInstance().release();
        // The sound player is released and prepared again, so its player is created with the
        // shadows set above.
        SoundPlayer.getInstance().prepare();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void trainsACourseFromPrepareToResult() throws Exception {
        // The preferences file is opened before the week totals are read.
        SpManager.open("sp_workout_file_name", 0);
        int weekMinutes = ActionStats.getWeekFinishedMinutes();
        // Arguments are name, type, total, per, symmetry and prepare. Type 0 is a 5-second timed
        // action with 10 s to prepare. Type 1 is a counted action of 6 reps at 2 s each, marked
        // symmetric, with 3 s to prepare.
        TrainActivity train = start(course("", 90, action("Jumping Jacks", 0, 5, 0, 0, 10), action("Lunges", 1, 6, 2, 1, 3))).get();
        View prepare = train.findViewById(R.id.prepare_view);
        assertEquals("First Jumping Jacks 5\" Ready to go", texts(prepare, R.id.tv_action_flag, R.id.tv_action_name, R.id.tv_action_time, R.id.tv_time_count_down_title));
        // After 8000 ms of the 10 s preparation, 2 seconds remain on the counter.
        idle(8000);
        assertEquals(" 2\"", texts(prepare, R.id.pb_time_count_down));
        assertTrue(spoken().containsAll(Arrays.asList("Ready to go, start with Jumping Jacks,5 seconds", "Three", "Two")));
        skip(train);
        View training = train.findViewById(R.id.training_view);
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // The last segment of the sound URI is a resource id, which must resolve to the entry
        // named tone.
        assertEquals("tone", host.getResources().getResourceEntryName(Integer.parseInt(SoundPlayer.resourceUri.getLastPathSegment())));
        idle(2000);
        // Two seconds into the 5-second action, the counter reads 2/5".
        assertEquals("2/5\"", count(training));
        idle(3600);
        // After the action ends, the rest phase is expected to announce the next action and its
        // rep count.
        assertTrue(spoken().contains("Take a rest, next Lunges,6 times"));
        idle(4400);
        assertEquals("1/6", count(training));
        idle(1000);
        assertEquals("2/6", count(training));
        idle(6000);
        // A course that ends on its own finishes the screen without any exit event and starts the
        // result screen.
        assertTrue(train.isFinishing() && exitCodes.isEmpty());
        Intent result = shadowOf(train).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(TrainResultActivity.class, result).setup().get();
        assertEquals("Congratulations 90 6.0", texts(screen, R.id.tv_title, R.id.tv_consumption_value, R.id.tv_equals_value));
        drain();
        Course saved = dao.getCoursesByParent("").get(0);
        assertEquals(String.valueOf(result.getIntExtra("key_duration", -1)), saved.getTrainDuration());
        // The standalone course's finish count is expected to stay 0, while its train duration
        // matches the one passed to the result screen.
        assertEquals(0, saved.getFinishCount());
        SpManager.open("sp_workout_file_name", 0);
        // The week's finished minutes are expected to grow by exactly 11 over the value read
        // before training.
        assertEquals(weekMinutes + 11, ActionStats.getWeekFinishedMinutes());
        assertTrue(ActionStats.getWeekFinishedDays() >= 1);
    }

    @Test
    public void sectionsAreSecondsOrRepsAndRepsAreCounted() throws Exception {
        Action counted = action("Squats", 1, 6, 2, 0, 5);
        // The speech point "2" is expected to add the words to the spoken count at rep 2, as
        // "2,Keep going".
        counted.setSpeechPoint("2");
        counted.setSpeechWords("Keep going");
        TrainActivity train = start(course("", 40, counted, action("Plank", 0, 30, 0, 0, 5),
                action("Lunges", 1, 30, 3, 1, 5), action("Stretch", 1, 30, 0, 0, 5))).get();
        ViewGroup bar = train.findViewById(R.id.multi_section_progressbar);
        String sizes = "";
        for (int i = 0; i < bar.getChildCount(); i++) {
            sizes += ((LinearLayout.LayoutParams) bar.getChildAt(i).getLayoutParams()).weight + " ";
        }
        // The bar has one child per action, with the layout weights expected as listed in action
        // order.
        assertEquals("3.0 30.0 20.0 0.0 ", sizes);
        skip(train);
        View training = train.findViewById(R.id.training_view);
        // The counted Squats is expected to show its reps out of 3.
        assertEquals("1/3", count(training));
        idle(2000);
        assertEquals("2/3", count(training));
        assertTrue(spoken().containsAll(Arrays.asList("1", "2,Keep going")));
        click(training, R.id.iv_pre); // nothing on the first action
        assertEquals(View.VISIBLE, training.getVisibility());
        // Next skips the rest of the action and opens the preparation of Plank.
        click(training, R.id.iv_next);
        assertEquals("Plank", texts(train.findViewById(R.id.prepare_view), R.id.tv_action_name));
        // Next tapped as an action ends moves on by one action only.
        TrainActivity other = start(twoTimedActions()).get();
        skip(other);
        // Jumping Jacks lasts 20 s, so the tap lands as the action ends. Only Plank's preparation
        // may follow, and the screen stays open.
        idle(20000);
        click(other.findViewById(R.id.training_view), R.id.iv_next);
        idle(1000);
        assertEquals("Plank", texts(other.findViewById(R.id.prepare_view), R.id.tv_action_name));
        assertFalse(other.isFinishing());
    }

    @Test
    public void pauseScreenResumesAtTheSamePlaceAndQuitsThroughExitConfirm() throws Exception {
        ActivityController<TrainActivity> controller = start(twoTimedActions());
        TrainActivity train = controller.get();
        View training = train.findViewById(R.id.training_view);
        skip(train);
        idle(3000);
        Activity pause = openPause(controller, training);
        assertEquals("1/ 2 Jumping Jacks", texts(pause, R.id.tv_action_index_1, R.id.tv_action_index_2, R.id.tv_action_name));
        assertEquals(200, ((ProgressBar) ((ViewGroup) pause.findViewById(R.id.multi_section_progressbar)).getChildAt(0)).getProgress());
        idle(3000);
        // While the pause screen covers it, the timer holds at 3 s even though 3 more seconds
        // pass.
        assertEquals("3/20\"", count(training));
        pause.findViewById(R.id.iv_play).performClick();
        // Play closes the pause screen. Its cancelled result is delivered by hand before the
        // screen resumes, and the count then moves on to 4.
        shadowOf(train).receiveResult(pauseIntent, Activity.RESULT_CANCELED, null);
        controller.resume();
        idle(1000);
        assertEquals("4/20\"", count(training));
        pause = openPause(controller, training);
        pause.onBackPressed();
        // Back on the pause screen opens the exit dialog. Confirming sets a result that finishes
        // training with code 6.
        confirmExit(true);
        shadowOf(train).receiveResult(pauseIntent, shadowOf(pause).getResultCode(), null);
        assertTrue(train.isFinishing());
        assertEquals(Arrays.asList(6), exitCodes);
    }

    @Test
    public void exitConfirmCancelResumesAndConfirmSendsCodeByPhase() throws Exception {
        Course course = twoTimedActions();
        // Closed while its preview still prepares and cancelled once it plays, the preview plays on.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100000, 1000));
        View prepare = start(course).get().findViewById(R.id.prepare_view);
        ShadowMediaPlayer preview = players.get(players.size() - 1);
        click(prepare, R.id.iv_close);
        idle(2000);
        // The dialog is cancelled after 2 s, by which time the preview has started. It must stay
        // started.
        confirmExit(false);
        assertEquals(ShadowMediaPlayer.State.STARTED, preview.getState());
        click(prepare, R.id.iv_close);
        confirmExit(true);
        TrainActivity train = start(course).get();
        View training = train.findViewById(R.id.training_view);
        skip(train);
        idle(1000);
        // Back during training opens the dialog and holds the counter. It still reads 1/20" after
        // 2 s.
        train.onBackPressed();
        idle(2000);
        assertEquals("1/20\"", count(training));
        confirmExit(false);
        idle(1000);
        assertEquals("2/20\"", count(training));
        click(training, R.id.iv_close);
        confirmExit(true);
        TrainActivity rest = start(course).get();
        skip(rest);
        click(rest.findViewById(R.id.training_view), R.id.iv_next);
        click(rest.findViewById(R.id.prepare_view), R.id.iv_close);
        confirmExit(true);
        // Code 5 comes from the first action's preparation, 6 from training, and 7 from the
        // preparation reached by Next.
        assertEquals(Arrays.asList(5, 6, 7), exitCodes);
    }

    @Test
    public void campDayIsMarkedAndCountedAndTheLastDayShowsTheCamp() throws Exception {
        // The day belongs to camp c1, which has 2 days, a camp calorie of 200 and 40 per day.
        TrainActivity.startForDay(host, 1, day("c1", 1, 2, 200, 40));
        TrainActivity train = open(TrainActivity.class, host);
        View prepare = train.findViewById(R.id.prepare_view);
        // This is polled because the action name is not yet shown right after the screen is built.
        waitUntil(() -> "Burpees".equals(texts(prepare, R.id.tv_action_name)));
        skip(train);
        // 3 s is more than the 2-second action, so training ends and the result screen is started.
        idle(3000);
        ActivityController<TrainResultActivity> result = Robolectric.buildActivity(TrainResultActivity.class, shadowOf(train).getNextStartedActivity()).setup();
        waitUntil(() -> "Day completed 40".equals(texts(result.get(), R.id.tv_title, R.id.tv_consumption_value)));
        // Turned, the result screen does not count its day again.
        result.recreate();
        Activity screen = result.get();
        waitUntil(() -> "Day completed 40".equals(texts(screen, R.id.tv_title, R.id.tv_consumption_value)));
        drain();
        TrainingCamp camp = dao.getTrainingCampById("c1");
        // Exactly one finished day is expected, with the camp marked started and the day's course
        // counted once.
        assertTrue(camp.getFinishedDays() == 1 && camp.isStarted());
        assertEquals(1, dao.getCoursesByParent("c1/d1").get(0).getFinishCount());
        // The day's finished flag is read directly from the training_days table.
        Cursor days = db.query("SELECT mFinished FROM training_days", null);
        assertTrue(days.moveToFirst() && days.getInt(0) == 1);
        // On the camp's last day the result shows the whole camp.
        TrainActivity.startForDay(host, 1, day("c2", 2, 1, 150, 40));
        TrainActivity lastTrain = open(TrainActivity.class, host);
        waitUntil(() -> "Burpees".equals(texts(lastTrain.findViewById(R.id.prepare_view), R.id.tv_action_name)));
        skip(lastTrain);
        idle(3000);
        Activity last = open(TrainResultActivity.class, lastTrain);
        waitUntil(() -> "Congratulations 150".equals(texts(last, R.id.tv_title, R.id.tv_consumption_value)));
        // Back on the main page the finished camp's card shows its totals and its flag.
        drain();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView cards = main.get().findViewById(R.id.rv_main_cards);
        // Three cards are expected: a header and the two camps. The third is expected to be c2,
        // showing its camp calorie of 150 rather than the 40 in its day list.
        waitUntil(() -> cards.getChildCount() == 3 && "150 kcal".equals(texts(cards.getChildAt(2), R.id.tv_cal)));
        assertEquals(View.VISIBLE, cards.getChildAt(2).findViewById(R.id.iv_finished_flag).getVisibility());
        main.pause().stop().destroy();
        // Each result screen shows its ad 500 ms after it opens; closed, it shows none in a later test.
        screen.finish();
        last.finish();
    }

    private static <T extends Activity> T open(Class<T> type, Activity from) {
        // Builds the next started screen of from, which uses up that intent.
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static Action action(String name, int type, float total, float per, int symmetry, int prepare) {
        Action action = new Action();
        action.setId(name);
        action.setName(name);
        action.setActionType(type);
        action.setTotalTime(total);
        action.setPerTime(per);
        action.setIsSymmetry(symmetry);
        action.setPrepareTime(prepare);
        return action;
    }

    private Course twoTimedActions() throws Exception {
        // Two 20-second timed actions, each with 5 s to prepare, for a 60-calorie top-level
        // course.
        return course("", 60, action("Jumping Jacks", 0, 20, 0, 0, 5), action("Plank", 0, 20, 0, 0, 5));
    }

    private Course course(String parent, int calorie, Action... actions) throws Exception {
        Course course = new Course();
        // Every call reuses the id k1. Actions get the parent path parent + "/k1", for example
        // "c1/d1/k1" for a camp day.
        course.setId("k1");
        course.setParentId(parent);
        course.setCalorie(calorie);
        DataRepository.getInstance().saveCourse(course);
        for (Action action : actions) {
            action.setCourseId("k1");
            action.setParentId(parent + "/k1");
            dao.insert(action);
        }
        // Waits for the background save, so the DAO query below can find the course.
        drain();
        Course stored = dao.getCoursesByParent(parent).get(0);
        // The actions are set directly on the returned course.
        stored.setActionList(actions);
        return stored;
    }

    private TrainingDay day(String campId, int key, int days, int campCalorie, int dayCalorie) throws Exception {
        TrainingCamp camp = new TrainingCamp();
        camp.setId(campId);
        camp.setDayCount(days);
        camp.setCalorie(campCalorie);
        // Days copies of the day calorie are joined with semicolons: 2 days at 40 give "40;40".
        // The time list gets "60;60" the same way.
        camp.setCalList(String.join(";", Collections.nCopies(days, String.valueOf(dayCalorie))));
        camp.setTimeList(String.join(";", Collections.nCopies(days, "60")));
        DataRepository.getInstance().saveTrainingCamp(camp);
        TrainingDay day = new TrainingDay();
        day.setDatabaseKey(key);
        day.setId("d1");
        day.setTrainingCampId(campId);
        day.setCalorie(dayCalorie);
        DataRepository.getInstance().saveTrainingDay(day);
        // The course parent "c1/d1" is the one queried later to check the finish count.
        course(campId + "/d1", 0, action("Burpees", 0, 2, 0, 0, 5));
        return day;
    }

    private ActivityController<TrainActivity> start(Course course) {
        // The action array is copied into a fresh ArrayList for the launch.
        TrainActivity.startForCourse(host, 1, course, new ArrayList<>(Arrays.asList(course.getActionList())));
        ActivityController<TrainActivity> train = Robolectric.buildActivity(TrainActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        // idle(0) runs the tasks that are due now without moving the clock.
        idle(0);
        return train;
    }

    private Activity openPause(ActivityController<TrainActivity> controller, View training) {
        // The control button asks for the pause screen. Pausing the controller matches
        // TrainActivity being covered, and the recorded for-result intent builds the pause screen.
        click(training, R.id.iv_video_conrtorl);
        controller.pause();
        pauseIntent = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(TrainPauseActivity.class, pauseIntent).setup().get();
    }

    private static void confirmExit(boolean confirm) {
        // Buttons are looked up under the content view of the most recent dialog.
        click(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), confirm ? R.id.btn_confirm : R.id.btn_cancel);
    }

    private static void skip(Activity train) {
        click(train.findViewById(R.id.prepare_view), R.id.tv_time_count_down_skip);
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle(0);
    }

    private static String count(View training) {
        return texts(training, R.id.tv_time_count_down);
    }

    private static String texts(Object root, int... ids) {
        StringJoiner joiner = new StringJoiner(" ");
        for (int id : ids) {
            View view = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
            joiner.add(((TextView) view).getText());
        }
        return joiner.toString();
    }

    private static List<String> spoken() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
    }

    private static void idle(long millis) {
        // Advances the main looper clock by millis and runs each task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void drain() throws Exception {
        CountDownLatch latch = new CountDownLatch(1);
        // The latch task only runs after the background runner reaches it. Five seconds without it
        // fails the test.
        ThreadUtils.runInBackground(latch::countDown);
        assertTrue(latch.await(5, TimeUnit.SECONDS));
    }

    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        // This runs at most 250 rounds of a 20 ms sleep and a main looper idle, then a final
        // check.
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }
}
