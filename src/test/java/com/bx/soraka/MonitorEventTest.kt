/*
 * Robolectric tests that build a MonitorEvent's steps through createLocalEvent and check the
 * report URLs Soraka gives once YppRouterInit has run.
 */
package com.bx.soraka

import com.ixrovio.helper.container.init.YppRouterInit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Soraka turns the steps of a timed event into stored steps, and reports them to the collector of the build's environment. */
@RunWith(RobolectricTestRunner::class)
class MonitorEventTest {

    @Test
    fun startHasNoIntervalARepeatedStepIsRefusedAndBackgroundTimeRenamesTheEvent() {
        val event = MonitorEvent(MonitorType.CUSTOM, "EnterRoom")
        // The first step is a START with zero background time, and its timeInterval is 0.
        val start = event.createLocalEvent(MonitorSubType.START, "begin", null, 0)!!
        assertEquals("CUSTOM", start.type)
        assertEquals(0L, start.step.timeInterval)

        // A second step reusing the name "begin" comes back null, even with a different sub-type.
        assertNull(event.createLocalEvent(MonitorSubType.END, "begin", null, 0))

        // The last argument, 1500, is background time. It renames the event with a FromBG suffix
        // and is stored as the string "1500" under AtBackgroundCost.
        val end = event.createLocalEvent(MonitorSubType.END, "shown", HashMap(), 1500)!!
        assertEquals("EnterRoomFromBG", end.typeName)
        assertEquals("1500", end.step.ext!!["AtBackgroundCost"])
        // Only an upper bound is asserted, since this step follows START almost at once.
        assertTrue(end.step.timeInterval <= 0)
    }

    @Test
    fun aBuildNotInReleaseModeReportsToTheTestCollector() {
        // Both URLs are read after YppRouterInit has run on the Robolectric application.
        YppRouterInit().init(RuntimeEnvironment.getApplication())
        assertEquals("https://test-mat-broker.example/log/apm", Soraka.getApmUrl())
        assertEquals("https://test-mat-broker.example/log/content", Soraka.getContentUrl())
    }
}
