/*
 * Describes one exercise step as a Room row in the "actions" table. Gson fills it from JSON
 * through the SerializedName keys, and it travels between Android components as a Parcelable.
 * Parcel writing and reading handle the BaseSportItem fields first, then this class's twelve
 * fields in one fixed order, so writeToParcel and the Parcel constructor must always change
 * together. The course id and the inherited item id together key the local image, video and cache
 * lookups done through LocaleUtils.
 */
package com.calnozo.fit.entity.model;

import android.arch.persistence.room.Entity;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.calnozo.fit.utils.LocaleUtils;

@Entity(tableName = "actions")
public class Action extends BaseSportItem {

    public Action() {
    }

    @Override
    public int describeContents() { return 0; }

    /**
     * Calls super first so the inherited fields lead the Parcel. The fields below follow in
     * exactly the order the Parcel constructor reads them, so a new field must be added at the
     * same position in both places.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);

        parcel.writeString(this.mParentId);
        parcel.writeString(this.mCourseId);
        parcel.writeInt(this.mPrepareTime);
        parcel.writeString(this.mYoutubeUrl);
        parcel.writeString(this.mVideoUrl);
        parcel.writeString(this.mPreviewUrl);
        parcel.writeInt(this.mIsSymmetry);
        parcel.writeInt(this.mActionType);
        parcel.writeString(this.mSpeechPoint);
        parcel.writeString(this.mIntroduction);
        parcel.writeString(this.mSpeechWords);
        parcel.writeFloat(this.mPerTime);
    }

    /**
     * Rebuilds an Action from a Parcel made by writeToParcel. super(parcel) consumes the inherited
     * fields first. Each read here must match the write at the same position, because a Parcel
     * carries no field names and a shifted read assigns values to the wrong fields.
     */
    protected Action(Parcel parcel) {
        super(parcel);

        this.mParentId = parcel.readString();
        this.mCourseId = parcel.readString();
        this.mPrepareTime = parcel.readInt();
        this.mYoutubeUrl = parcel.readString();
        this.mVideoUrl = parcel.readString();
        this.mPreviewUrl = parcel.readString();
        this.mIsSymmetry = parcel.readInt();
        this.mActionType = parcel.readInt();
        this.mSpeechPoint = parcel.readString();
        this.mIntroduction = parcel.readString();
        this.mSpeechWords = parcel.readString();
        this.mPerTime = parcel.readFloat();
    }

    /**
     * Lets Android recreate Action objects and arrays when unparceling, for example from Intent
     * extras; createFromParcel delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<Action> CREATOR = new Parcelable.Creator<Action>() {
        @Override
        public Action createFromParcel(Parcel source) {
            return new Action(source);
        }

        @Override
        public Action[] newArray(int size) {
            return new Action[size];
        }
    };

    public String getParentId() {
        return mParentId;
    }

    public void setParentId(String parentId) {
        mParentId = parentId;
    }

    public String getCourseId() {
        return mCourseId;
    }

    public void setCourseId(String courseId) {
        mCourseId = courseId;
    }

    public int getPrepareTime() {
        return mPrepareTime;
    }

    public void setPrepareTime(int prepareTime) {
        mPrepareTime = prepareTime;
    }

    /**
     * Asks LocaleUtils for the image keyed by the course id and this item's id, so both must be
     * set. This class keeps no copy of the result, so every call repeats the lookup.
     */
    public Bitmap getActionImage() {
        return LocaleUtils.loadBitmap(mCourseId, mId);
    }

    /**
     * The course id and item id select the local video path, while the cache path below is derived
     * from the item id alone.
     */
    public String getActionVideoFilePath() {
        return LocaleUtils.getVideoFilePath(mCourseId, mId);
    }

    public String getActionVideoCacheFilePath() {
        return LocaleUtils.getVideoCacheFilePath(mId);
    }

    public String getYoutubeUrl() {
        return mYoutubeUrl;
    }

    public void setYoutubeUrl(String youtubeUrl) {
        mYoutubeUrl = youtubeUrl;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        mVideoUrl = videoUrl;
    }

    public String getPreviewUrl() {
        return mPreviewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        mPreviewUrl = previewUrl;
    }

    public int getIsSymmetry() {
        return mIsSymmetry;
    }

    public void setIsSymmetry(int isSymmetry) {
        mIsSymmetry = isSymmetry;
    }

    public int getActionType() {
        return mActionType;
    }

    public void setActionType(int actionType) {
        mActionType = actionType;
    }

    public String getSpeechPoint() {
        return mSpeechPoint;
    }

    public void setSpeechPoint(String speechPoint) {
        mSpeechPoint = speechPoint;
    }

    public String getIntroduction() {
        return mIntroduction;
    }

    public void setIntroduction(String introduction) {
        mIntroduction = introduction;
    }

    public String getSpeechWords() {
        return mSpeechWords;
    }

    public void setSpeechWords(String speechWords) {
        mSpeechWords = speechWords;
    }

    public float getPerTime() {
        return mPerTime;
    }

    public void setPerTime(float perTime) {
        mPerTime = perTime;
    }

    @SerializedName(value = "prepareTime")
    private int mPrepareTime;

    @SerializedName(value = "youtubeUrl")
    private String mYoutubeUrl;

    @SerializedName(value = "videoUrl")
    private String mVideoUrl;

    @SerializedName(value = "previewUrl")
    private String mPreviewUrl;

    @SerializedName(value = "isSymmetry")
    private int mIsSymmetry;

    @SerializedName(value = "actionType")
    private int mActionType;

    @SerializedName(value = "speechPoint")
    private String mSpeechPoint;

    /**
     * Filled from the JSON key "actionIntr", not from a key matching the field's name.
     */
    @SerializedName(value = "actionIntr")
    private String mIntroduction;

    @SerializedName(value = "speechWords")
    private String mSpeechWords;

    @SerializedName(value = "perTime")
    private float mPerTime;

    /**
     * These two carry no SerializedName, so Gson would match them only under their own field
     * names; the setters and the Parcel carry them.
     */
    private String mParentId;
    private String mCourseId;

}
