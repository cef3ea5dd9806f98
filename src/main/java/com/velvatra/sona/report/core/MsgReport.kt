package com.velvatra.sona.report.core

import com.velvatra.sona.report.SonaReportEvent

/**
 * Base for reports that write a plain message through [writeMessage].
 *
 */
abstract class MsgReport : IReport {

    /**
     * Subclasses produce output only through this, since report is final and does nothing.
     */
    abstract fun writeMessage(@SonaReportEvent.ReportType flags: Int, msg: String)


    final override fun report(event: SonaReportEvent) {
        // Events passed here are ignored.
    }

}
