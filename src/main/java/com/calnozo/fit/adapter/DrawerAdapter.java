/*
 * Lists DrawerModel rows, each bound by a new DrawerViewHolder; a row reacts to a tap only through
 * an ItemClickHelper set on the adapter.
 */
package com.calnozo.fit.adapter;

import android.view.ViewGroup;

import com.calnozo.fit.adapter.holder.BaseHolder;
import com.calnozo.fit.adapter.holder.DrawerViewHolder;
import com.calnozo.fit.entity.model.DrawerModel;

/**
 * Rows of the side drawer.
 */
public class DrawerAdapter extends BaseListAdapter<DrawerModel> {

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DrawerViewHolder(parent);
    }
}
