/*
 * Binds a section header row, which has a title and a divider. bind hides the divider at adapter
 * position 0, so only headers below other rows show the separating line.
 */
package com.calnozo.fit.adapter.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.homeworkout.loseweight.butt.absworkout.fitness.workout.R;
import com.calnozo.fit.entity.model.card.TitleCard;

public class TitleCardViewHolder extends BaseHolder<TitleCard> {
    private View divider;
    private TextView titleView;

    public TitleCardViewHolder(ViewGroup parent) {
        super(parent, R.layout.view_holder_title);
    }

    @Override
    protected void findViews() {
        divider = findView(R.id.view_divider);
        titleView = (TextView) findView(R.id.tv_title);
    }

    @Override
    public void bind(TitleCard titleCard, int position) {
        // Position 0 is the top of the list, where the divider would have nothing to separate.
        divider.setVisibility( position == 0 ? View.GONE : View.VISIBLE);
        titleView.setText(titleCard.getTitle());
    }
}
