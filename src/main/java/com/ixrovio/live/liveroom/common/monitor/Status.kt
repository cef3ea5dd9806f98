/*
 * Data class holding one mutable Long, idletime, which starts at 0.
 */
package com.ixrovio.live.liveroom.common.monitor

data class Status(var idletime: Long = 0L)
