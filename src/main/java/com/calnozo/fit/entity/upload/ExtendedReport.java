/*
 * Report line that adds an extra value to the BaseReport fields and overrides the type code.
 */
package com.calnozo.fit.entity.upload;

public class ExtendedReport extends BaseReport {
    private String extra;

    @Override
    public int getType() {
        return 1371;
    }

    @Override
    public String toString() {
        // Fields joined by "||", with the type code first and extra placed just before channelId.
        return getType() + "||" + type + "||" + previous + "||" + next + "||" + bindState + "||" + k1 + "||" + k2 + "||" + remove + "||" + extra + "||" + channelId;
    }

    public ExtendedReport(String type, String previous, String next, String bindState, String k1, String k2, String remove, String extra, String channelId) {
        super(type, previous, next, bindState, k1, k2, remove, channelId);
        this.extra = extra;
    }

    public int getSubType() {
        return 104;
    }
}
