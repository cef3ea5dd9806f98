/*
 * Logs events that carry FLAG_SORAKA to Soraka under the tag SONA, choosing info, warning or error
 * by the event level, and then flushes. The LEVEL_ constants double as the Builder's level values.
 * Events without an event name are dropped.
 */
package com.velvatra.sona.report.core

import android.text.TextUtils
import com.bx.soraka.Soraka
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.sona.report.SonaReportEvent

/**
 * Soraka report.
 *
 */
class SorakaReport : IReport {

    companion object {
        const val LEVEL_INFO = "I"
        const val LEVEL_WARN = "W"
        const val LEVEL_ERROR = "E"
        const val TAG = "SONA"
    }

    override fun report(event: SonaReportEvent) {

        AppMethodBeat.i(5468)

        // An empty event name skips both logging and flushNow. AppMethodBeat.o is called before
        // returning, so its calls stay paired with AppMethodBeat.i on this path too.
        if (TextUtils.isEmpty(event.getEvent())) {
            AppMethodBeat.o(5468)
            return
        }

        // The reason falls back to the event name when it is empty. Content becomes, for example,
        // "join failed, sdkCode = 408". A level outside I, W and E matches no branch, so nothing
        // is logged, but flushNow still runs.
        when (event.getLevel()) {
            LEVEL_INFO -> {
                Soraka.logInfo(
                    TAG,
                    event.getEvent(),
                    if (TextUtils.isEmpty(event.getReason())) event.getEvent() else event.getReason(),
                    "${event.getContent()}, sdkCode = ${event.getSdkCode()}",
                    extraInfo = event.getExtras()
                )
            }

            LEVEL_WARN -> {
                Soraka.logWarning(
                    TAG,
                    event.getEvent(),
                    if (TextUtils.isEmpty(event.getReason())) event.getEvent() else event.getReason(),
                    "${event.getContent()}, sdkCode = ${event.getSdkCode()}",
                    info = event.getExtras()
                )
            }

            LEVEL_ERROR -> {
                Soraka.logError(
                    TAG,
                    event.getEvent(),
                    if (TextUtils.isEmpty(event.getReason())) event.getEvent() else event.getReason(),
                    "${event.getContent()}, sdkCode = ${event.getSdkCode()}",
                    info = event.getExtras()
                )
            }
        }

        Soraka.flushNow()

        AppMethodBeat.o(5468)
    }

    override fun acceptsFlags(@SonaReportEvent.ReportType flags: Int): Boolean {
        return (flags and SonaReportEvent.FLAG_SORAKA) != 0
    }
}
