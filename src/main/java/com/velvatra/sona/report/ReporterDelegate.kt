package com.velvatra.sona.report

/**
 * Holds the Reporter that SonaReport sends to. It is created on first use and dropped on
 * release, so the next report starts a new one.
 */
object ReporterDelegate {
    private var reporterImpl: Reporter? = null

    fun getReporterImpl(): Reporter? {
        return reporterImpl ?: Reporter.create().also { reporterImpl = it }
    }

    fun setReporterImpl(reporter: Reporter?) {
        reporterImpl = reporter
    }

    fun onRelease() {
        reporterImpl = null
        Reporter.setInstance(null)
    }
}
