/*
 * Pairs the start and end events of a custom first-frame monitor for the audience side. One flag
 * ensures that repeated starts log only once, and that an end with no started monitor logs
 * nothing.
 */
package com.ixrovio.live.liveroom.common.helper

import com.bx.soraka.MonitorSubType
import com.bx.soraka.MonitorType
import com.bx.soraka.Soraka
import com.bx.soraka.trace.core.AppMethodBeat

object SorakaApmHelper {
    private var firstFrameStarted = false

    init {
        AppMethodBeat.i(41266);
        AppMethodBeat.o(41266);
    }

    fun startFirstFrameMonitor() {
        AppMethodBeat.i(41264);
        // For example, start, start, end logs one START and one END, and a further end then does
        // nothing.
        if (firstFrameStarted) {
            AppMethodBeat.o(41264);
            return
        }
        firstFrameStarted = true
        Soraka.logMonitor(this, MonitorType.CUSTOM, "Audience", MonitorSubType.START, "FirstFrameStart", false)
        AppMethodBeat.o(41264);
    }

    fun endFirstFrameMonitor() {
        AppMethodBeat.i(41265);
        if (!firstFrameStarted) {
            AppMethodBeat.o(41265);
            return
        }
        // The flag is reset before logging, so the next startFirstFrameMonitor call begins a new
        // measurement.
        firstFrameStarted = false
        Soraka.logMonitor(
            this,
            MonitorType.CUSTOM,
            "Audience",
            MonitorSubType.END,
            "FirstFrameEnd",
            false
        )
        AppMethodBeat.o(41265);
    }
}
