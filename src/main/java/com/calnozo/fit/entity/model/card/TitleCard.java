package com.calnozo.fit.entity.model.card;

/**
 * Section title row; view type is always TITLE.
 */
public class TitleCard extends BaseCard {
    private String mTitle;

    /**
     * The title is fixed at creation. There is no setter.
     */
    public TitleCard(String title) {
        this.mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    @Override
    public int getViewType() {
        return ViewType.TITLE;
    }
}
