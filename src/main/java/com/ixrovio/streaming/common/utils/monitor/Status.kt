/*
 * Holds the idle CPU counter last read from /proc/stat.
 */
package com.ixrovio.streaming.common.utils.monitor

data class Status(
    var idletime: Long = 0
)
