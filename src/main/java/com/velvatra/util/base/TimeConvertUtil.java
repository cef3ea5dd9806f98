/*
 * Turns a millisecond count into display strings, and turns a millisecond timestamp string into a
 * date. TimeUnit splits the count into days, hours, minutes and seconds, and each smaller unit is
 * taken from what remains after the larger ones are subtracted. Every field goes through
 * padTwoDigits. Most patterns come from string resources via ResourceUtils, so the visible wording
 * lives there. The day-aware methods fall back to formatDuration when there is no whole day, and
 * every return path closes with the AppMethodBeat.o that matches the method's AppMethodBeat.i.
 */
package com.velvatra.util.base;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class TimeConvertUtil {

    public static String formatHourMin(long milliseconds) {
        AppMethodBeat.i(16830);
        long hours = TimeUnit.MILLISECONDS.toHours(milliseconds);
        // Minutes come from the remainder after whole hours, so they stay between 0 and 59, and
        // leftover seconds are dropped rather than rounded; for example, 5,430,000 ms gives 01 and
        // 30.
        long min = TimeUnit.MILLISECONDS.toMinutes(milliseconds - TimeUnit.HOURS.toMillis(hours));
        String text = String.format(ResourceUtils.getString(R.string.base_util__hour__min), padTwoDigits(hours), padTwoDigits(min));
        AppMethodBeat.o(16830);
        return text;
    }

    /**
     * Uses the hour/minute/second format when hours are present, the minute/second format when minutes are
     * present, otherwise the seconds-only format.
     */
    public static String formatDuration(long milliseconds) {
        AppMethodBeat.i(16831);
        long hours = TimeUnit.MILLISECONDS.toHours(milliseconds);
        long min = TimeUnit.MILLISECONDS.toMinutes(milliseconds - TimeUnit.HOURS.toMillis(hours));
        // Seconds are what is left after whole hours and minutes: 3,725,000 ms splits into 1 h, 2
        // min and 5 s, so it takes the hour branch with 01, 02 and 05.
        long sec = TimeUnit.MILLISECONDS.toSeconds(milliseconds - TimeUnit.HOURS.toMillis(hours) - TimeUnit.MINUTES.toMillis(min));

        String text;
        if (hours > 0) {
            text = String.format(ResourceUtils.getString(R.string.base_util__hour_min__sec),
                    padTwoDigits(hours), padTwoDigits(min), padTwoDigits(sec));
            AppMethodBeat.o(16831);
            return text;
        } else if (min > 0) {
            text = String.format(ResourceUtils.getString(R.string.base_util__min__sec), padTwoDigits(min), padTwoDigits(sec));
            AppMethodBeat.o(16831);
            return text;
        } else {
            // Under one minute only the seconds are shown: 59,999 ms truncates to 59, and 0 ms
            // gives 00.
            text = String.format(ResourceUtils.getString(R.string.base_util__hour_sec), padTwoDigits(sec));
            AppMethodBeat.o(16831);
            return text;
        }
    }

    /**
     * 00:00 or 00:00:00
     */
    public static String formatClock(long milliseconds) {
        AppMethodBeat.i(16832);
        long hours = TimeUnit.MILLISECONDS.toHours(milliseconds);
        long min = TimeUnit.MILLISECONDS.toMinutes(milliseconds - TimeUnit.HOURS.toMillis(hours));
        long sec = TimeUnit.MILLISECONDS.toSeconds(milliseconds - TimeUnit.HOURS.toMillis(hours) - TimeUnit.MINUTES.toMillis(min));

        String text;
        // Hours appear only when nonzero: 65,000 ms gives 01:05, while 3,661,000 ms gives
        // 01:01:01.
        if (hours > 0) {
            text = String.format("%s:%s:%s", padTwoDigits(hours), padTwoDigits(min), padTwoDigits(sec));
            AppMethodBeat.o(16832);
            return text;
        } else {
            text = String.format("%s:%s", padTwoDigits(min), padTwoDigits(sec));
            AppMethodBeat.o(16832);
            return text;
        }
    }

    public static String formatMinSec(long milliseconds) {
        AppMethodBeat.i(16833);
        // Hours are never split off here, so minutes are not capped at 59; for example, 3,900,000
        // ms gives 65 and 00.
        long min = TimeUnit.MILLISECONDS.toMinutes(milliseconds);
        long sec = TimeUnit.MILLISECONDS.toSeconds(milliseconds - TimeUnit.MINUTES.toMillis(min));
        String text = String.format(ResourceUtils.getString(R.string.base_util__min__sec), padTwoDigits(min), padTwoDigits(sec));
        AppMethodBeat.o(16833);
        return text;
    }

    public static String padTwoDigits(long value) {
        AppMethodBeat.i(16834);
        // The 00 pattern pads to at least two digits and keeps longer values whole: 7 becomes 07,
        // 123 stays 123, and -5 becomes -05.
        String text = new DecimalFormat("00").format(value);
        AppMethodBeat.o(16834);
        return text;
    }

    /**
     * Uses the day format when days are present, otherwise {@link #formatDuration(long)}.
     */
    public static String formatDurationWithDays(long milliseconds) {
        AppMethodBeat.i(16835);
        long days = TimeUnit.MILLISECONDS.toDays(milliseconds);
        long hours = TimeUnit.MILLISECONDS.toHours(milliseconds - TimeUnit.DAYS.toMillis(days));
        long min = TimeUnit.MILLISECONDS.toMinutes(milliseconds - TimeUnit.DAYS.toMillis(days) - TimeUnit.HOURS.toMillis(hours));
        // Each unit is taken from the remainder after all larger units; for example, 90,061,000 ms
        // is 1 day, 1 h, 1 min and 1 s.
        long sec = TimeUnit.MILLISECONDS.toSeconds(milliseconds - TimeUnit.DAYS.toMillis(days) - TimeUnit.HOURS.toMillis(hours) - TimeUnit.MINUTES.toMillis(min));

        String text;
        if (days > 0) {
            text = String.format(ResourceUtils.getString(R.string.base_util_day_hour_min__sec),
                    padTwoDigits(days), padTwoDigits(hours), padTwoDigits(min), padTwoDigits(sec));
            AppMethodBeat.o(16835);
            return text;
        } else {
            // With no whole day the value is below 86,400,000 ms, so formatDuration recomputes the
            // same hours, minutes and seconds.
            text = formatDuration(milliseconds);
            AppMethodBeat.o(16835);
            return text;
        }
    }

    /**
     * Uses the day format (with or without seconds) when days are present, otherwise {@link #formatDuration(long)}.
     */
    public static String formatDayDuration(long milliseconds, boolean withSeconds) {
        AppMethodBeat.i(16836);
        long days = TimeUnit.MILLISECONDS.toDays(milliseconds);
        long hours = TimeUnit.MILLISECONDS.toHours(milliseconds - TimeUnit.DAYS.toMillis(days));
        long min = TimeUnit.MILLISECONDS.toMinutes(milliseconds - TimeUnit.DAYS.toMillis(days) - TimeUnit.HOURS.toMillis(hours));
        long sec = TimeUnit.MILLISECONDS.toSeconds(milliseconds - TimeUnit.DAYS.toMillis(days) - TimeUnit.HOURS.toMillis(hours) - TimeUnit.MINUTES.toMillis(min));

        String text;
        if (days > 0) {
            if (withSeconds) {
                text = String.format(ResourceUtils.getString(R.string.base_util_day_hour_min__sec),
                        padTwoDigits(days), padTwoDigits(hours), padTwoDigits(min), padTwoDigits(sec));
                AppMethodBeat.o(16836);
                return text;
            } else {
                // Without seconds, the leftover seconds are simply dropped and are not rounded up
                // into the minutes.
                text = String.format(ResourceUtils.getString(R.string.base_util_day_hour_min),
                        padTwoDigits(days), padTwoDigits(hours), padTwoDigits(min));
                AppMethodBeat.o(16836);
                return text;
            }
        } else {
            text = formatDuration(milliseconds);
            AppMethodBeat.o(16836);
            return text;
        }
    }

    public static String formatDate(String time) {
        AppMethodBeat.i(16837);
        String timeStr = "";
        try {
            Date date = new Date(Long.parseLong(time));
            // A null, empty or non-numeric string makes parseLong throw, and the catch turns that
            // into an empty result. The pattern is applied in the default time zone, so the same
            // timestamp can show a different day on different devices.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            timeStr = simpleDateFormat.format(date);
        } catch (Exception e) {
            // ignore
        }
        AppMethodBeat.o(16837);
        return timeStr;
    }
}
