/*
 * Feeds question strings to FeedbackHolder rows; the position a tap reports is the list index, and
 * FeedbackManager records the check under that index.
 */
package com.calnozo.fit.adapter;

import android.view.ViewGroup;

import com.calnozo.fit.adapter.holder.BaseHolder;
import com.calnozo.fit.adapter.holder.FeedbackHolder;

import java.util.List;

/**
 * The feedback screen's tags, one checkable row per question.
 */
public class FeedbackAdapter extends BaseListAdapter<String> {

    private final FeedbackHolder.OnItemClickListener listener;

    public FeedbackAdapter(FeedbackHolder.OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setQuestions(List<String> questions) {
        setData(questions);
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder shares the one listener fixed at construction, so with a null listener a
        // tap only toggles the FeedbackManager state.
        return new FeedbackHolder(parent, listener);
    }
}
