package com.calnozo.fit.adapter;

import android.view.ViewGroup;

import com.calnozo.fit.adapter.holder.ActionViewHolder;
import com.calnozo.fit.adapter.holder.BaseHolder;
import com.calnozo.fit.entity.model.Action;

/**
 * The actions of one camp day; a row click goes through the ItemClickHelper set on it.
 */
public class ActionListAdapter extends BaseListAdapter<Action> {

    /**
     * Every row is an ActionViewHolder, so a single view type serves the whole list.
     */
    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ActionViewHolder(parent);
    }
}
