/*
 * Turns a count of seconds into text: a Chinese remaining-time label in days, hours and minutes,
 * or a zero-padded clock string.
 */
package com.ixrovio.live.utils

/**
 * desc   : 返回剩余多少天多少时多少分
 */
object TimeConvertUtil {

    const val SECONDS_PER_MINUTE = 60
    private const val SECONDS_PER_HOUR = 60 * 60
    private const val SECONDS_PER_DAY = 24 * 60 * 60

    fun formatRemainingTime(time: Long): String {
        val sb = StringBuffer()
        sb.append("剩余")

        // Whole days first, then hours and minutes from what is left; leftover seconds are
        // dropped. For example, 90061 gives 1 day, then 3661 gives 1 hour, then 61 gives 1 minute.
        val remainingDays = time / SECONDS_PER_DAY
        sb.append(remainingDays).append("天")
        val remainingHours = (time - remainingDays * SECONDS_PER_DAY) / SECONDS_PER_HOUR
        sb.append(remainingHours).append("小时").append((time - remainingDays * SECONDS_PER_DAY - remainingHours * SECONDS_PER_HOUR) / SECONDS_PER_MINUTE)
                .append("分")
        return sb.toString()
    }

    fun formatCountdown(time: Long): String {
        var longs = time

        // Hours are taken modulo a day, so full days are lost: 90061 formats as 01:01:01.
        val hours = longs % SECONDS_PER_DAY / SECONDS_PER_HOUR
        longs %= SECONDS_PER_DAY
        val minutes = longs % SECONDS_PER_HOUR / SECONDS_PER_MINUTE
        longs %= SECONDS_PER_HOUR
        val seconds = longs % SECONDS_PER_MINUTE
        val hourStr = StringBuilder().apply {
            if (hours < 10) {
                append('0')
            }
        }.append(hours).toString()
        val minuteStr = StringBuilder().apply {
            if (minutes < 10) {
                append('0')
            }
        }.append(minutes).toString()
        val secondStr = StringBuilder().apply {
            if (seconds < 10) {
                append('0')
            }
        }.append(seconds).toString()

        // The hour field appears only when it is above zero; for example, 125 gives "02:05" and
        // 3725 gives "01:02:05".
        val sb = if (hours > 0) {
            hourStr + ":" + minuteStr + ":" + secondStr
        } else {
            minuteStr + ":" + secondStr
        }
        return sb

    }

}
