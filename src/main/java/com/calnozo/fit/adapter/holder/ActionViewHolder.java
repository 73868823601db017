package com.calnozo.fit.adapter.holder;

import android.view.ViewGroup;
import android.widget.TextView;

import com.calnozo.fit.entity.model.Action;
import com.homeworkout.loseweight.butt.absworkout.fitness.workout.R;

/**
 * An action row: its name and, as the prepare screen shows it, its seconds for a timed action
 * (type 0) or its reps for a counted one (total time over time per rep, doubled when symmetric).
 */
public class ActionViewHolder extends BaseHolder<Action> {
    private TextView nameView;
    private TextView amountView;

    public ActionViewHolder(ViewGroup parent) {
        super(parent, R.layout.view_holder_action);
    }

    @Override
    protected void findViews() {
        nameView = (TextView) findView(R.id.tv_action_name);
        amountView = (TextView) findView(R.id.tv_action_amount);
    }

    @Override
    public void bind(Action action, int position) {
        nameView.setText(action.getLocalName());
        if (action.getActionType() == 0) {
            // Whole seconds followed by a double-quote mark, e.g. 30".
            amountView.setText(action.getTotalTimeInt() + "\"");
        } else {
            // A time per rep of zero or less gives 0 reps instead of dividing by zero. Example: 30
            // total at 2 per rep gives 15 reps, or 30 when symmetric.
            int reps = action.getPerTime() <= 0 ? 0 : (int) (action.getTotalTime() / action.getPerTime());
            amountView.setText(getViewContext().getString(R.string.tts_prepare_show_second_reps,
                    action.getIsSymmetry() == 1 ? reps * 2 : reps));
        }
    }
}
