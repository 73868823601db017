/*
 * Chooses a holder for each card from the card's own view type, so one list may mix titles, camps
 * and courses in any order.
 */
package com.calnozo.fit.adapter;

import android.view.ViewGroup;

import com.calnozo.fit.adapter.holder.BaseHolder;
import com.calnozo.fit.adapter.holder.CourseCardViewHolder;
import com.calnozo.fit.adapter.holder.TitleCardViewHolder;
import com.calnozo.fit.adapter.holder.TrainingCampViewHolder;
import com.calnozo.fit.entity.model.card.BaseCard;

/**
 * Cards of the main page: section titles, training camps and courses, each by its view type.
 */
public class MainAdapter extends BaseListAdapter<BaseCard> {

    @Override
    public int getItemViewType(int position) {
        return getData().get(position).getViewType();
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case BaseCard.ViewType.TITLE:
                return new TitleCardViewHolder(parent);
            case BaseCard.ViewType.TRAINING_CAMP:
                return new TrainingCampViewHolder(parent);
            // Any view type other than title or camp gets a course holder, whose bind takes a
            // CourseCard, so a card of any other type is bound as a CourseCard.
            default:
                return new CourseCardViewHolder(parent);
        }
    }
}
