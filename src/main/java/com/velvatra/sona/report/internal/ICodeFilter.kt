/*
 * Decides, for each integer code, whether a reporter should handle it.
 */
package com.velvatra.sona.report.internal

interface ICodeFilter {
    fun accept(code: Int): Boolean
}
