/*
 * Navigates through ARouter to the share panel route with a wechatFriends ShareModel and takes the
 * started Intent from TestApp. It then builds SharePanelActivity from that Intent to check that
 * the model came through and the page finished.
 */
package com.velvatra.share.share

import android.os.Looper
import com.alibaba.android.arouter.launcher.ARouter
import com.ixrovio.helper.container.init.TestApp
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

/** A WeChat pick opens the share page for that channel (as the sheet routes it); with no WeChat installed it closes. */
@RunWith(RobolectricTestRunner::class)
class SharePanelTest {

    @Test
    fun wechatShareOpensTheSharePageWhichClosesWithoutWechat() {
        val app = RuntimeEnvironment.getApplication()
        TestApp.start()
        val model = ShareModel().apply { title = "room"; url = "http://127.0.0.1/h5/share/1"; channel = "wechatFriends" }

        // The model goes in as a Serializable under "shareModel", and the page's shareModel is
        // checked against it below.
        ARouter.getInstance().build("/share/pannelactivity").withSerializable("shareModel", model as Serializable).navigation()
        val opened = TestApp.nextStarted()

        assertEquals(SharePanelActivity::class.java.name, opened!!.component?.className)
        val page = Robolectric.buildActivity(SharePanelActivity::class.java, opened).setup().get()
        // The looper is idled so the page's posted work runs before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("wechatFriends", page.shareModel.channel)
        assertTrue(page.isFinishing)
    }
}
