package com.calnozo.fit.adapter.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base row of the app's lists. It inflates its layout into the parent without attaching it, then
 * lets the subclass find its views once; bind fills them for each position.
 */
public abstract class BaseHolder<T> extends RecyclerView.ViewHolder {

    public BaseHolder(ViewGroup parent, int layoutRes) {
        // False leaves attaching to the RecyclerView. findViews runs inside this constructor,
        // before a subclass's own constructor sets its fields.
        super(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
        findViews();
    }

    protected abstract void findViews();

    public abstract void bind(T data, int position);

    protected View findView(int id) {
        return itemView.findViewById(id);
    }

    protected Context getViewContext() {
        return itemView.getContext();
    }
}
