package com.velvatra.abtestservice

import com.ixrovio.backendstub.BackendStub
import com.ixrovio.helper.container.init.IdleInit
import com.ixrovio.helper.container.init.TestApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The A/B tests are fetched when the app starts its remote config (IdleInit), and a group is read by its test key ("" for a key not assigned). */
@RunWith(RobolectricTestRunner::class)
class AbTestManagerTest {

    @Test
    fun groupsFetchedAtTheStartAreReadByKey() {
        val app = TestApp.startOnStandIn()
        BackendStub.state.abTests.add(mapOf("testKey" to "indexFeed", "testGroup" to "B", "testId" to 3))

        IdleInit().init(app)
        val manager = AbTestManager.getInstance()
        TestApp.waitUntil { manager.getTestGroup("indexFeed").isNotEmpty() }

        assertEquals("B", manager.getTestGroup("indexFeed"))
        assertEquals("", manager.getTestGroup("SETTING_PAGE"))
    }
}
