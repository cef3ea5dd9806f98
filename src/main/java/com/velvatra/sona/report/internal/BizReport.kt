/*
 * Base reporter holding a reassignable, nullable code filter and a channel name.
 */
package com.velvatra.sona.report.internal

internal abstract class BizReport(codeFilter: ICodeFilter?) : IReporter {
    var filter = codeFilter;
    abstract val channel: String
}
