/*
 * Gson target for a JSON object holding "trainingCamp" and "classes" arrays; with no setters,
 * deserialization is what fills the fields.
 */
package com.calnozo.fit.entity.model;

import com.google.gson.annotations.SerializedName;

public class ItemWrapper {
    public TrainingCamp[] getTrainingCampList() {
        return mTrainingCampList;
    }

    public Course[] getCourseList() {
        return mCourseList;
    }

    @SerializedName(value = "trainingCamp")
    private TrainingCamp[] mTrainingCampList;

    @SerializedName(value = "classes")
    private Course[] mCourseList;

}
