package com.velvatra.share.share

import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.alibaba.android.arouter.launcher.ARouter
import com.ixrovio.helper.container.init.YppRouterInit
import com.velvatra.lux.Lux
import com.velvatra.share.share.model.ShareModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.Serializable

/** SH1: a WeChat pick opens the share page for that channel (as the sheet routes it); with no WeChat installed it closes. */
@RunWith(RobolectricTestRunner::class)
class SharePanelTest {

    @Test
    fun wechatShareOpensTheSharePageWhichClosesWithoutWechat() {
        val app = RuntimeEnvironment.getApplication()
        YppRouterInit().init2(app)
        Lux.setApplication(app)
        // ARouter is set going once per sandbox: point it at this test's application and main looper.
        val router = Class.forName("com.alibaba.android.arouter.launcher._ARouter")
        router.getDeclaredField("mContext").apply { isAccessible = true }.set(null, app)
        router.getDeclaredField("mHandler").apply { isAccessible = true }.set(null, Handler(Looper.getMainLooper()))
        val model = ShareModel().apply { title = "room"; url = "http://127.0.0.1/h5/share/1"; channel = "wechatFriends" }

        ARouter.getInstance().build("/share/pannelactivity").withSerializable("shareModel", model as Serializable).navigation()
        var opened: Intent? = null
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            opened = shadowOf(app).nextStartedActivity
            if (opened != null) break
            Thread.sleep(20)
        }

        assertEquals(SharePanelActivity::class.java.name, opened!!.component?.className)
        val page = Robolectric.buildActivity(SharePanelActivity::class.java, opened).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("wechatFriends", page.shareModel.channel)
        assertTrue(page.isFinishing)
    }
}
