/*
 * Adds no state to BaseSportItem; the Parcel constructor just delegates.
 */
package com.calnozo.fit.entity.model;

import android.os.Parcel;

public class MainItem extends BaseSportItem {

    public MainItem() {
    }

    public MainItem(Parcel parcel) {
        super(parcel);
    }
}
