package com.ixrovio.live.liveroom.giftcontainer.highlight

import android.view.View
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.baselive.LivePreference
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.live.LiveTestRoom
import com.ixrovio.live.R
import com.opensource.svgaplayer.SVGAImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer

/** A gift highlight shows its gift over its background once both pictures are downloaded (none within a minute of
 *  entering the room), with its guide after three highlights seen; tapping the gift sends it to the anchor. */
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
}
