/*
 * Forwards attributes and events to the delegate's current reporter; calls do nothing while none
 * is set.
 */
package com.velvatra.sona.report

object SonaReport {

    /** The callers, Java ones included, reach the object through this field. */
    @JvmField
    val instance: SonaReport = this

    fun reportAttribute(key: String, value: String) {
        ReporterDelegate.getReporterImpl()?.putAttribute(key, value)
    }

    fun reportEvent(event: SonaReportEvent) {
        ReporterDelegate.getReporterImpl()?.report(event)
    }

    fun release() {
        quitHandler()
        ReporterDelegate.onRelease()
    }

    fun quitHandler() {
        // quitSafely runs posts that are already due, then stops the thread, and clearing the
        // reporter makes later calls no-ops.
        ReporterDelegate.getReporterImpl()?.getHandler()?.looper?.quitSafely()
        ReporterDelegate.setReporterImpl(null)
    }
}
