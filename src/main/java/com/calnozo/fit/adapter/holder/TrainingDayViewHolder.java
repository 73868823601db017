package com.calnozo.fit.adapter.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnozo.fit.entity.model.TrainingDay;
import com.homeworkout.loseweight.butt.absworkout.fitness.workout.R;

/**
 * A camp day row: "Day n" (n is the row's position plus one, as the day's action list titles it)
 * and the finished mark of a day already done.
 */
public class TrainingDayViewHolder extends BaseHolder<TrainingDay> {
    private TextView dayNumView;
    private ImageView finishedView;

    public TrainingDayViewHolder(ViewGroup parent) {
        super(parent, R.layout.view_holder_training_day);
    }

    @Override
    protected void findViews() {
        dayNumView = (TextView) findView(R.id.tv_day_num);
        finishedView = (ImageView) findView(R.id.iv_day_finished);
    }

    @Override
    public void bind(TrainingDay day, int position) {
        // Numbered by list position, not by a field of the day: the first row is Day 1.
        dayNumView.setText(getViewContext().getString(R.string.action_list_title, position + 1));
        // INVISIBLE keeps the mark's space, so done and undone rows line up.
        finishedView.setVisibility(day.isFinished() ? View.VISIBLE : View.INVISIBLE);
    }
}
