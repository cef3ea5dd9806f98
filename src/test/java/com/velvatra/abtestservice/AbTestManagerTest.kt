package com.velvatra.abtestservice

import com.ixrovio.backendstub.BackendStub
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.helper.container.init.YppRouterInit
import com.velvatra.commonlib.utils.CommonModule
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** X8: the fetched A/B tests are cached, and a group is read by its test key ("" for a key not assigned). */
@RunWith(RobolectricTestRunner::class)
class AbTestManagerTest {

    @Test
    fun fetchedGroupIsReadByKey() {
        YppRouterInit().init2(RuntimeEnvironment.getApplication())
        CommonModule.init(RuntimeEnvironment.getApplication(), false)
        BackendStub.start()
        BackendStub.state.abTests.add(mapOf("testKey" to "indexFeed", "testGroup" to "B", "testId" to 3))

        val manager = AbTestManager.getInstance()
        manager.fetchAbTests()
        TestApp.waitUntil { manager.getTestGroup("indexFeed").isNotEmpty() }

        assertEquals("B", manager.getTestGroup("indexFeed"))
        assertEquals("", manager.getTestGroup("SETTING_PAGE"))
    }
}
