package com.velvatra.tracker

import com.ixrovio.backendstub.BackendStub
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.helper.container.init.TrackerInit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** X7: after the app's tracker init, a real-time click is uploaded to the collector with its page and params. */
@RunWith(RobolectricTestRunner::class)
class YppTrackerTest {

    @Test
    fun realTimeClickReachesTheCollector() {
        BackendStub.start()
        val app = TestApp.start()
        TrackerInit().init2(app)

        YppTracker.trackPage("ElementId-S8LIB", "PageId-S8LIB", mapOf("roomId" to "42"), true)

        val collected = BackendStub.state.collected
        assertTrue(TestApp.waitUntil { synchronized(collected) { collected.any { it.get("elementId")?.asString == "ElementId-S8LIB" } } })
        val click = synchronized(collected) { collected.first { it.get("elementId")?.asString == "ElementId-S8LIB" } }
        assertEquals("PageId-S8LIB", click.get("pageId").asString)
        assertTrue(click.get("args").asString, click.get("args").asString.contains("42"))
    }
}
