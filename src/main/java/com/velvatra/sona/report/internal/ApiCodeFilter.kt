/*
 * Accepts only negative codes; zero and positive codes are rejected.
 */
package com.velvatra.sona.report.internal

class ApiCodeFilter : ICodeFilter {
    override fun accept(code: Int): Boolean {
        return code < 0
    }
}
