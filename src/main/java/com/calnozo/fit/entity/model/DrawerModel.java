/*
 * Holds the display data for one drawer row: text and icon resource ids and a red point flag, all
 * 0 or false until set.
 */
package com.calnozo.fit.entity.model;

public class DrawerModel {
    public int getItemStrRes() {
        return mItemStrRes;
    }

    public void setItemStrRes(int itemStrRes) {
        this.mItemStrRes = itemStrRes;
    }

    public int getItemIconRes() {
        return mItemIconRes;
    }

    public void setItemIconRes(int itemIconRes) {
        this.mItemIconRes = itemIconRes;
    }

    public boolean isRedPointShow() {
        return mIsRedPointShow;
    }

    public void setRedPointShow(boolean redPointShow) {
        this.mIsRedPointShow = redPointShow;
    }

    private int mItemIconRes;
    private int mItemStrRes;
    private boolean mIsRedPointShow;
}
