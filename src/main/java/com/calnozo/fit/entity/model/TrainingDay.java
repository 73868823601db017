/*
 * One day of a training camp that Room stores in training_days with its camp id, day number and
 * finished flag. Its course array comes only from the "classes" JSON field or a Parcel, never from
 * the table. As a Parcelable it writes the superclass fields first and then its own fields in a
 * fixed order, which the Parcel constructor reads back in the same order.
 */
package com.calnozo.fit.entity.model;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

@Entity(tableName = "training_days")
public class TrainingDay extends BaseSportItem {

    public static final Parcelable.Creator<TrainingDay> CREATOR = new Parcelable.Creator<TrainingDay>() {
        public TrainingDay createFromParcel(Parcel source) {
            return new TrainingDay(source);
        }

        public TrainingDay[] newArray(int size) {
            return new TrainingDay[size];
        }
    };
    /**
     * Ignored by Room, so a day loaded from the database has no courses until setCourseList is
     * called.
     */
    @Ignore
    @SerializedName("classes")
    private Course[] mCourseList;
    private String mTrainingCampId;
    @SerializedName("dayNum")
    private int mDayNum;
    /**
     * TrainingCamp.addFinishedDays reads this flag, so a day already marked finished is not
     * counted again.
     */
    private boolean mFinished;

    public String getTrainingCampId() {
        return mTrainingCampId;
    }

    public void setTrainingCampId(String trainingCampId) {
        this.mTrainingCampId = trainingCampId;
    }

    public int getDayNum() {
        return mDayNum;
    }

    public void setDayNum(int dayNum) {
        this.mDayNum = dayNum;
    }

    public boolean isFinished() {
        return mFinished;
    }

    public void setFinished(boolean finished) {
        mFinished = finished;
    }

    public Course[] getCourseList() {
        return mCourseList;
    }

    public void setCourseList(Course[] courseList) {
        this.mCourseList = courseList;
    }


    public TrainingDay() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must mirror the Parcel constructor: superclass fields, then camp id, day
        // number, finished byte and courses.
        super.writeToParcel(dest, flags);
        dest.writeString(this.mTrainingCampId);
        dest.writeInt(this.mDayNum);
        dest.writeByte(this.mFinished ? (byte) 1 : (byte) 0);
        dest.writeTypedArray(this.mCourseList, flags);
    }

    protected TrainingDay(Parcel in) {
        super(in);
        this.mTrainingCampId = in.readString();
        this.mDayNum = in.readInt();
        this.mFinished = in.readByte() != 0;
        this.mCourseList = in.createTypedArray(Course.CREATOR);
    }
}
