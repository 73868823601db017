package com.calnozo.fit.utils;

import java.text.DecimalFormat;

public class NumberFormatUtils {

    /**
     * 保留一位小数
     *
     * @param value 浮点数
     * @return 保留一位小数的转换结果
     */
    public static String formatOneDecimal(double value) {
        // DecimalFormat rounds half-even and uses the default locale's separator, so 2.25 gives
        // "2.2" and some locales print "2,2".
        DecimalFormat df = new DecimalFormat("0.0");
        return df.format(value);
    }

    /**
     * 保留整数
     *
     * @param value 浮点数
     * @return 保留整数的转换结果
     */
    public static String formatInteger(double value) {
        // Also half-even, so 2.5 gives "2" and 3.5 gives "4".
        DecimalFormat df = new DecimalFormat("0");
        return df.format(value);
    }
}
