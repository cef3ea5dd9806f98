/*
 * Contract for a report target: report delivers one event, and acceptsFlags tests whether the
 * target's flag bit is set.
 */
package com.velvatra.sona.report.core

import com.velvatra.sona.report.SonaReportEvent

/**
 * Report interface.
 *
 */
interface IReport {

    fun report(event: SonaReportEvent)

    fun acceptsFlags(@SonaReportEvent.ReportType flags: Int): Boolean
}
