/*
 * Registers a ShareObserver on LiveRepository that records every share result. It then navigates
 * to /xxqShare/platform with a UniverseShareBean under SHARE_CONTENT and catches the started
 * intent through TestApp.nextStarted. WXEntryActivity is built from that intent and its moment
 * button is tapped. Because the observer lives in a shared singleton, it is cleared at the end.
 */
package com.ixrovio.helper.wxapi

import android.os.Bundle
import android.os.Looper
import com.alibaba.android.arouter.launcher.ARouter
import com.ixrovio.helper.container.R
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.ShareObserver
import com.ixrovio.streaming.share.UniverseShareBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The share picker opened at '/xxqShare/platform' shares to the tapped platform and reports its result. */
@RunWith(RobolectricTestRunner::class)
class WXEntryActivityTest {

    @Test
    fun momentButtonReportsTheWechatMomentResultAndCloses() {
        val app = RuntimeEnvironment.getApplication()
        // TestApp.start sets ARouter's context and main-looper handler, which navigation uses to
        // start the activity.
        TestApp.start()
        val results = mutableListOf<Pair<Boolean, Int>>()
        LiveRepository.getInstance().setShareObserver(object : ShareObserver {
            override fun shareToBx(source: String?) {}
            override fun onSharedResult(success: Boolean, way: Int) { results.add(success to way) }
        })
        val bean = UniverseShareBean()
        bean.shareSource = "live"
        bean.shareTitle = "Room 7"
        bean.shareWebPageUrl = "https://share.example/room/7"
        // Robolectric records the start instead of launching anything, so the intent has to be
        // fetched with nextStarted.
        ARouter.getInstance().build("/xxqShare/platform").with(Bundle().apply { putSerializable("SHARE_CONTENT", bean) }).navigation(app)
        val opened = TestApp.nextStarted()
        assertEquals(WXEntryActivity::class.java.name, opened!!.component?.className)

        // Built from the captured intent, so the picker receives the bean extra.
        val picker = Robolectric.buildActivity(WXEntryActivity::class.java, opened).setup().get()
        picker.findViewById<android.view.View>(R.id.llShareToMoment).performClick()
        // Runs the posted work, so the share result and the finish have happened before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle()

        // No WeChat on the device: the share fails, reported for the moment platform, and the picker closes.
        assertEquals(listOf(false to WXEntryActivity.PLATFORM_WECHAT_MOMENT), results)
        assertTrue(picker.isFinishing)
        // Cleared so the recording observer does not stay in the singleton for later tests.
        LiveRepository.getInstance().setShareObserver(null)
    }
}
