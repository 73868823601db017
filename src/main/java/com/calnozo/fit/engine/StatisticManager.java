package com.calnozo.fit.engine;

import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.utils.LogUtil;

/**
 * Reports the app's statistic events. An event carries its operate code and four optional fields:
 * a name, a value, the page it came from and an index. No statistics service exists here, so each
 * committed event is written to the log as one line under {@link #TAG}.
 */
public class StatisticManager {

    public static final String TAG = "Statistic";

    private static final StatisticManager INSTANCE = new StatisticManager();

    public static StatisticManager getInstance() {
        return INSTANCE;
    }

    private StatisticManager() {
    }

    /**
     * A null code is accepted here but throws NullPointerException at commit().
     */
    public Event withOperateCode(StatisticOperateCode operateCode) {
        return new Event(operateCode);
    }

    /**
     * Fields start as empty strings, so an unset field logs as nothing after its "=". Each setter
     * returns the same Event so calls can be chained before commit().
     */
    public static class Event {
        private final StatisticOperateCode operateCode;
        private String name = "";
        private String param = "";
        private String source = "";
        private String index = "";

        private Event(StatisticOperateCode operateCode) {
            this.operateCode = operateCode;
        }

        /**
         * A null name is logged as the text "null".
         */
        public Event withName(String name) {
            this.name = name;
            return this;
        }

        public Event withParam(String param) {
            this.param = param;
            return this;
        }

        public Event withSource(String source) {
            this.source = source;
            return this;
        }

        public Event withIndex(String index) {
            this.index = index;
            return this;
        }

        public void commit() {
            // Only the code and the name set gives, for example, "operate=<code> name=abc param=
            // source= index=".
            LogUtil.log(TAG, "operate=" + operateCode.getOperateCode() + " name=" + name + " param=" + param
                    + " source=" + source + " index=" + index);
        }
    }
}
