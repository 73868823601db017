package com.calnozo.fit.adapter;

import android.view.ViewGroup;

import com.calnozo.fit.adapter.holder.BaseHolder;
import com.calnozo.fit.adapter.holder.TrainingDayViewHolder;
import com.calnozo.fit.clicks.ItemClickHelper;
import com.calnozo.fit.entity.model.TrainingDay;

import java.util.List;

/**
 * The days of a camp on its progress screen, one row per day in the stored order.
 */
public class TrainingDayAdapter extends BaseListAdapter<TrainingDay> {

    /**
     * Rows are numbered by list position, so the order of this list sets each day's number.
     */
    public void setDays(List<TrainingDay> days) {
        setData(days);
    }

    public List<TrainingDay> getDays() {
        return getData();
    }

    /**
     * Same as setItemClickHelper. Rows bound before the call keep their old click listener.
     */
    public void setClickHelper(ItemClickHelper clickHelper) {
        setItemClickHelper(clickHelper);
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TrainingDayViewHolder(parent);
    }
}
