/*
 * Writes every message to the error log regardless of its code, using no filter.
 */
package com.velvatra.sona.report.internal

import com.velvatra.sona.util.SonaLogger

internal class LogReport : BizReport(null) {
    override val channel: String
        get() = "log"
    override fun report(code: Int, message: String) {
        SonaLogger.logError(message)
    }
}
