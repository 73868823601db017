/*
 * Holds a settings row's string resource id; the icon id field has no accessor.
 */
package com.calnozo.fit.entity.model;

public class SettingsModel {
    public int getItemStrRes() {
        return mItemStrRes;
    }

    public void setItemStrRes(int itemStrRes) {
        this.mItemStrRes = itemStrRes;
    }

    private int mItemIconRes;
    private int mItemStrRes;
}
