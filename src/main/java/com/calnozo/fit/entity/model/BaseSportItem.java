package com.calnozo.fit.entity.model;

import android.arch.persistence.room.PrimaryKey;
import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.calnozo.fit.utils.LocaleUtils;

public class BaseSportItem extends BaseItem {

    @Override
    public int describeContents() { return 0; }

    /**
     * Writes after the BaseItem part and before any subclass fields; the Parcel constructor must
     * read these six values field for field in the same order.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);

        parcel.writeLong(this.mDatabaseKey);
        parcel.writeInt(this.mOrder);
        parcel.writeString(this.mId);
        parcel.writeString(this.mName);
        parcel.writeFloat(this.mTotalTime);
        parcel.writeInt(this.mCalorie);
    }

    protected BaseSportItem(Parcel parcel) {
        super(parcel);

        this.mDatabaseKey = parcel.readLong();
        this.mOrder = parcel.readInt();
        this.mId = parcel.readString();
        this.mName = parcel.readString();
        this.mTotalTime = parcel.readFloat();
        this.mCalorie = parcel.readInt();
    }

    public BaseSportItem() {
    }

    public long getDatabaseKey() {
        return mDatabaseKey;
    }

    public void setDatabaseKey(long key) {
        mDatabaseKey = key;
    }

    public int getOrder() {
        return mOrder;
    }

    public void setOrder(int order) {
        mOrder = order;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    @Deprecated
    public String getName() { return mName; }

    public void setName(String name) {
        mName = name;
    }

    public String getDefaultName() { return mName; }

    /**
     * Returns whatever LocaleUtils yields for this id and the raw name.
     */
    public String getLocalName() { return LocaleUtils.getLocalizedName(mId, mName); }

    public float getTotalTime() {
        return mTotalTime;
    }

    /**
     * Drops the fraction rather than rounding: 12.9 becomes 12.
     */
    public int getTotalTimeInt() {
        return (int) mTotalTime;
    }

    public void setTotalTime(float totalTime) {
        mTotalTime = totalTime;
    }

    public int getCalorie() {
        return mCalorie;
    }

    public void setCalorie(int calorie) {
        mCalorie = calorie;
    }

    /**
     * Package-private so subclasses in this package, such as Action, read it directly.
     */
    @SerializedName(value = "id")
    String mId;

    @SerializedName(value = "name")
    private String mName;

    /**
     * Room assigns this key on insert while it is still 0.
     */
    @PrimaryKey(autoGenerate = true)
    private long mDatabaseKey;

    private int mOrder;

    @SerializedName(value = "totalTime")
    private float mTotalTime;

    @SerializedName(value = "kcal")
    private int mCalorie;

}
