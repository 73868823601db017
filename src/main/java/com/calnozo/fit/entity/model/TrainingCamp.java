/*
 * Holds a multi-day training camp that Room stores in the training_camps table, Gson fills from
 * JSON and Android passes between components as a Parcel. The per-day array comes only from the
 * "days" JSON field or a Parcel. setCalList() and setTimeList() flatten each day's calories and
 * time into ';'-joined strings, which are kept in the table. getNextTrainingDayCal/Time index
 * those strings by mFinishedDays, so the strings must be built before those getters run, and
 * addFinishedDays moves that index forward.
 */
package com.calnozo.fit.entity.model;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

@Entity(tableName = "training_camps")
public class TrainingCamp extends MainItem {

    public static final Parcelable.Creator<TrainingCamp> CREATOR = new Parcelable.Creator<TrainingCamp>() {
        public TrainingCamp createFromParcel(Parcel source) {
            return new TrainingCamp(source);
        }

        public TrainingCamp[] newArray(int size) {
            return new TrainingCamp[size];
        }
    };
    /**
     * Excluded from the Room table, so a camp read from the database has a null array, and only
     * the flattened strings remain.
     */
    @Ignore
    @SerializedName("days")
    private TrainingDay[] mTrainingDayList;
    @SerializedName("traincampBg")
    private String mBannerUrl;
    private int mDayCount;
    private boolean mStarted;
    /**
     * Count of finished days, which also serves as the index of the next day in mCalList and
     * mTimeList.
     */
    private int mFinishedDays;
    private String mCalList;
    private String mTimeList;

    public TrainingDay[] getTrainingDayList() {
        return mTrainingDayList;
    }

    public String getBannerUrl() {
        return mBannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.mBannerUrl = bannerUrl;
    }

    public int getDayCount() {
        return mDayCount;
    }

    public void setDayCount(int dayCount) {
        this.mDayCount = dayCount;
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void setStarted(boolean started) {
        mStarted = started;
    }

    public int getFinishedDays() {
        return mFinishedDays;
    }

    @Deprecated
    public void setFinishedDays(int finishedDays) {
        this.mFinishedDays = finishedDays;
    }

    /**
     * Counts the day only when it is non-null and not yet marked finished, and reports whether it
     * did. It does not mark the day itself, so the caller must set it finished or a second call
     * with the same day counts it again.
     */
    public boolean addFinishedDays(TrainingDay day) {
        boolean result = false;
        if (day != null && !day.isFinished()) {
            mFinishedDays++;
            result = true;
        }
        return result;
    }


    public String getCalList() {
        return mCalList;
    }

    public void setCalList(String list) {
        mCalList = list;
    }

    /**
     * 用每一天训练的卡路里消耗拼出来一个字符串，最后一个';'不舍弃。
     */
    public void setCalList() {
        // With no day array, for example on a camp read back from Room, the existing string is
        // left as it is.
        if (mTrainingDayList != null) {
            StringBuilder buffer = new StringBuilder();
            for (TrainingDay day : mTrainingDayList) {
                buffer.append(day.getCalorie());
                // The trailing ';' does no harm: String.split drops trailing empty strings, so
                // "120;80;" splits into exactly two entries.
                buffer.append(";");
            }
            mCalList = buffer.toString();
        }
    }

    public String getTimeList() {
        return mTimeList;
    }

    public void setTimeList(String list) {
        mTimeList = list;
    }

    /**
     * 用每一天训练的训练时间拼出来一个字符串，最后一个';'不舍弃。
     */
    public void setTimeList() {
        if (mTrainingDayList != null) {
            StringBuilder buffer = new StringBuilder();
            for (TrainingDay day : mTrainingDayList) {
                buffer.append(day.getTotalTimeInt());
                // Uses the same layout as mCalList, so one index picks the same day in both
                // strings.
                buffer.append(";");
            }
            mTimeList = buffer.toString();
        }
    }

    /**
     * Warning: 这里需要mCalList之前被正确初始化
     *
     * @return 返回计划中下一个训练日计划的训练的累计消耗
     */
    public int getNextTrainingDayCal() {
        // Example: "120;80;" with one finished day gives 80. A finished camp has no next day:
        // its card shows the camp totals instead.
        return Integer.parseInt(mCalList.split(";")[mFinishedDays]);
    }

    /**
     * Warning: 这里需要mTimeList之前被正确初始化
     *
     * @return 返回计划中下一个训练日，计划的训练时长
     */
    public int getNextTrainingDayTime() {
        // Each entry is parsed as a float and cast, so "12.5" gives 12; mFinishedDays must stay
        // below the number of entries.
        return (int) Float.parseFloat(mTimeList.split(";")[mFinishedDays]);
    }


    public TrainingCamp() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass fields go first, then these fields in an order the Parcel constructor
        // must read back exactly.
        super.writeToParcel(dest, flags);
        dest.writeTypedArray(this.mTrainingDayList, flags);
        dest.writeInt(this.mDayCount);
        // Stored as a single byte, 1 or 0; the reader treats any non-zero value as true.
        dest.writeByte(this.mStarted ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mFinishedDays);
        dest.writeString(this.mBannerUrl);
        dest.writeString(this.mCalList);
        dest.writeString(this.mTimeList);
    }

    /**
     * Reads in exactly the order writeToParcel wrote, so a mismatch would shift every later read.
     */
    protected TrainingCamp(Parcel in) {
        super(in);
        // A null array written by writeTypedArray comes back as null here.
        this.mTrainingDayList = in.createTypedArray(TrainingDay.CREATOR);
        this.mDayCount = in.readInt();
        this.mStarted = in.readByte() != 0;
        this.mFinishedDays = in.readInt();
        this.mBannerUrl = in.readString();
        this.mCalList = in.readString();
        this.mTimeList = in.readString();
    }
}
