/*
 * Tells whether two millisecond timestamps are strictly less than 86,400,000 ms apart.
 */
package com.ixrovio.streaming.common.tools

import kotlin.math.abs

object StmDateUtils {
    private const val MS_ONE_DAY: Int = 24 * 60 * 60 * 1000

    fun isWithinOneDay(timeA: Long, timeB: Long): Boolean {
        return abs(timeA - timeB) < MS_ONE_DAY
    }
}
