/*
 * Describes a training course stored in the Room "courses" table, parsed from JSON by Gson and
 * parceled between components. Parcel writing puts the BaseSportItem fields first, then ten course
 * fields in a fixed order that the Parcel constructor matches. The action list comes only from
 * JSON: Room ignores it and the Parcel omits it, so it survives neither storage nor parceling.
 * Training progress is kept locally: finish() counts completions and addTrainDuration() appends
 * each session's duration to a semicolon-separated string.
 */
package com.calnozo.fit.entity.model;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

@Entity(tableName = "courses")
public class Course extends MainItem {

    @Override
    public int describeContents() { return 0; }

    /**
     * Field order here is the Parcel layout: the Parcel constructor reads the same ten values in
     * the same order after super. mActionList is left out, so a Course rebuilt from a Parcel has a
     * null action list.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);

        parcel.writeString(this.mParentId);
        parcel.writeInt(this.mVersion);
        parcel.writeString(this.mLevel);
        parcel.writeString(this.mBannerUrl);
        parcel.writeString(this.mResourcePackageUrl);
        parcel.writeString(this.mShortIntroduction);
        parcel.writeString(this.mLongIntroduction);
        parcel.writeString(this.mEquipment);
        parcel.writeInt(this.mFinishCount);
        parcel.writeString(this.mTrainDuration);
    }

    /**
     * Reads back exactly what writeToParcel wrote, in the same order; reordering either side alone
     * shifts every later value.
     */
    protected Course(Parcel parcel) {
        super(parcel);

        this.mParentId = parcel.readString();
        this.mVersion = parcel.readInt();
        this.mLevel = parcel.readString();
        this.mBannerUrl = parcel.readString();
        this.mResourcePackageUrl = parcel.readString();
        this.mShortIntroduction = parcel.readString();
        this.mLongIntroduction = parcel.readString();
        this.mEquipment = parcel.readString();
        this.mFinishCount = parcel.readInt();
        this.mTrainDuration = parcel.readString();
    }

    /**
     * Used by Android to unparcel single Courses and arrays of them.
     */
    public static final Parcelable.Creator<Course> CREATOR = new Parcelable.Creator<Course>() {
        @Override
        public Course createFromParcel(Parcel source) {
            return new Course(source);
        }

        @Override
        public Course[] newArray(int size) {
            return new Course[size];
        }
    };

    public Course() {
    }

    public String getParentId() {
        return mParentId;
    }

    public void setParentId(String parentId) {
        mParentId = parentId;
    }

    public int getVersion() {
        return mVersion;
    }

    public void setVersion(int version) {
        mVersion = version;
    }

    public String getLevel() {
        return mLevel;
    }

    public void setLevel(String level) {
        mLevel = level;
    }

    public String getBannerUrl() {
        return mBannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        mBannerUrl = bannerUrl;
    }

    public String getResourcePackageUrl() {
        return mResourcePackageUrl;
    }

    public void setResourcePackageUrl(String resourcePackageUrl) {
        mResourcePackageUrl = resourcePackageUrl;
    }

    public String getShortIntroduction() {
        return mShortIntroduction;
    }

    public void setShortIntroduction(String shortIntroduction) {
        mShortIntroduction = shortIntroduction;
    }

    public String getLongIntroduction() {
        return mLongIntroduction;
    }

    public void setLongIntroduction(String longIntroduction) {
        mLongIntroduction = longIntroduction;
    }

    public String getEquipment() {
        return mEquipment;
    }

    public void setEquipment(String equipment) {
        mEquipment = equipment;
    }

    public int getFinishCount() {
        return mFinishCount;
    }

    public void setFinishCount(int finishCount) {
        mFinishCount = finishCount;
    }

    /**
     * Adds one completion to the counter; it changes only this in-memory object.
     */
    public void finish() {
        mFinishCount++;
    }

    public String getTrainDuration() {
        return mTrainDuration;
    }

    public void setTrainDuration(String trainDuration) {
        mTrainDuration = trainDuration;
    }

    /**
     * Appends one session length to a semicolon-separated record. Starting from null, 30 gives
     * "30" and a following 45 gives "30;45"; an empty string set earlier would give ";45".
     */
    public void addTrainDuration(int duration) {
        if (mTrainDuration == null) {
            mTrainDuration = String.valueOf(duration);
        } else {
            mTrainDuration += ";" + duration;
        }
    }

    public Action[] getActionList() {
        return mActionList;
    }

    public void setActionList(Action[] actionList) {
        mActionList = actionList;
    }

    /**
     * Neither field has a SerializedName; Room and the Parcel carry them.
     */
    private String mParentId;
    private int mFinishCount;

    @SerializedName(value = "version")
    private int mVersion;

    @SerializedName(value = "level")
    private String mLevel;

    @SerializedName(value = "classBg")
    private String mBannerUrl;

    @SerializedName(value = "resourcePkgUrl")
    private String mResourcePackageUrl;

    @SerializedName(value = "introduction")
    private String mShortIntroduction;

    @SerializedName(value = "classIntr")
    private String mLongIntroduction;

    @SerializedName(value = "fitnessEquipment")
    private String mEquipment;

    /**
     * Ignore excludes this from the Room table; only the JSON key "actions" fills it.
     */
    @Ignore
    @SerializedName(value = "actions")
    private Action[] mActionList;

    private String mTrainDuration;
}
