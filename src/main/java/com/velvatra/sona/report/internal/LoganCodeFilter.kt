/*
 * Accepts every code, so nothing is ever filtered out.
 */
package com.velvatra.sona.report.internal

class LoganCodeFilter : ICodeFilter {
    override fun accept(code: Int): Boolean {
        return true
    }
}
