package com.calnozo.fit.utils;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Calendar;

/**
 * Times of day as the device shows them: in its 12- or 24-hour form.
 */
public class DateFormatUtils {

    public static boolean is24HourFormat(Context context) {
        return DateFormat.is24HourFormat(context);
    }

    /**
     * 24-hour form gives "07:05", 12-hour form "7:05 AM".
     */
    public static String formatTime(Context context, int hour, int minute) {
        // The calendar keeps today's date. Only the hour (0-23) and minute are shown; the default
        // lenient calendar rolls hour 25 over to 01.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        // In 12-hour form the AM/PM text follows the device locale.
        String pattern = is24HourFormat(context) ? "HH:mm" : "h:mm a";
        return DateFormat.format(pattern, calendar).toString();
    }
}
