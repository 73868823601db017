/*
 * Base for list cards, where each subclass returns one of the ViewType constants, 0 through 3.
 */
package com.calnozo.fit.entity.model.card;

public abstract class BaseCard {
    public @ViewType
    abstract int getViewType();

    public @interface ViewType {
        int AD = 0;
        int COURSE = 1;
        int TRAINING_CAMP = 2;
        int TITLE = 3;
    }
}
