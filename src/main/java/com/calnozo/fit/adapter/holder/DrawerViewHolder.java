/*
 * Fills a drawer row from a DrawerModel, whose icon and text are resource ids that the views
 * resolve.
 */
package com.calnozo.fit.adapter.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnozo.fit.entity.model.DrawerModel;
import com.homeworkout.loseweight.butt.absworkout.fitness.workout.R;

/**
 * Drawer row: icon, text and the red point when the model asks for it.
 */
public class DrawerViewHolder extends BaseHolder<DrawerModel> {
    private ImageView iconView;
    private TextView nameView;
    private View redPointView;

    public DrawerViewHolder(ViewGroup parent) {
        super(parent, R.layout.drawer_item);
    }

    @Override
    protected void findViews() {
        iconView = (ImageView) findView(R.id.iv_drawer_icon);
        nameView = (TextView) findView(R.id.tv_drawer_name);
        redPointView = findView(R.id.iv_drawer_red_point);
    }

    @Override
    public void bind(DrawerModel model, int position) {
        iconView.setImageResource(model.getItemIconRes());
        // setText with an int looks up a string resource.
        nameView.setText(model.getItemStrRes());
        // GONE rather than INVISIBLE means a hidden point takes no space. The visibility is set on
        // every bind because a recycled row keeps its last state.
        redPointView.setVisibility(model.isRedPointShow() ? View.VISIBLE : View.GONE);
    }
}
