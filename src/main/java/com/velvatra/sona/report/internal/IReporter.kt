/*
 * Common contract for sending one code and message to a channel.
 */
package com.velvatra.sona.report.internal

internal interface IReporter {
    fun report(code: Int, message: String)
}
