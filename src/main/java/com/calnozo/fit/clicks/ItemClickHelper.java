/*
 * Routes item clicks and long clicks from a RecyclerView, with its BaseListAdapter, to listener
 * callbacks. The constructor registers the helper with the adapter, which can then call
 * handleClick or handleLongClick with the row view. Each handler resolves the view's layout
 * position and that position's item id, then passes the list, the view, the position and the id to
 * the listener.
 */
package com.calnozo.fit.clicks;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calnozo.fit.adapter.BaseListAdapter;

public class ItemClickHelper {

    public interface OnItemClickListener{
        void onItemClick(RecyclerView recyclerView, View view, int position, long id);
    }

    public interface OnItemLongClickListener{
        boolean onItemLongClick(RecyclerView recyclerView, View view, int position, long id);
    }


    private RecyclerView recyclerView;
    private BaseListAdapter adapter;
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;

    public ItemClickHelper(RecyclerView recyclerView, BaseListAdapter baseListAdapter){
        this.recyclerView = recyclerView;
        this.adapter = baseListAdapter;
        adapter.setItemClickHelper(this);
    }

    public void setOnItemClickListener(OnItemClickListener clickListener){
        // A null argument is ignored, so a listener already set cannot be cleared through this
        // method.
        if(clickListener != null){
            this.clickListener = clickListener;
        }
    }

    public void handleClick(View view){
        if(recyclerView != null && adapter != null && clickListener != null){
            // The listener receives the layout position, not the adapter position.
            int position = recyclerView.getChildLayoutPosition(view);
            long itemId = adapter.getItemId(position);
            clickListener.onItemClick(recyclerView, view, position, itemId);
        }
    }

    /**
     * Returns the listener's result so the caller can mark the long press as consumed, and returns
     * false when the listener, the list or the adapter is unset.
     */
    public boolean handleLongClick(View view){
        if(recyclerView != null && adapter != null && longClickListener != null){
            int position = recyclerView.getChildLayoutPosition(view);
            long itemId = adapter.getItemId(position);
            return longClickListener.onItemLongClick(recyclerView, view, position, itemId);
        }
        return false;
    }

}
