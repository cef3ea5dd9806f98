package com.bx.soraka

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Soraka turns the steps of a timed event into stored steps. */
@RunWith(RobolectricTestRunner::class)
class MonitorEventTest {

    @Test
    fun startHasNoIntervalARepeatedStepIsRefusedAndBackgroundTimeRenamesTheEvent() {
        val event = MonitorEvent(MonitorType.CUSTOM, "EnterRoom")
        val start = event.createLocalEvent(MonitorSubType.START, "begin", null, 0)!!
        assertEquals("CUSTOM", start.type)
        assertEquals(0L, start.step.timeInterval)

        assertNull(event.createLocalEvent(MonitorSubType.END, "begin", null, 0))

        val end = event.createLocalEvent(MonitorSubType.END, "shown", HashMap(), 1500)!!
        assertEquals("EnterRoomFromBG", end.typeName)
        assertEquals("1500", end.step.ext!!["AtBackgroundCost"])
        assertTrue(end.step.timeInterval <= 0)
    }
}
