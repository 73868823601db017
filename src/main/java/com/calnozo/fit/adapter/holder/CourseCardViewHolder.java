/*
 * Binds a CourseCard to a course row and, on a tap, opens that course's introduction and logs a
 * click statistic under the course's default name. The click listener is set once, in findViews,
 * on the card root. Each bind stores the current course in a field, and the click reads that
 * field, so a recycled holder opens the course it last showed.
 */
package com.calnozo.fit.adapter.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calnozo.fit.activity.CourseIntroductionActivity;
import com.calnozo.fit.engine.StatisticManager;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.model.Course;
import com.calnozo.fit.entity.model.card.CourseCard;
import com.homeworkout.loseweight.butt.absworkout.fitness.workout.R;

/**
 * Card for one course: banner, title, calories and time. Clicking it opens the course
 * introduction.
 */
public class CourseCardViewHolder extends BaseHolder<CourseCard> implements View.OnClickListener {
    private View cardRootView;
    private ImageView bannerView;
    private TextView titleView;
    private TextView calView;
    private TextView timeView;
    private Course course;

    public CourseCardViewHolder(ViewGroup parent) {
        super(parent, R.layout.view_holder_course);
    }

    @Override
    protected void findViews() {
        cardRootView = findView(R.id.course_card_root_view);
        cardRootView.setOnClickListener(this);
        bannerView = (ImageView) findView(R.id.iv_course_bg);
        titleView = (TextView) findView(R.id.tv_course_title);
        calView = (TextView) findView(R.id.tv_cal);
        timeView = (TextView) findView(R.id.tv_time);
    }

    @Override
    public void bind(CourseCard courseCard, int position) {
        course = courseCard.getCourse();
        Glide.with(getViewContext()).load(course.getBannerUrl()).into(bannerView);
        titleView.setText(course.getLocalName());
        calView.setText(getViewContext().getString(R.string.main_fragment_course_card_cal, course.getCalorie()));
        // The total time is in seconds, and integer division floors it to whole minutes: 450
        // seconds shows 7.
        timeView.setText(getViewContext().getString(R.string.main_fragment_course_card_time, course.getTotalTimeInt() / 60));
    }

    @Override
    public void onClick(View view) {
        // Only the card root registers this listener, so each click that arrives here passes the
        // check.
        if (view == cardRootView) {
            CourseIntroductionActivity.start(getViewContext(), course);
            StatisticManager.getInstance().withOperateCode(StatisticOperateCode.CLICK_COURSE).withName(course.getDefaultName()).commit();
        }
    }
}
