package com.calnozo.fit.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calnozo.fit.adapter.holder.BaseHolder;
import com.calnozo.fit.clicks.ItemClickHelper;

import java.util.List;

/**
 * Base adapter of the app's lists: holds the rows' data and binds each row to its BaseHolder.
 * When an ItemClickHelper is set, row clicks are routed to it; a holder may still set its own
 * listeners in bind, which then take over.
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<BaseHolder> {

    private List<T> data;

    private ItemClickHelper itemClickHelper;

    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    public void setItemClickHelper(ItemClickHelper itemClickHelper) {
        this.itemClickHelper = itemClickHelper;
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        // The listener is set at bind time, so a helper set later reaches only the rows bound
        // after it.
        if (itemClickHelper != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickHelper.handleClick(v);
                }
            });
        }
        // Throws if data is null while a position is bound. getItemCount reports 0 for null data,
        // so no row gets bound then.
        holder.bind(data.get(position), position);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }
}
