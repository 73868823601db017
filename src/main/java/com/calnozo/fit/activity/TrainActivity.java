/*
 * Runs a workout as a sequence of actions. Each action has two phases, a prepare countdown and
 * then the training itself, tracked by trainingPhase as 1 and 2. showCurrentAction is the hub: it
 * starts a MillisTimer for the current phase, shows either PrepareView or TrainingView with that
 * timer, and refreshes the section progress bar. View callbacks move the index forward or back and
 * call it again, and running past the last action opens TrainResultActivity. The action list comes
 * straight from the intent or, for a training day, from a CourseViewModel load, and finish reports
 * an exit code unless the workout completed.
 */
package com.calnozo.fit.activity;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.homeworkout.loseweight.butt.absworkout.fitness.workout.R;
import com.calnozo.fit.engine.StatisticManager;
import com.calnozo.fit.engine.ad.AdManager;
import com.calnozo.fit.engine.repository.DataRepository;
import com.calnozo.fit.engine.timer.CountdownTimer;
import com.calnozo.fit.engine.timer.MillisTimer;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.holder.IndexHolder;
import com.calnozo.fit.entity.model.Action;
import com.calnozo.fit.entity.model.Course;
import com.calnozo.fit.entity.model.TrainingDay;
import com.calnozo.fit.entity.model.uimodel.PrepareData;
import com.calnozo.fit.entity.model.uimodel.TrainingData;
import com.calnozo.fit.entity.prefs.SpManager;
import com.calnozo.fit.entity.viewmodel.CourseViewModel;
import com.calnozo.fit.utils.ListUtils;
import com.calnozo.fit.widget.MultiSectionProgressBar;
import com.calnozo.fit.widget.PrepareView;
import com.calnozo.fit.widget.TrainingView;
import com.next.finish.event.Monitor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;

/**
 * <code>TrainActivity</code>
 */
public class TrainActivity extends ExitConfirmActivity implements
        PrepareView.PrepareFinishListener, TrainingView.TrainingListener {
    // header
    private MultiSectionProgressBar progressBar;
    // prepare view
    private PrepareView prepareView;
    // training view
    private TrainingView trainingView;
    // data
    private TrainingDay trainingDay;
    /**
     * Comes from the intent, or is replaced by the course loaded for a training day.
     */
    private Course course;

    /**
     * Null until the intent or the loaded course supplies it; while it is null or empty,
     * showCurrentAction does nothing.
     */
    private List<Action> actionList;

    /**
     * 当前是第几个action（初始是第一个）
     */
    private int currentActionIndex = 0;
    /**
     * 当前action的倒计时器
     */
    private MillisTimer countDownTimer;
    /**
     * 当前的训练阶段（准备/训练），默认准备
     */
    private int trainingPhase = 1;

    /**
     * Seconds counted on timers that have already been replaced. currentElapsed holds the seconds
     * on the timer in use, and lastTimerHash marks that timer by its hashCode. Their sum is the
     * elapsed time passed to the result screen.
     */
    private int totalElapsed;
    private int currentElapsed;
    private int lastTimerHash;

    /**
     * Cleared by finishTraining, so a completed workout does not post an exit code in finish.
     */
    private boolean shouldReportExit = true;

    public interface OnCloseListener {
        void onClose();
    }

    /**
     * Any exception during launch is swallowed; the result comes back to the caller under
     * requestCode.
     */
    public static void startForDay(Activity context, int requestCode, TrainingDay trainingDay) {
        try {
            Intent intent = new Intent(context, TrainActivity.class);
            intent.putExtra("key_training_day", trainingDay);
            context.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
        }
    }

    public static void startForCourse(Activity context, int requestCode, Course course, List<Action> actionList) {
        try {
            Intent intent = new Intent(context, TrainActivity.class);
            intent.putExtra("key_course", course);
            // The cast requires the caller to pass an ArrayList. Any other List throws here, and
            // the catch silently drops the launch.
            intent.putParcelableArrayListExtra("key_action_list", (ArrayList<Action>) actionList);
            context.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
        }
    }

    private OnCloseListener closeListener = new OnCloseListener() {
        @Override
        public void onClose() {
            TrainActivity.this.showExitDialog();
            // The action index is logged 1-based.
            StatisticManager.getInstance().withOperateCode(StatisticOperateCode.CLICK_EXIT_TRAINING).withIndex(String.valueOf(currentActionIndex + 1)).commit();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Monitor.loadAndShow("TrainActivity", this);
        setContentView(R.layout.activity_train);
        initData();
        registerBus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != countDownTimer) {
            // Restarts the timer that onPause paused; the field is null before the first action is
            // shown.
            countDownTimer.start();
        }

        // The screen stays awake only while this activity is in the foreground, because onPause
        // clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        resumeCurrentPhase();
    }

    /**
     * Phase 1 is prepare and 2 is training; any other value touches no view.
     */
    private void resumeCurrentPhase() {
        if (trainingPhase == 1) {
            prepareView.resumeFromPause();
        } else if (trainingPhase == 2) {
            trainingView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != countDownTimer) {
            countDownTimer.pause();
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        pauseCurrentPhase();
    }

    private void pauseCurrentPhase() {
        if (trainingPhase == 1) {
            prepareView.pause();
        } else if (trainingPhase == 2) {
            trainingView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != countDownTimer) {
            // Cancels only the timer currently held; earlier timers were paused when they were
            // replaced.
            countDownTimer.cancel();
        }
        unregisterBus();
    }

    //region initialization

    private void initData() {
        // Order matters: extras must be read before loadCourse checks trainingDay, and views must
        // be bound before showCurrentAction uses them. For a training day with no list in the
        // intent, this first showCurrentAction sees an empty list and does nothing; the loaded
        // course triggers it again.
        readIntentExtras();
        bindViews();
        loadCourse();
        showCurrentAction();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (null != intent) {
            // Each launch mode leaves the other mode's extras null.
            trainingDay = intent.getParcelableExtra("key_training_day");
            course = intent.getParcelableExtra("key_course");
            actionList = intent.getParcelableArrayListExtra("key_action_list");
        }
    }

    private void bindViews() {
        hideToolbar();
        progressBar = findViewById(R.id.multi_section_progressbar);
        prepareView = findViewById(R.id.prepare_view);
        trainingView = findViewById(R.id.training_view);
    }

    private List<Float> buildProgressSections() {
        List<Float> result = new ArrayList<>();
        if (!ListUtils.isEmpty(actionList)) {
            for (Action action : actionList) {
                // Action type 0 is a timed action sized by its total time; any other type is sized
                // by repetitions.
                boolean isTime = (action.getActionType() == 0);
                if (isTime) {
                    result.add(action.getTotalTime());
                } else {
                    float count = 0;
                    float totalTime = action.getTotalTime();
                    float perTime = action.getPerTime();
                    boolean isSymmetry = action.getIsSymmetry() == 1;
                    if (0 == perTime) {
                        count = 0;
                    } else {
                        // For example, a total time of 30 and a per time of 3 give 10 reps,
                        // doubled to 20 for a symmetric action. A per time of 0 gives a
                        // zero-length section instead of a division by zero.
                        count = totalTime / perTime;
                    }
                    if (isSymmetry) {
                        count *= 2;
                    }
                    result.add(count);
                }
            }
        }
        return result;
    }

    private void hideToolbar() {
        getTitleView().setVisibility(View.GONE);
    }

    private void loadCourse() {
        if (null != trainingDay) {
            // started training camp
            DataRepository.getInstance().startTrainingCamp(trainingDay.getTrainingCampId());
            final CourseViewModel courseViewModel = ViewModelProviders.of(this).get(CourseViewModel.class);
            // The parent id is the camp id and the day id joined by a slash; for example, camp 3
            // and day 7 give "3/7".
            courseViewModel.setParentId(trainingDay.getTrainingCampId() + "/" + trainingDay.getId());
            courseViewModel.getCourse().observe(this, new Observer<Course>() {
                @Override
                public void onChanged(Course loadedCourse) {
                    course = loadedCourse;
                    // Copies the course's action array into a mutable ArrayList, replacing any
                    // list that came from the intent.
                    actionList = new ArrayList<>(Arrays.asList(course.getActionList()));
                    showCurrentAction();
                    // The observer removes itself after the first course arrives, so later updates
                    // from the view model do not restart the current action.
                    courseViewModel.getCourse().removeObserver(this);
                }
            });
        }
    }

    private void showCurrentAction() {
        if (!ListUtils.isEmpty(actionList)) {
            Action currentAction = currentAction();
            if (null != currentAction) {
                // The timer must exist before a view is shown, because both view setups hand
                // countDownTimer to that view.
                startActionTimer(currentAction);
                if (trainingPhase == 1) {
                    // Only action index 0 is flagged as the first action; an interstitial is
                    // requested during every prepare phase.
                    showPrepareView((currentActionIndex == 0));
                    loadInterstitialAd();
                } else {
                    showTrainingView(currentAction);
                }
                // Sections are rebuilt on every call, and the bar is set to the 1-based current
                // section with zero progress; onProgress advances it from there.
                progressBar.setSectionBlockList(buildProgressSections());
                progressBar.updateProgress(currentActionIndex + 1, 0);
            } else {
                // A null action means the index has run past the end of the list, so the workout
                // is complete.
                finishTraining();
            }
        }
    }

    private void loadInterstitialAd() {
        AdManager.getInstance().loadAd(this, 4097);
    }

    private void startActionTimer(Action currentAction) {
        // The old timer is only paused before it is replaced, not cancelled, and its listener
        // stays attached to it.
        if (null != countDownTimer) {
            countDownTimer.pause();
        }
        boolean preparePhase = (trainingPhase == 1);
        // Durations are in seconds; for example, 30 seconds gives a 30000 ms timer that ticks
        // every 50 ms.
        float actionTime = (preparePhase
                ? currentAction.getPrepareTime() : currentAction.getTotalTime());
        countDownTimer = new MillisTimer((long) (1000 * actionTime), 50);
        countDownTimer.addListener(new CountdownTimer.TimerListener() {
            @Override
            public void onTick(long millisTotal, long millisRemaining, float tickProgress, TimeUnit timeUnit) {
                // The ad preload runs only in the training phase and only on a tick that reports
                // exactly 15000 ms remaining. preparePhase is captured when this timer is created,
                // so each listener keeps the phase of its own timer.
                switch ((int) millisRemaining) {
                    case 15000:
                        if (!preparePhase) {
                            loadInterstitialAd();
                        }
                        break;
                }
                // For example, 30000 ms total with 12450 ms remaining gives 17 whole seconds done.
                int secondFinished = (int) ((millisTotal - millisRemaining) / 1000);
                // On the same timer as the last tick, only its seconds are updated. A new timer's
                // first tick instead moves the previous timer's seconds into totalElapsed and
                // restarts at zero, so both prepare and training time are counted.
                if (countDownTimer.hashCode() == lastTimerHash) {
                    currentElapsed = secondFinished;
                } else {
                    lastTimerHash = countDownTimer.hashCode();
                    totalElapsed += currentElapsed;
                    currentElapsed = 0;
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }
        });
        countDownTimer.start();
    }

    private void showPrepareView(boolean isFirstAction) {
        prepareView.setVisibility(View.VISIBLE);
        trainingView.setVisibility(View.GONE);
        PrepareData prepareData = new PrepareData();
        prepareData.setCourse(course);
        prepareData.setActionList(actionList);
        prepareData.setCallback(this);
        prepareData.setIsFirstAction(isFirstAction);
        prepareData.setMillisecondsTimer(countDownTimer);
        // The next action given to the prepare view is the one at the current index, which is the
        // action about to be trained.
        prepareData.setNextAction(actionList.get(currentActionIndex));
        prepareData.setOnCloseListener(closeListener);
        prepareData.setCurrentActionIndex(currentActionIndex);
        prepareData.setTotalActionCount(actionList.size());

        prepareView.setData(prepareData);
    }

    private void showTrainingView(Action currentAction) {
        prepareView.setVisibility(View.GONE);
        trainingView.setVisibility(View.VISIBLE);
        TrainingData trainingData = new TrainingData();
        trainingData.setCourse(course);
        trainingData.setActionList(actionList);
        trainingData.setMillisecondsTimer(countDownTimer);
        trainingData.setOnTrainCompleteListener(this);
        trainingData.setCurrentAction(currentAction);

        trainingData.setOnCloseListener(closeListener);
        trainingData.setActionIndex(currentActionIndex);
        trainingData.setTotalActionCount(actionList.size());

        trainingView.setTrainingData(trainingData);
    }

    //endregion

    //region prepare and training view callbacks

    @Override
    public void onPrepareFinish() {
        // Same index, now in the training phase, so showCurrentAction starts a new timer from the
        // action's total time instead of its prepare time.
        trainingPhase = 2;
        showCurrentAction();
    }

    @Override
    public void onPreviousAction() {
        goPrevious();
    }

    //endregion

    //region training view callback

    @Override
    public void onNextAction() {
        // Skipping ahead and finishing an action naturally both advance the index and count as a
        // finished action.
        goNext();
        incrementFinishedCount();
    }

    @Override
    public void onActionFinished() {
        goNext();
        incrementFinishedCount();
    }

    @Override
    public void onProgress(long total, long remaining) {
        // The progress value is the seconds (timed actions) or reps (counted actions) elapsed in
        // the current section plus 1.
        progressBar.updateProgress(currentActionIndex + 1, (int) (total - remaining + 1));
    }

    public int getSectionProgress() {
        return progressBar.getSectionProgress();
    }

    //endregion

    private void goPrevious() {
        --currentActionIndex;
        // The index is clamped, so going back from the first action restarts that action's prepare
        // phase.
        if (currentActionIndex < 0) {
            currentActionIndex = 0;
        }
        trainingPhase = 1;
        showCurrentAction();
    }

    private void goNext() {
        ++currentActionIndex;
        // Every forward move starts at the prepare phase of the next action.
        trainingPhase = 1;
        showCurrentAction();
        // The ad is shown when the move lands on the last action, for example index 4 of 5. When
        // the index runs past the end, showCurrentAction has already finished the activity and
        // this check is false.
        if (currentActionIndex == (actionList.size() - 1)) {
            AdManager.getInstance().showAd(this, 4101);
        }
    }


    private void finishTraining() {

        // Adds the seconds from the timer still in use, which no later tick has moved into
        // totalElapsed.
        int finalElapsedTime = totalElapsed + currentElapsed;
        if (null != trainingDay) {
            TrainResultActivity.start(this, trainingDay, course, finalElapsedTime);
        } else {
            TrainResultActivity.start(this, null, course, finalElapsedTime);
        }

        shouldReportExit = false;
        finish();
    }

    private Action currentAction() {
        // Returns null once the index reaches the list size, which showCurrentAction treats as the
        // end of the workout.
        return actionList.size() > currentActionIndex ? actionList.get(currentActionIndex) : null;
    }

    @Override
    protected void onBackAction() {
        showExitDialog();
    }

    //region exit dialog

    @Override
    protected void showExitDialog() {
        super.showExitDialog();
        if (trainingPhase == 1) {
            // Pauses the phase view so the countdown does not run behind the exit dialog;
            // onDialogCancel resumes it.
            prepareView.pauseIfPlaying();
        } else if (trainingPhase == 2) {
            trainingView.pauseIfPlaying();
        }
    }

    @Override
    public void onDialogCancel() {
        super.onDialogCancel();
        refreshPhaseView();
    }

    private void refreshPhaseView() {
        if (trainingPhase == 1) {
            prepareView.resumeIfPlaying();
        } else if (trainingPhase == 2) {
            trainingView.resumeIfPlaying();
        }
    }

    //endregion

    @Subscribe
    public void onAdFinish(IndexHolder holder) {
        if (holder.getIndex() == 4097) {
        }
    }

    @Override
    public void finish() {
        if (shouldReportExit) {
            int exitCode;
            // Exit code 5 is used when leaving during the first action's prepare phase, 7 during
            // any later prepare phase, and 6 during training.
            if (trainingPhase == 1) {
                exitCode = (currentActionIndex == 0)
                        ? 5
                        : 7;
            } else {
                exitCode = 6;
            }
            postMessage(exitCode);
        }

        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 resumes whichever phase view is current.
        if (requestCode == 2) {
            if (trainingPhase == 2) {
                trainingView.play();
            } else if (trainingPhase == 1) {
                prepareView.markPlaying();
            }

        } else if (resultCode == 1000) {
            // Result 1000 is what TrainPauseActivity sets when exit is confirmed there; this
            // screen then finishes too, reporting the exit code for its current phase.
            finish();
        } else {
            // Any other result, including a return from a screen that set no result, resumes the
            // training view whatever the phase.
            trainingView.play();
        }
    }

    private void incrementFinishedCount() {
        SpManager sp = SpManager.open("sp_workout_file_name", Context.MODE_PRIVATE);
        final int count = sp.getInt("sp_action_finished_count", 0);
        // The count stops at 3, and a stored -1 is left unchanged; for example, 2 becomes 3 and
        // later calls keep it at 3.
        if (count != -1 && count < 3) {
            sp.putInt("sp_action_finished_count", count + 1);
            sp.commit();
        }
    }

}
