/*
 * Submits events that carry FLAG_DEMETER to YppDemeter, mapping reason, category, subject and
 * content onto a Demeter entry.
 */
package com.velvatra.sona.report.core

import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.demeter.YppDemeter
import com.velvatra.demeter.entity.DemeterLevel
import com.velvatra.sona.report.SonaReportEvent

/**
 * Demeter report.
 *
 */
class DemeterReport : IReport {

    override fun report(event: SonaReportEvent) {
        AppMethodBeat.i(5439)
        // The entry is keyed by reason. With category "room" and subject "enter", bizId is "room"
        // and subBizId is "room_enter". Level is always NORMAL, whatever the event level is.
        YppDemeter.submit(
            YppDemeter.newBuilder(
                event.getReason()
            ).bizId(
                event.getCategory()
            ).subBizId(
                "${event.getCategory()}_${event.getSubject()}"
            ).level(
                DemeterLevel.NORMAL
            ).content(event.getContent())
        )
        AppMethodBeat.o(5439)
    }

    override fun acceptsFlags(@SonaReportEvent.ReportType flags: Int): Boolean {
        return (flags and SonaReportEvent.FLAG_DEMETER) != 0
    }
}
