/*
 * Writes messages whose code passes the filter to Logan; a null filter means nothing is written.
 */
package com.velvatra.sona.report.internal

import com.dianping.logan.Logan

internal class LoganReport(codeFilter: ICodeFilter) : BizReport(codeFilter) {
    override val channel: String
        get() = "logan"

    override fun report(code: Int, message: String) {
        filter?.takeIf { it.accept(code) }?.let {
            Logan.w(message, 3)
        }
    }

}
