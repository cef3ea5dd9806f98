/*
 * Sends the message to ReportApi for events whose flags include FLAG_API, passing the flags along
 * with the message.
 */
package com.velvatra.sona.report.core

import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.sona.report.SonaReportEvent
import com.velvatra.sona.report.api.ReportApi

/**
 * Api report.
 *
 */
class ApiReport : MsgReport() {

    override fun writeMessage(@SonaReportEvent.ReportType flags: Int, msg: String) {
        AppMethodBeat.i(4099)
        // subscribe() is called with no callbacks, and the returned value is not used here.
        ReportApi.sendReport(flags, msg).subscribe()
        AppMethodBeat.o(4099)
    }

    override fun acceptsFlags(@SonaReportEvent.ReportType flags: Int): Boolean {
        return (flags and SonaReportEvent.FLAG_API) != 0
    }
}
