/*
 * A list card of the AD view type that also carries a request code, which is 0 until set.
 */
package com.calnozo.fit.entity.model.card;

public class AdCard extends BaseCard {
    private int mRequestCode;

    public int getRequestCode() {
        return mRequestCode;
    }

    public void setRequestCode(int requestCode) {
        this.mRequestCode = requestCode;
    }

    @Override
    public int getViewType() {
        return ViewType.AD;
    }
}
