/*
 * Turns millisecond timestamps and durations into short display strings and compares timestamps by
 * day. Each call builds a fresh SimpleDateFormat, which uses the device's default time zone, so
 * results shift with that zone. formatDateTime relies on isToday to choose between a time-only
 * pattern and a date-and-time pattern.
 */
package com.ixrovio.lego.util

import com.bx.soraka.trace.core.AppMethodBeat
import java.text.SimpleDateFormat
import java.util.GregorianCalendar
import java.util.Locale

object LegoDateUtils {
    fun formatDay(time: Long): String {
        AppMethodBeat.i(19770);
        // Gives the day of month padded to two digits, e.g. "05". format accepts the Long as a
        // Number.
        val simpleDateFormat = SimpleDateFormat("dd")
        val day = simpleDateFormat.format(time)
        AppMethodBeat.o(19770);
        return day
    }

    fun formatMonthChinese(time: Long): String {
        AppMethodBeat.i(19771);
        // "M" is not padded, so March gives "3" here and "3" in formatMonth.
        val simpleDateFormat = SimpleDateFormat("M")
        val month = "${simpleDateFormat.format(time)}月"
        AppMethodBeat.o(19771);
        return month
    }

    fun formatMonth(time: Long): String {
        AppMethodBeat.i(19772);
        val simpleDateFormat = SimpleDateFormat("M")
        val month = simpleDateFormat.format(time)
        AppMethodBeat.o(19772);
        return month
    }

    fun formatYear(time: Long): String {
        AppMethodBeat.i(19773);
        val simpleDateFormat = SimpleDateFormat("yyyy")
        val year = simpleDateFormat.format(time)
        AppMethodBeat.o(19773);
        return year
    }

    fun isWithinOneDay(
        time1: Long,
        time2: Long
    ): Boolean {
        AppMethodBeat.i(19774);
        // Compares raw milliseconds, not calendar days. Times exactly 86,400,000 ms apart give
        // false, while 23:00 and 01:00 the next day give true.
        val result = kotlin.math.abs(time1 - time2) < 24 * 60 * 60 * 1000
        AppMethodBeat.o(19774);
        return result
    }

    fun isToday(time: Long): Boolean {
        AppMethodBeat.i(19775);
        // Two times count as the same day when their yyyyMMdd strings in the default time zone
        // match.
        val isToday = SimpleDateFormat("yyyyMMdd").let { it.format(time) == it.format(System.currentTimeMillis()) }
        AppMethodBeat.o(19775);
        return isToday
    }

    fun formatDateTime(time: Long): String {
        AppMethodBeat.i(19776);
        val calendar = GregorianCalendar.getInstance()
        calendar.timeInMillis = time
        val isToday = isToday(time)
        // Outside today the year is dropped, e.g. "03月05日 14:07". For a time today the pattern
        // becomes "14:07".
        var pattern = "MM月dd日 HH:mm"
        if (isToday) {
            pattern = "HH:mm"
        }
        val dateFormat = SimpleDateFormat(pattern, Locale.CHINA)
        val result = dateFormat.format(calendar.time)
        AppMethodBeat.o(19776);
        return result
    }

    fun formatDuration(duration: Long?): String {
        AppMethodBeat.i(19777);
        if (duration != null) {
            // Example: 3,725,000 ms gives hour 1, minute 2, second 5, so "01:02:05". 65,000 ms has
            // hour 0 and gives "01:05". Leftover milliseconds are dropped.
            val hour = duration / (60 * 60 * 1000)
            val hourMS = hour * (60 * 60 * 1000)
            val minute = (duration - hourMS) / (60 * 1000)
            val minuteMS = minute * (60 * 1000)
            val second = (duration - hourMS - minuteMS) / 1000
            val hourStr = if (hour < 10) "0${hour}" else "${hour}"
            val minuteStr = if (minute < 10) "0${minute}" else "${minute}"
            val secondStr = if (second < 10) "0${second}" else "${second}"
            val result =
                if (hour <= 0) "${minuteStr}:${secondStr}" else "${hourStr}:${minuteStr}:${secondStr}"
            AppMethodBeat.o(19777);
            return result
        } else {
            AppMethodBeat.o(19777);
            // A null duration yields an empty string rather than "00:00".
            return ""
        }
    }
}
