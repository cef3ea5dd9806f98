/*
 * Writes messages for FLAG_LOG events to the Android error log under the tag SonaReport, but only
 * while the report is enabled.
 */
package com.velvatra.sona.report.core

import android.util.Log
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.debugservice.DebugService
import com.velvatra.sona.report.SonaReportEvent

/**
 * Log report.
 *
 */
class LogReport : MsgReport() {

    private var enabled: Boolean = false

    /**
     * Enabled starts from DebugService's debug setting at construction, and setEnabled can
     * override it later.
     */
    init {
        AppMethodBeat.i(5453)
        DebugService.getInstance().also { s -> enabled = s.isDebugEnabled() }
        AppMethodBeat.o(5453)
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun getEnabled()  = this.enabled

    override fun writeMessage(@SonaReportEvent.ReportType flags: Int, msg: String) {
        AppMethodBeat.i(5449)
        if (enabled) {
            Log.e("SonaReport", msg)
        }
        AppMethodBeat.o(5449)
    }

    override fun acceptsFlags(@SonaReportEvent.ReportType flags: Int): Boolean {
        return (flags and SonaReportEvent.FLAG_LOG) != 0
    }
}
