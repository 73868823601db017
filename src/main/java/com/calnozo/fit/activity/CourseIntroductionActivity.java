/*
 * Shows a course's header details and its action list. From here the user can open the long
 * description, open an action's detail screen, or start training. The course arrives in the
 * intent, and an action view model keyed by parent id and course id delivers the actions. The view
 * model's observer fills the count label, the adapter and the actions field, which item taps and
 * the start button both use. The banner and text fields come straight from the course, and the top
 * image fades in as the app bar collapses.
 */
package com.calnozo.fit.activity;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.homeworkout.loseweight.butt.absworkout.fitness.workout.R;
import com.calnozo.fit.adapter.CourseIntroActionAdapter;
import com.calnozo.fit.clicks.ItemClickHelper;
import com.calnozo.fit.engine.StatisticManager;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.model.Action;
import com.calnozo.fit.entity.model.Course;
import com.calnozo.fit.entity.viewmodel.ActionViewModel;
import com.next.finish.event.Monitor;

import java.util.List;

public class CourseIntroductionActivity extends DrawerBaseActivity {
    private Course course;
    private ImageView topImageView;
    private TextView actionCountView;
    private List<Action> actions;
    private CourseIntroActionAdapter adapter;

    public static void start(Context context, Course course) {
        Intent intent = new Intent(context, CourseIntroductionActivity.class);
        intent.putExtra("key_course", course);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Monitor.loadAndShow("CourseIntroductionActivity", this);
        setContentView(R.layout.activity_course_introduction);
        course = getIntent().getParcelableExtra("key_course");
        ActionViewModel actionViewModel = ViewModelProviders.of(this).get(ActionViewModel.class);
        // The group id joins the parent id and the course id with a slash, as in "parent/course".
        actionViewModel.setGroupId(course.getParentId() + "/" + course.getId());
        actionViewModel.getActions().observe(this, new Observer<List<Action>>() {
            @Override
            public void onChanged(List<Action> someActions) {
                // LiveData delivers values only once the activity is started. By then, onCreate
                // has assigned actionCountView and adapter further down. Each delivery replaces
                // the list used by taps and the start button.
                actions = someActions;
                actionCountView.setText(getString(R.string.action_count, someActions.size()));
                adapter.setData(someActions);
            }
        });
        getTitleView().setVisibility(View.GONE);
        topImageView = findViewById(R.id.iv_top);
        AppBarLayout appBar = findViewById(R.id.app_bar);
        // Alpha is the offset divided by -300. An offset of 0 gives a transparent image, -150
        // gives 0.5, and -300 gives full opacity.
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                // Offset is negative while collapsing, so the top image fades in as the bar collapses
                topImageView.setAlpha(offset / -300F);
            }
        });
        ImageView bannerView = findViewById(R.id.iv_banner);
        TextView nameView = findViewById(R.id.tv_course_name);
        TextView calView = findViewById(R.id.tv_cal);
        TextView timeView = findViewById(R.id.tv_time);
        TextView levelView = findViewById(R.id.tv_level);
        TextView introView = findViewById(R.id.tv_introduction);
        TextView equipmentView = findViewById(R.id.tv_equipment);
        actionCountView = findViewById(R.id.tv_action_count);
        RecyclerView recyclerView = findViewById(R.id.recycle_view);
        Glide.with(this).load(course.getBannerUrl()).into(bannerView);
        nameView.setText(course.getLocalName());
        calView.setText(String.valueOf(course.getCalorie()));
        // Integer division by 60 truncates, so a value of 125 is shown as 2.
        timeView.setText(String.valueOf(course.getTotalTimeInt() / 60));
        levelView.setText(course.getLevel());
        introView.setText(course.getShortIntroduction());
        equipmentView.setText(course.getEquipment());
        findViewById(R.id.iv_back).setOnClickListener(clickListener);
        findViewById(R.id.layout_introduction).setOnClickListener(clickListener);
        findViewById(R.id.tv_start).setOnClickListener(clickListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CourseIntroActionAdapter();
        ItemClickHelper clickHelper = new ItemClickHelper(recyclerView, adapter);
        clickHelper.setOnItemClickListener(new ItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                // Passes the actions field rather than the adapter's data, so the detail screen
                // gets the list last delivered by the observer. Because this class is the caller,
                // ActionDetailActivity picks its alternative layout.
                ActionDetailActivity.start(getSelf(), 0, course, actions, position);
            }
        });
        adapter.setItemClickHelper(clickHelper);
        recyclerView.setAdapter(adapter);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.layout_introduction:
                    // The header shows the short introduction, and this opens the long one on its
                    // own screen.
                    CourseDescriptionActivity.start(getSelf(), course.getLongIntroduction());
                    StatisticManager.getInstance().withOperateCode(StatisticOperateCode.CLICK_COURSE_INTRODUCTION).withName(course.getDefaultName()).commit();
                    break;
                case R.id.tv_start:
                    // Starts training from index 0 with the same action list the detail screens
                    // receive.
                    TrainActivity.startForCourse(getSelf(), 0, course, actions);
                    StatisticManager.getInstance().withOperateCode(StatisticOperateCode.CLICK_START_ACTION).withSource("13").withName(course.getDefaultName()).commit();
                default:
                    break;
            }
        }
    };
}
