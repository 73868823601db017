package com.calnozo.fit.entity.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Root of the parcelable items. It carries no fields of its own, so subclasses write and read
 * their fields right after calling through to it.
 */
public abstract class BaseItem implements Parcelable {

    public BaseItem() {
    }

    /**
     * This reads nothing, so a subclass's first read starts at its own first field.
     */
    protected BaseItem(Parcel parcel) {
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }
}
