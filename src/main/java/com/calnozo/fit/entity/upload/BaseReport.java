/*
 * Builds a report line from eight strings fixed at construction, led by the numeric type each
 * subclass gives. A null field is written as "null".
 */
package com.calnozo.fit.entity.upload;

/**
 * One statistics report line: the report type, then its fields joined by "||".
 */
public abstract class BaseReport {
    protected String type;
    protected String previous;
    protected String next;
    protected String bindState;
    protected String k1;
    protected String k2;
    protected String remove;
    protected String channelId;

    public BaseReport(String type, String previous, String next, String bindState, String k1, String k2, String remove, String channelId) {
        this.type = type;
        this.previous = previous;
        this.next = next;
        this.bindState = bindState;
        this.k1 = k1;
        this.k2 = k2;
        this.remove = remove;
        this.channelId = channelId;
    }

    public abstract int getType();

    @Override
    public String toString() {
        // With getType() 2 and fields "a" to "h", the line reads "2||a||b||c||d||e||f||g||h".
        return getType() + "||" + type + "||" + previous + "||" + next + "||" + bindState + "||" + k1 + "||" + k2 + "||" + remove + "||" + channelId;
    }
}
