package com.ixrovio.live.liveroom.giftcontainer.highlight

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.baselive.LivePreference
import com.ixrovio.baselive.im.msg.GiftHighLightMessage
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.live.LiveTestRoom
import com.ixrovio.live.R
import com.opensource.svgaplayer.SVGAImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.util.concurrent.TimeUnit

/** A gift highlight shows its gift over its background once both pictures are downloaded (none within a minute of
 *  entering the room), with its guide after three highlights seen; tapping the gift sends it to the anchor. Highlights
 *  arriving while the strip slides in a new one wait for that slide. */
@RunWith(RobolectricTestRunner::class)
class XYZGiftHighLightComponentTest {

    @Test
    fun aHighlightShowsAfterItsDownloadsAndATapSendsItsGift() {
        val room = LiveTestRoom()
        // The viewer has seen three highlights, and not yet their guide.
        LivePreference.getInstance().apply { tipCount = 3; isGuideShown = true }
        val page = room.open()
        // Frames as the looper's clock brings them (by default a frame moves the clock on, and the highlight's
        // ten-second countdown ran out within one idle of the looper).
        ShadowChoreographer.setPaused(true)
        val pic = { n: Int -> "${BackendStub.url}h5/gift/$n.png" }
        val highlight = { gift: Int -> """{"type":11467,"data":{"priority":1,"show":{"showImgUrl":"${pic(2)}"},"giftHighLightInfo":{"giftId":$gift,"img":"${pic(gift)}","diamond":1}}}""" }
        val view = { LiveTestRoom.find(page.get().window.decorView, HighLightView::class.java) }
        val shown = { view()?.visibility == View.VISIBLE && view()!!.findViewById<SVGAImageView>(R.id.ivHighlightBg).drawable != null }
        val guide = { page.get().supportFragmentManager.fragments.any { it is GiftHighLightGuideDialog && it.dialog?.isShowing == true } }
        // Just entered: held back (had it shown, the later one of the same priority would not replace it).
        room.receive(highlight(3))
        LiveTestRoom.idle(5)
        // The viewer entered over a minute ago.
        GiftHighLightDataSingleton.instance.highLightId -= 61_000
        room.receive(highlight(1))
        assertTrue(TestApp.waitUntil { shown() && guide() })
        view()!!.findViewById<View>(R.id.giftRight).performClick()
        val rewards = room.state.rooms.getValue(room.roomId).rewards
        TestApp.waitUntil { rewards.isNotEmpty() }
        room.close(page)
        LivePreference.getInstance().apply { tipCount = 0; isGuideShown = true }
        ShadowChoreographer.setPaused(false)

        assertEquals(listOf(Triple(room.viewer.uid, room.anchor.uid, 1)), rewards.map { Triple(it.fromUid, it.toUid, it.giftId) })
    }

    @Test
    fun aHighlightArrivingWhileTheStripSlidesInAnotherWaitsForIt() {
        TestApp.start()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val view = HighLightView(activity).also { activity.setContentView(it) }
        val panel = view.findViewById<View>(R.id.flHighLightAnim)
        ShadowChoreographer.setPaused(true)
        val frames = { ms: Int -> repeat(ms / 16) { shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS) } }
        // The strip enters (1.5 s) with the first highlight; each later one slides in over the strip (1.5 s), and one
        // arriving during a slide waits for it.
        view.showHighLight(GiftHighLightMessage())
        frames(2000)
        view.showHighLight(GiftHighLightMessage())
        frames(500)
        view.showHighLight(GiftHighLightMessage())
        frames(1500)
        view.showHighLight(GiftHighLightMessage())
        // The third slide (of the highlight that waited through the second) is under way.
        frames(1500)
        val sliding = panel.translationX
        view.showHighLight(GiftHighLightMessage())
        val after = panel.translationX
        ShadowChoreographer.setPaused(false)

        // Had it not waited, the strip would have jumped back to its start (316 dp) mid-slide.
        assertEquals(sliding, after, 0f)
    }

    @Test
    fun anSvgaHighlightWhoseFileIsGoneShowsWithoutItsBackground() {
        TestApp.start()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val view = HighLightView(activity).also { activity.setContentView(it) }
        // The background was downloaded to the cache, and the file is gone (or was never saved) when it shows.
        view.showHighLight(GiftHighLightMessage().apply {
            show = GiftHighLightMessage.ShowInfo().apply { showImgUrl = "${BackendStub.url}h5/gift/bg.svga"; path = "/no/such/bg.svga" }
        })

        assertEquals(View.VISIBLE, view.visibility)
        assertEquals(null, view.findViewById<SVGAImageView>(R.id.ivHighlightBg).drawable)
    }
}
