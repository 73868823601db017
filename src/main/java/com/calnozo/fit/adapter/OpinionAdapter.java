/*
 * The same checkable feedback rows as the feedback screen, but here the listener is set after
 * construction.
 */
package com.calnozo.fit.adapter;

import android.view.ViewGroup;

import com.calnozo.fit.adapter.holder.BaseHolder;
import com.calnozo.fit.adapter.holder.FeedbackHolder;

/**
 * The opinion dialog's choices, one checkable row per feedback question.
 */
public class OpinionAdapter extends BaseListAdapter<String> {

    /**
     * Read when a holder is created, so rows made before setListener keep the listener that was
     * current then, possibly null.
     */
    private FeedbackHolder.OnItemClickListener listener;

    public void setListener(FeedbackHolder.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FeedbackHolder(parent, listener);
    }
}
