/*
 * Formats a millisecond duration as mm:ss, or as hh:mm:ss once it reaches an hour, using the same
 * arithmetic as LegoDateUtils.formatDuration.
 */
package com.ixrovio.lego.util

import com.bx.soraka.trace.core.AppMethodBeat

object XxqTimeUtils {

    fun formatDuration(duration: Long?): String {
        AppMethodBeat.i(19779);
        if (duration != null) {
            // Example: 7,384,000 ms gives 2 h, 3 min and 4 s, so "02:03:04". Hours of 100 or more
            // print in full, e.g. "100:00:00".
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
            AppMethodBeat.o(19779);
            return result
        } else {
            // A null duration yields an empty string.
            AppMethodBeat.o(19779);
            return ""
        }
    }
}
