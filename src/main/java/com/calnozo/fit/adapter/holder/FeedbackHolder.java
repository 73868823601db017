package com.calnozo.fit.adapter.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.homeworkout.loseweight.butt.absworkout.fitness.workout.R;
import com.calnozo.fit.engine.feedback.FeedbackManager;

/**
 * One feedback tag: a checkable question of FeedbackManager. A tap toggles it, records the new
 * state in FeedbackManager under the row's position and then tells the listener.
 */
public class FeedbackHolder extends BaseHolder<String> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private CheckBox tagView;
    /**
     * The position of the latest bind. Clicks report it, so a recycled row acts for the question
     * it shows now.
     */
    private int position;
    private final OnItemClickListener listener;

    public FeedbackHolder(ViewGroup parent, OnItemClickListener listener) {
        super(parent, R.layout.view_holder_feedback_tag);
        this.listener = listener;
    }

    @Override
    protected void findViews() {
        tagView = (CheckBox) findView(R.id.cb_feedback_tag);
        tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check box has already toggled itself when the click arrives.
                if (tagView.isChecked()) {
                    // FeedbackManager keys the state by list position, so the question list's
                    // order has to match what FeedbackManager expects.
                    FeedbackManager.check(position);
                } else {
                    FeedbackManager.uncheck(position);
                }
                // The FeedbackManager record is made even when no listener is set.
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public void bind(String question, int position) {
        this.position = position;
        tagView.setText(question);
    }
}
