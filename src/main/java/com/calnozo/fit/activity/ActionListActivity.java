/*
 * Lists the actions of one training day and lets the user confirm starting it. start passes the
 * day, its position and the next position. onCreate reads them, builds the title, list and bottom
 * button, then loads the course through a view model keyed by camp id and day id. The course
 * observer fills actions, and the bottom button closes the screen with RESULT_OK only after that
 * has happened. The ad view model is scheduled in onStart and cancelled in onStop. Closing the
 * screen by any path other than confirming posts a LevelHolder(2) event.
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
import android.widget.TextView;

import com.calnozo.fit.adapter.ActionListAdapter;
import com.calnozo.fit.clicks.ItemClickHelper;
import com.calnozo.fit.engine.StatisticManager;
import com.calnozo.fit.engine.ad.AdManager;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.holder.LevelHolder;
import com.calnozo.fit.entity.model.Action;
import com.calnozo.fit.entity.model.Course;
import com.calnozo.fit.entity.model.TrainingDay;
import com.calnozo.fit.entity.viewmodel.CourseViewModel;
import com.calnozo.fit.entity.viewmodel.EnterListAdViewModel;
import com.calnozo.fit.utils.ListUtils;
import com.next.finish.event.Monitor;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActionListActivity extends DrawerBaseActivity implements View.OnClickListener {
    private TrainingDay trainingDay;
    private int position;
    private int nextPosition;
    private TextView bottomButton;
    private RecyclerView recyclerView;
    private Course course;
    private ActionListAdapter adapter;
    private EnterListAdViewModel adViewModel;
    private List<Action> actions;
    /**
     * Set in onStop and cleared in onResume.
     */
    private boolean stopped;
    /**
     * Stays true until confirmStart clears it, so finish posts the level event only for exits
     * other than a confirmed start.
     */
    private boolean notifyOnFinish = true;

    /**
     * Exceptions while starting are caught and dropped.
     */
    public static void start(Activity activity, int requestCode, TrainingDay trainingDay, int position, int nextPosition) {
        try {
            Intent intent = new Intent(activity, ActionListActivity.class);
            intent.putExtra("key_training_day", trainingDay);
            intent.putExtra("key_position", position);
            intent.putExtra("key_next_position", nextPosition);
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Monitor.loadAndShow("ActionListActivity", this);
        setContentView(R.id.end);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (stopped) {
            stopped = false;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Relies on adViewModel, which loadCourse assigns during onCreate before onStart runs.
        adViewModel.scheduleAd(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
        adViewModel.cancelAd();
    }

    private void initViews() {
        // Order matters. Extras come first because showTitle and loadCourse read position and
        // trainingDay. Views come next because the course observer writes into the adapter.
        readIntentExtras();
        setupViews();
        loadCourse();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // Without an intent, both positions keep their default of 0 and trainingDay stays null.
        if (intent != null) {
            trainingDay = intent.getParcelableExtra("key_training_day");
            position = intent.getIntExtra("key_position", 0);
            nextPosition = intent.getIntExtra("key_next_position", 0);
        }
    }

    private void setupViews() {
        showTitle();
        recyclerView = findViewById(com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.id.action_list_recycle_view);
        bottomButton = findViewById(com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.id.btn_bottom);
        bottomButton.setOnClickListener(this);
        adapter = new ActionListAdapter();
        ItemClickHelper clickHelper = new ItemClickHelper(recyclerView, adapter);
        clickHelper.setOnItemClickListener(new ItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                // Opens the detail screen on the adapter's current data at the tapped position.
                ActionDetailActivity.start(getSelf(), 0, course, adapter.getData(), position);
                StatisticManager.getInstance().withOperateCode(StatisticOperateCode.CLICK_ACTION_ACTION)
                        .withName(adapter.getData().get(position).getDefaultName())
                        .commit();
            }
        });
        adapter.setItemClickHelper(clickHelper);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        showBottomButtonText();
    }

    private void showBottomButtonText() {
        // Positions are zero-based, so a nextPosition of 2 is shown as 3; the title treats
        // position the same way.
        bottomButton.setText(getString(com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.string.action_list_button_txt,
                nextPosition + 1));
    }

    private void showTitle() {
        getTitleView().setTitleContent(getString(com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.string.action_list_title,
                position + 1));
    }

    private void loadCourse() {
        CourseViewModel courseViewModel = ViewModelProviders.of(this).get(CourseViewModel.class);
        // The parent id joins the camp id and the day id with a slash, as in "campId/dayId".
        courseViewModel.setParentId(trainingDay.getTrainingCampId() + "/" + trainingDay.getId());
        courseViewModel.getCourse().observe(this, new Observer<Course>() {
            @Override
            public void onChanged(Course course) {
                ActionListActivity.this.course = course;
                // Copies the course's action array into a new ArrayList. That ArrayList type is
                // what ActionDetailActivity.start's cast needs when the list is passed on.
                actions = new ArrayList<>(Arrays.asList(course.getActionList()));
                adapter.setData(actions);
            }
        });
        adViewModel = ViewModelProviders.of(this).get(EnterListAdViewModel.class);
        AdManager.getInstance().loadAd(this, 4100);
        StatisticManager.getInstance().withOperateCode(StatisticOperateCode.SHOW_ACTION)
                .commit();
    }

    @Override
    public void onClick(View view) {
        if (view == bottomButton) {
            confirmStart();
        }
    }

    private void confirmStart() {
        // Does nothing until the observer has delivered at least one action.
        if (!ListUtils.isEmpty(actions)) {
            setResult(RESULT_OK);
            // The flag is cleared before finish so a confirmed start returns RESULT_OK without
            // posting LevelHolder.
            notifyOnFinish = false;
            finish();
        }
    }

    @Override
    public void finish() {
        if (notifyOnFinish) {
            EventBus.getDefault().post(new LevelHolder(2));
        }
        super.finish();
    }
}
