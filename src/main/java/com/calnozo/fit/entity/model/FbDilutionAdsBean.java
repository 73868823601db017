/*
 * Groups a request code, a raw ArrayList of loaded ads and their load time; the list is stored and
 * returned as the same reference, never copied.
 */
package com.calnozo.fit.entity.model;

import java.util.ArrayList;

public class FbDilutionAdsBean {
    private int mRequestCode;
    private ArrayList mFbAds;
    private long mAdsLoadedTime;

    public int getRequestCode() {
        return mRequestCode;
    }

    public void setRequestCode(int code) {
        mRequestCode = code;
    }

    public ArrayList getFbAds() {
        return mFbAds;
    }

    public void setFbAds(ArrayList value) {
        mFbAds = value;
    }

    public void setAdsLoadedTime(long time) {
        mAdsLoadedTime = time;
    }

    public long getAdsLoadedTime() {
        return mAdsLoadedTime;
    }
}
