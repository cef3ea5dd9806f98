/*
 * Feeds CheckPushStateHelper a fixed fps through its stats callback and records the (alert, full)
 * pair from each report. With 30 fps expected, a steady 20 fps raises the alert only once the
 * window is full. A steady 24 fps, exactly 80%, never raises it.
 */
package com.ixrovio.streaming.common.tools

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Push health: the host is warned only once a full window of 30 samples runs below 80% of the expected fps. */
@RunWith(RobolectricTestRunner::class)
class CheckPushStateHelperTest {

    /**
     * For each reportState call, the first callback gets the stats and answers onFrameUpdate(fps,
     * 2_000_000). The second callback's report is stored as the pair alert to full.
     */
    private fun run(fps: Int, samples: Int): List<Pair<Boolean, Boolean>> {
        val helper = CheckPushStateHelper()
        val reports = ArrayList<Pair<Boolean, Boolean>>()
        helper.setExpectedFps(30f)
        helper.setCallbacks({ it.onFrameUpdate(fps, 2_000_000) }) { _, alert, full -> reports.add(alert to full) }
        repeat(samples) { helper.reportState() }
        return reports
    }

    @Test
    fun lowFrameRateAlertsOnlyWithAFullWindow() {
        val low = run(fps = 20, samples = 31)
        // Index 28, the 29th report, comes before the window is full, so there is no alert yet.
        assertEquals(false to false, low[28])
        assertEquals(true to true, low[30])
        assertEquals(false to true, run(fps = 30, samples = 31)[30])
    }

    @Test
    fun frameRateExactlyAtTheThresholdIsNotLow() {
        // 24 is 30 × 0.8, so only an fps strictly below the threshold counts as low.
        assertEquals(false to true, run(fps = 24, samples = 31)[30])
    }
}
