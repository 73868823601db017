/*
 * Shows one training camp's list of days, how many days are left and a percent bar, and starts the
 * current day's training. The camp arrives as an intent extra. A TrainingDayViewModel keyed by its
 * id fills the day adapter, and the progress texts are recomputed from the camp's own counters on
 * every resume. Tapping a day opens ActionListActivity with request code 1. A RESULT_OK from it,
 * or a tap on the bottom button, starts TrainActivity with request code 2, and its return finishes
 * this screen with RESULT_OK. The activity listens on an event bus for LevelHolder events, and an
 * ad is scheduled through EnterListAdViewModel only between onStart and onStop.
 */
package com.calnozo.fit.activity;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.supports.v7.appcompat.R;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calnozo.fit.adapter.TrainingDayAdapter;
import com.calnozo.fit.clicks.ItemClickHelper;
import com.calnozo.fit.engine.StatisticManager;
import com.calnozo.fit.engine.ad.AdManager;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.holder.LevelHolder;
import com.calnozo.fit.entity.model.TrainingCamp;
import com.calnozo.fit.entity.model.TrainingDay;
import com.calnozo.fit.entity.viewmodel.EnterListAdViewModel;
import com.calnozo.fit.entity.viewmodel.TrainingDayViewModel;
import com.calnozo.fit.utils.ListUtils;
import com.next.finish.event.Monitor;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Description:训练营详情
 */
public class CourseProgressActivity extends com.calnozo.fit.activity.DrawerBaseActivity implements View.OnClickListener {

    private TextView daysLeftText;
    private TextView progressText;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private TextView bottomButton;

    private TrainingDayAdapter adapter;
    /**
     * Read once from the intent. Its finished-day and day counts drive the days-left text, the
     * percent, the button label and which day counts as current.
     */
    private TrainingCamp trainingCamp;
    private TrainingDayViewModel dayViewModel;
    private EnterListAdViewModel enterListViewModel;

    /**
     * Starts true. goToAction clears it only when a day was found and TrainActivity was started.
     * finish reads it to decide whether to post message 3.
     */
    private boolean shouldReportExit = true;

    /**
     * Launch failures are swallowed. The camp travels as a parcelable extra under
     * "key_training_camp", which readIntentExtras reads back, and the request code comes back to the
     * caller's onActivityResult.
     */
    public static void start(Activity context, int code, TrainingCamp camp) {
        try {
            Intent intent = new Intent(context, CourseProgressActivity.class);
            intent.putExtra("key_training_camp", camp);
            context.startActivityForResult(intent, code);
        } catch (Exception e) {
            // ignore exceptions
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Monitor.loadAndShow("CourseProgressActivity", this);
        setContentView(R.id.always);
        // Registered here and unregistered in onDestroy, so onBackToPage receives LevelHolder
        // events for the activity's whole life.
        registerBus();
        initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 1 is the one the day-list click passes. Only RESULT_OK leads on to
            // training, tagged "4" to set it apart from the bottom button's "3".
            case 1: // back from ActionListActivity
                if (resultCode == Activity.RESULT_OK) {
                    goToAction("4");
                }
                break;
            // Request code 2 is the one goToAction passes. Any result code finishes this screen
            // with RESULT_OK for the caller of start, and because goToAction already cleared
            // shouldReportExit, this finish posts no message.
            case 2: // back from TrainActivity
                setResult(Activity.RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterBus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Done on every resume rather than from the LiveData observer, because the texts read the
        // camp's counters and not the day list.
        refreshProgressTexts();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with cancelAd in onStop, so the view model holds this activity only while it is
        // started.
        enterListViewModel.scheduleAd(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        enterListViewModel.cancelAd();
    }

    private void initViews() {
        // The order matters. setupViews needs the camp read here, and initViewModels needs both
        // the adapter from setupViews and the camp id. initViewModels also creates
        // enterListViewModel, which onStart uses right after onCreate.
        readIntentExtras();
        setupViews();
        initViewModels();
    }

    private void readIntentExtras() {
        if (getIntent() != null) {
            trainingCamp = getIntent().getParcelableExtra("key_training_camp");
        }

    }

    private void setupViews() {
        if (trainingCamp == null) {
            finish();
        }
        showTitle();

        daysLeftText = findViewById(com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.id.tv_days_left);
        progressText = findViewById(com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.id.tv_progress);
        progressBar = findViewById(com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.id.progressbar);
        recyclerView = findViewById(com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.id.course_progress_recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TrainingDayAdapter();
        ItemClickHelper itemClickHelper = new ItemClickHelper(recyclerView, adapter);
        itemClickHelper.setOnItemClickListener(new ItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                // position indexes the adapter's current list. ActionListActivity gets the tapped
                // day, its position and the current day index, and request code 1 brings its
                // result back to onActivityResult.
                TrainingDay day = adapter.getDays().get(position);
                ActionListActivity.start(getSelf(), 1, day, position, getCurrentDayIndex());
            }
        });
        adapter.setClickHelper(itemClickHelper);
        recyclerView.setAdapter(adapter);

        bottomButton = findViewById(com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.id.tv_bottom_btn);
        bottomButton.setOnClickListener(this);
    }

    private void showTitle() {
        if (trainingCamp != null) {
            getTitleView().setTitleContent(trainingCamp.getLocalName());
        }
    }

    private void initViewModels() {
        dayViewModel = ViewModelProviders.of(this).get(TrainingDayViewModel.class);
        // The camp id is set before observing. Each list the LiveData emits replaces the adapter's
        // days, which both the click handler and getCurrentDay read.
        dayViewModel.setCampId(trainingCamp.getId());
        dayViewModel.getTrainingDays().observe(this, new Observer<List<TrainingDay>>() {
            @Override
            public void onChanged(List<TrainingDay> trainingDays) {
                adapter.setDays(trainingDays);
            }
        });
        enterListViewModel = ViewModelProviders.of(this).get(EnterListAdViewModel.class);
        // Runs once per creation: showAd gets the value 4100, and SHOW_PROCESS is logged with "1".
        AdManager.getInstance().showAd(this, 4100);
        StatisticManager.getInstance().withOperateCode(StatisticOperateCode.SHOW_PROCESS)
                .withParam("1").commit();
    }

    private void refreshProgressTexts() {
        int daysLeft = getDaysLeft();
        // The plural string is used only when more than one day remains, so both 0 and 1 use the
        // single form. For example, a 30-day camp with 12 days finished shows 18 days left,
        // progress 40 and the button label for day 13.
        String daysLeftStr = daysLeft > 1 ? getString(com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.string.course_progress_days_left_plural, daysLeft) : getString(com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.string.course_progress_days_left_single, daysLeft);
        daysLeftText.setText(daysLeftStr);

        int progress = getProgressPercent();
        progressText.setText(getString(com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.string.course_progress_left_num, progress));
        progressBar.setProgress(progress);
        bottomButton.setText(getString(com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.string.action_list_button_txt, getCurrentDayIndex() + 1));
    }

    private int getDaysLeft() {
        // Negative results are clamped to 0. For example, 30 days with 31 finished gives 0, not
        // -1.
        int daysLeft = trainingCamp.getDayCount() - trainingCamp.getFinishedDays();
        if (daysLeft <= 0) {
            daysLeft = 0;
        }
        return daysLeft;
    }

    private int getProgressPercent(){
        // Stays 100 when the camp is null, has zero days, or has finished at least dayCount days.
        // Multiplying before dividing keeps integer precision, yet the result still truncates: 2
        // of 3 days gives 66.
        int progress = 100;
        if (trainingCamp != null) {
            int dayCount = trainingCamp.getDayCount();
            int finished = trainingCamp.getFinishedDays();
            if (dayCount != 0 && dayCount > finished) {
                progress = finished * 100 / dayCount;
            }
        }
        return progress;
    }

    @Override
    public void onClick(View v) {
        if (v == bottomButton) {
            // "3" marks a start from the bottom button. onActivityResult uses "4" for a start
            // after the action list.
            goToAction("3");
        }
    }

    private void goToAction(String from) {
        // With no current day, for example before the day list has loaded, nothing starts, nothing
        // is logged and shouldReportExit stays true.
        TrainingDay day = getCurrentDay();
        if (day != null) {
            // Request code 2 sends TrainActivity's return to onActivityResult. After the statistic
            // is logged, shouldReportExit is cleared so that the finish on return skips
            // postMessage(3).
            TrainActivity.startForDay(this, 2, day);
            // =========================================【统计】==========================================
            StatisticManager.getInstance().withOperateCode(StatisticOperateCode.CLICK_GO_ACTION).withParam(from).withName(trainingCamp.getDefaultName())
                    .commit();
            // =========================================【统计】==========================================
            shouldReportExit = false;
        }
    }

    private TrainingDay getCurrentDay() {
        List<TrainingDay> days = adapter.getDays();
        // The finished-day count is used as the index into the list. For example, with 5 days and
        // 2 finished it returns days.get(2), the third day. With all 5 finished it wraps to the
        // first day, and a count above the list size gives null.
        if (!ListUtils.isEmpty(days) && trainingCamp.getFinishedDays() <= days.size()) {
            return trainingCamp.getFinishedDays() == days.size() ? days.get(0) : days.get(trainingCamp.getFinishedDays());
        } else {
            return null;
        }
    }

    private int getCurrentDayIndex() {
        // Unlike getCurrentDay, this clamps to the last index instead of wrapping. With 30 days
        // all finished it returns 29, so the button shows day 30.
        return trainingCamp.getFinishedDays() >= trainingCamp.getDayCount() ? trainingCamp.getDayCount() - 1 : trainingCamp.getFinishedDays();
    }

    @Override
    public void finish() {
        if (shouldReportExit) {
            // Posted when the screen closes without a training run started from it.
            postMessage(3);
        }
        super.finish();
    }

    @Subscribe
    public void onBackToPage(LevelHolder holder) {
        // Logs SHOW_PROCESS again with the level carried by the bus event. The log in
        // initViewModels always sends "1".
        StatisticManager.getInstance().withOperateCode(StatisticOperateCode.SHOW_PROCESS).withParam(String.valueOf(holder.getLevel())).commit();
    }
}
