package com.calnozo.fit.adapter;

import android.view.ViewGroup;

import com.calnozo.fit.adapter.holder.ActionViewHolder;
import com.calnozo.fit.adapter.holder.BaseHolder;
import com.calnozo.fit.entity.model.Action;

/**
 * The actions of a course on its introduction screen; a row click goes through the
 * ItemClickHelper set on it.
 */
public class CourseIntroActionAdapter extends BaseListAdapter<Action> {

    /**
     * Every row is an ActionViewHolder, the same row as the camp day list uses.
     */
    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ActionViewHolder(parent);
    }
}
