package com.ixrovio.network

import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.ixrovio.helper.container.init.YppRouterInit
import com.ixrovio.live.liveroom.common.router.VerifyFaceActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** N2: a limit answer with show type 3 goes straight to the identity check with the scene, check type and trace of the answer. */
@RunWith(RobolectricTestRunner::class)
class LimitConsumptionManagerTest {

    @Test
    fun showTypeThreeOpensTheIdentityCheck() {
        val app = RuntimeEnvironment.getApplication()
        YppRouterInit().init2(app)
        // ARouter is set going once per sandbox: point it at this test's application and main looper.
        val router = Class.forName("com.alibaba.android.arouter.launcher._ARouter")
        router.getDeclaredField("mContext").apply { isAccessible = true }.set(null, app)
        router.getDeclaredField("mHandler").apply { isAccessible = true }.set(null, Handler(Looper.getMainLooper()))

        handleLimitResponse(linkedMapOf("traceId" to "limit-7", "riskTraceId" to "risk-7", "scene" to "2", "certType" to "1",
            "showType" to "3"), "消费已达上限")
        var opened: Intent? = null
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            opened = shadowOf(app).nextStartedActivity
            if (opened != null) break
            Thread.sleep(20)
        }

        assertEquals(VerifyFaceActivity::class.java.name, opened!!.component?.className)
        assertEquals(listOf(3, 2, 1, "limit-7"), listOf(opened.getIntExtra("showType", 0), opened.getIntExtra("scene", 0),
            opened.getIntExtra("verifyType", 0), opened.getStringExtra("traceId")))
    }
}
