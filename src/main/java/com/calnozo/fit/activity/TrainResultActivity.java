/*
 * Shows a result screen after a workout in one of two modes: a single course when no training day
 * is passed, or one day of a training camp. onCreate marks whether the screen is being restored
 * and puts its layout into the drawer base's container. It then reads the extras, binds the views,
 * records progress and schedules an ad. Recording saves the course only on first creation; in day
 * mode it waits for the camp to load through a ViewModel before marking the day finished and
 * saving both. showResult renders whatever has loaded, so it runs on each resume and again when
 * the camp arrives, and finishing posts 10 on the EventBus.
 */
package com.calnozo.fit.activity;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.homeworkout.loseweight.butt.absworkout.fitness.workout.R;
import com.calnozo.fit.engine.ad.AdManager;
import com.calnozo.fit.engine.misc.ActionStats;
import com.calnozo.fit.engine.repository.DataRepository;
import com.calnozo.fit.entity.model.Course;
import com.calnozo.fit.entity.model.TrainingCamp;
import com.calnozo.fit.entity.model.TrainingDay;
import com.calnozo.fit.entity.viewmodel.TrainingCampViewModel;
import com.calnozo.fit.utils.LogUtil;
import com.calnozo.fit.utils.NumberFormatUtils;
import com.calnozo.fit.utils.SchedulerUtils;
import com.calnozo.fit.widget.BaseTitleView;

import java.util.concurrent.TimeUnit;

import rx.Observable;

/**
 * Result screen shown after a workout. Its private initViews shares its name with a private
 * method of DrawerBaseActivity but does not replace it, so both run.
 */
public class TrainResultActivity extends DrawerBaseActivity implements View.OnClickListener {
    private static final int TYPE_ONE_TRAIN = 0;
    private static final int TYPE_DAY_TRAIN = 1;

    private TextView stateText;
    private TextView titleText;
    private TextView contentText;
    private ImageView bannerImage;

    private TextView consumptionLabel;  //tv_consumption
    private TextView consumptionValue; //tv_consumption_value
    private TextView equalsValue; //tv_equals_value

    private ImageView closeButton;

    private int resultType;
    private Course course;
    private TrainingDay trainingDay;
    private TrainingCamp trainingCamp;
    private TrainingCampViewModel campViewModel;
    private int duration;
    private boolean restored;

    /**
     * The mode is chosen from trainingDay alone: null gives TYPE_ONE_TRAIN, and anything else
     * gives TYPE_DAY_TRAIN. Any exception from building the intent or starting the activity is
     * caught and dropped, so the caller sees no failure.
     */
    public static void start(Context context, TrainingDay trainingDay, Course course, int duration) {
        try {
            Intent intent = new Intent(context, TrainResultActivity.class);
            intent.putExtra("key_training_day", trainingDay);
            intent.putExtra("key_course", course);

            if (trainingDay == null) {
                intent.putExtra("key_type", TYPE_ONE_TRAIN);
            } else {
                intent.putExtra("key_type", TYPE_DAY_TRAIN);
            }
            intent.putExtra("key_duration", duration);

            context.startActivity(intent);
        } catch (Exception e) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A screen rebuilt after a rotation or a restart has already counted its course.
        restored = savedInstanceState != null;
        setContentView(R.layout.activity_train_result);

        // initViews reads restored through recordResult, so the flag has to be set before this
        // call.
        initViews();
        // It takes the day as it was left, so a day already counted is not counted again.
        if (restored && resultType == TYPE_DAY_TRAIN) {
            trainingDay = savedInstanceState.getParcelable("key_training_day");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a rebuilt screen can take back the day, finished flag included, instead of
        // the copy in the launch intent.
        outState.putParcelable("key_training_day", trainingDay);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Renders on every resume. In day mode, before the camp loads, this shows the day's own
        // values, and the camp observer renders again later.
        showResult();
    }

    private void initViews() {
        readIntentExtras();
        bindViews();
        recordResult();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing type falls back to TYPE_ONE_TRAIN and a missing duration to 0; the day is
            // read only in day mode.
            resultType = intent.getIntExtra("key_type", TYPE_ONE_TRAIN);
            course = intent.getParcelableExtra("key_course");
            if (resultType == TYPE_DAY_TRAIN) {
                trainingDay = intent.getParcelableExtra("key_training_day");
            }
            duration = intent.getIntExtra("key_duration", 0);
            LogUtil.log("duration:" + duration);
        }
    }

    private void bindViews() {
        // The base title bar is hidden, so this screen closes through closeButton or the back key.
        hideTitle();

        stateText = findViewById(R.id.tv_state);
        titleText = findViewById(R.id.tv_title);
        contentText = findViewById(R.id.tv_content);
        bannerImage = findViewById(R.id.iv_banner);

        consumptionLabel = findViewById(R.id.tv_consumption);
        consumptionValue = findViewById(R.id.tv_consumption_value);
        equalsValue = findViewById(R.id.tv_equals_value);
        closeButton = findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
    }

    private void hideTitle() {
        final BaseTitleView titleView = getTitleView();
        titleView.setVisibility(View.GONE);
    }

    private void recordResult() {
        // Runs on every creation, restores included, unlike the course updates below.
        ActionStats.updateWeekDays();
        if (resultType == TYPE_DAY_TRAIN) {
            finishTrainingDay();
        }

        //update duration
        if (!restored) {
            // Skipped on restore so that the duration is added once per workout.
            course.addTrainDuration(duration);
            // For day training the course was already finished and saved inside
            // finishTrainingDay, so this second save stores it again with the added duration.
            DataRepository.getInstance().saveCourse(course);
        }

        scheduleAd();
    }

    private void finishTrainingDay() {
        if (trainingDay == null)return;

        // The ViewModel is scoped to this activity, and the camp id comes from the day.
        campViewModel = ViewModelProviders.of(this).get(TrainingCampViewModel.class);
        campViewModel.setCampId(trainingDay.getTrainingCampId());
        campViewModel.getCamp().observe(this, new Observer<TrainingCamp>() {
            @Override
            public void onChanged(TrainingCamp camp) {
                // The trainingCamp == null guard applies only the first non-null camp delivered to
                // this instance and ignores later deliveries, so the day is added and saved once
                // per instance.
                if (camp != null && trainingCamp == null) {
                    camp.addFinishedDays(trainingDay);
                    trainingDay.setFinished(true);
                    trainingCamp = camp;

                    //save data
                    DataRepository.getInstance().saveTrainingCamp(camp);
                    DataRepository.getInstance().saveTrainingDay(trainingDay);

                    // Renders again now that the camp totals are known.
                    showResult();
                }
            }
        });

        if (!restored) {
            // Marks the course finished on first creation only; in day mode this save happens
            // before recordResult adds the duration.
            course.finish();
            DataRepository.getInstance().saveCourse(course);
        }
    }

    /**
     * Fills in the result views. For TYPE_ONE_TRAIN the all-finished texts are always used.
     */
    private void showResult() {
        boolean hasFinishedAllInCamp;
        int consumption;
        int finishedDays;
        // Single-course mode reports the course's calories and a day count of 0.
        if (resultType == TYPE_ONE_TRAIN) {
            hasFinishedAllInCamp = true;
            consumption = course.getCalorie();
            finishedDays = 0;
        } else if (resultType == TYPE_DAY_TRAIN) {
            // Until the camp has loaded, the day's own texts and calories show. Once it has
            // loaded, 7 of 7 finished days uses the camp's calorie total, while 3 of 7 uses only
            // this day's.
            int totalDays = trainingCamp == null ? 0 : trainingCamp.getDayCount();
            finishedDays = trainingCamp == null ? 0 : trainingCamp.getFinishedDays();
            hasFinishedAllInCamp = trainingCamp != null && totalDays == finishedDays;
            if (hasFinishedAllInCamp) {
                consumption = trainingCamp == null ? 0 : trainingCamp.getCalorie();
            } else {
                consumption = trainingDay.getCalorie();
            }
        } else {
            // Any other type shows zeros with the single-train texts.
            hasFinishedAllInCamp = false;
            consumption = 0;
            finishedDays = 0;
        }

        titleText.setText(hasFinishedAllInCamp ? R.string.train_result_all_trains_finished_title :
                R.string.train_result_one_train_finished_title);

        updateContent(hasFinishedAllInCamp);
        consumptionLabel.setText(hasFinishedAllInCamp ? R.string.train_result_all_trains_finished_consumption
                : R.string.train_result_one_train_finished_consumption);

        consumptionValue.setText(String.valueOf(consumption));
        // Divides the calories by 15 and shows one decimal: 240 / 15 = 16, and 100 / 15 ≈ 6.67,
        // which formatOneDecimal reduces to one decimal.
        equalsValue.setText(NumberFormatUtils.formatOneDecimal(consumption / 15.0));

        bannerImage.setImageResource(hasFinishedAllInCamp
                ? android.supports.v7.appcompat.R.style.TextAppearance_AppCompat_Light_SearchResult_Subtitle
                : android.supports.v7.appcompat.R.style.TextAppearance_AppCompat_Light_SearchResult_Title);

        updateState(hasFinishedAllInCamp, finishedDays);
    }

    private void updateContent(boolean hasFinishedAllInCamp) {
        if (resultType == TYPE_ONE_TRAIN) {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(hasFinishedAllInCamp ? R.string.train_result_all_trains_finished_content :
                    R.string.train_result_one_train_finished_content);

        } else if (resultType == TYPE_DAY_TRAIN) {
            // INVISIBLE rather than GONE keeps the text's space in the layout, so day mode does
            // not shift the other views.
            contentText.setVisibility(View.INVISIBLE);
        }
    }

    private void updateState(boolean hasFinishedAllInCamp, int finishedDays) {
        if (resultType == TYPE_ONE_TRAIN) {
            stateText.setVisibility(View.VISIBLE);
            // When not all are finished, finishedDays fills the format argument of
            // action_list_title.
            String text = hasFinishedAllInCamp ? getString(R.string.train_result_all_train_finished_state)
                    : getString(R.string.action_list_title, finishedDays);
            stateText.setText(text);
        } else if (resultType == TYPE_DAY_TRAIN) {
            stateText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == closeButton) {
            finish();
        }
    }

    @Override
    public void finish() {
        // Every finish path, whether the close button, the back key or the base back action, posts
        // 10 to the default EventBus before the activity closes.
        postMessage(10);

        super.finish();
    }

    private void scheduleAd() {
        // Waits 500 ms after the result is recorded. onNext then receives the timer's single tick
        // and asks AdManager to show an ad with the value 4101 for this activity; showAd ignores
        // the tick itself.
        Observable.timer(500L, TimeUnit.MILLISECONDS)
                .subscribe(new SchedulerUtils.SimpleSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        showAd((Long) o);
                    }

                    public void showAd(Long tick) {
                        AdManager.getInstance().showAd(TrainResultActivity.this, 4101);
                    }
                });
    }

}
