/*
 * Turns a millisecond timestamp into a conversation-list label, measured against the device's
 * current time with the default time zone and locale.
 */
package com.velvatra.nimlib.imdb.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time label of a conversation row: HH:mm today, 昨天 yesterday, MM-dd this year, else yyyy-MM-dd.
 */
public class ContactUtil {

    public static String formatTime(long time) {
        // A zero or negative timestamp gives an empty label.
        if (time <= 0) {
            return "";
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Calendar yesterday = (Calendar) now.clone();
        // Yesterday comes from rolling a clone of now back one day, which crosses year boundaries.
        // On 1 January, a time on 31 December of the previous year matches it.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        String pattern;
        if (sameDay(now, then)) {
            pattern = "HH:mm";
        } else if (sameDay(yesterday, then)) {
            return "昨天";
        } else if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            pattern = "MM-dd";
        } else {
            pattern = "yyyy-MM-dd";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        // Compares calendar year and day-of-year, not elapsed hours, so 23:59 and 00:01 on the
        // next day count as different days.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
