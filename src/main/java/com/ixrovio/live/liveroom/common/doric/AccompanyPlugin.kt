/*
 * Answers a JavaScript promise with one integer that summarizes the seats in the shared
 * SeatInfoList held by Provider. Each check scans the whole list with any() and returns as soon as
 * one matches, so the first matching rule wins over all later ones.
 */
package com.ixrovio.live.liveroom.common.doric

import com.bx.soraka.trace.core.AppMethodBeat
import com.github.pengfeizhou.jscore.JavaValue
import com.ixrovio.baselive.base.Provider
import com.ixrovio.live.liveroom.common.entity.SeatInfoList
import pub.doric.DoricContext
import pub.doric.extension.bridge.DoricMethod
import pub.doric.extension.bridge.DoricPlugin
import pub.doric.extension.bridge.DoricPromise
import pub.doric.plugin.DoricJavaPlugin

@DoricPlugin(name = "AccompanyBridge")
class AccompanyPlugin(context: DoricContext) : DoricJavaPlugin(context) {

    // Resolves with the first status that matches, checked in order 4, 3, 2, 1; otherwise 0
    @DoricMethod(name = "getSeatListStatus")
    fun getSeatListStatus(promise: DoricPromise) {
        AppMethodBeat.i(40420)
        // Both the acquired object and its list may be null; the safe-call chains then give null,
        // which is not true, so missing data falls through every check and resolves 0.
        with(Provider.INSTANCE.acquire(SeatInfoList::class.java)) {
            // gameState is checked before any seatState, so a list with seatState 1 on one seat
            // and gameState 2 on another resolves 4, not 1.
            if (this?.list?.any { it.gameState == 2 } == true) {
                promise.a(JavaValue(4))
                // Each early return closes the 40420 trace span opened on entry, so a new exit
                // path needs its own AppMethodBeat.o.
                AppMethodBeat.o(40420)
                return
            }
            if (this?.list?.any { it.seatState == 4 } == true) {
                promise.a(JavaValue(3))
                AppMethodBeat.o(40420)
                return
            }
            if (this?.list?.any { it.seatState == 2 } == true) {
                promise.a(JavaValue(2))
                AppMethodBeat.o(40420)
                return
            }
            if (this?.list?.any { it.seatState == 1 } == true) {
                promise.a(JavaValue(1))
                AppMethodBeat.o(40420)
                return
            }
            promise.a(JavaValue(0))
            AppMethodBeat.o(40420)
        }
    }
}
