/*
 * Estimates the current server time from one paired local/server timestamp taken at the same
 * moment.
 */
package com.ixrovio.live.liveroom.gamecontainer.avlink.pk

import com.bx.soraka.trace.core.AppMethodBeat

object ServerTimeUtils {
  fun toServerTime(localRef: Long, serverRef: Long, currentMilliSeconds: Long = 0): Long {
    AppMethodBeat.i(44314)
    // For example, localRef 1000, serverRef 5000 and a current time of 1300 give 5300; passing 0
    // reads the system clock instead.
    val currentLocalTime = if (currentMilliSeconds == 0L) System.currentTimeMillis() else currentMilliSeconds
    val spend = currentLocalTime - localRef
    AppMethodBeat.o(44314)
    return serverRef + spend
  }
}
