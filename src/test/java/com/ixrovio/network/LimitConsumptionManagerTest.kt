package com.ixrovio.network

import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.live.liveroom.common.router.VerifyFaceActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A limit answer with show type 3 goes straight to the identity check with the scene, check type and trace of the answer. */
@RunWith(RobolectricTestRunner::class)
class LimitConsumptionManagerTest {

    @Test
    fun showTypeThreeOpensTheIdentityCheck() {
        val app = RuntimeEnvironment.getApplication()
        TestApp.start()

        handleLimitResponse(linkedMapOf("traceId" to "limit-7", "riskTraceId" to "risk-7", "scene" to "2", "certType" to "1",
            "showType" to "3"), "消费已达上限")
        val opened = TestApp.nextStarted()

        assertEquals(VerifyFaceActivity::class.java.name, opened!!.component?.className)
        assertEquals(listOf(3, 2, 1, "limit-7"), listOf(opened.getIntExtra("showType", 0), opened.getIntExtra("scene", 0),
            opened.getIntExtra("verifyType", 0), opened.getStringExtra("traceId")))
    }
}
