/*
 * A card of the TRAINING_CAMP view type that wraps one TrainingCamp, which stays null until
 * setTrainingCamp is called.
 */
package com.calnozo.fit.entity.model.card;

import com.calnozo.fit.entity.model.TrainingCamp;

public class TrainingCampCard extends BaseCard {
    private TrainingCamp mTrainingCamp;

    public TrainingCamp getTrainingCamp() {
        return mTrainingCamp;
    }

    public void setTrainingCamp(TrainingCamp trainingCamp) {
        this.mTrainingCamp = trainingCamp;
    }

    @Override
    public int getViewType() {
        return ViewType.TRAINING_CAMP;
    }
}
