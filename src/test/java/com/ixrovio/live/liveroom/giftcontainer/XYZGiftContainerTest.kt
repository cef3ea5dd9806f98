package com.ixrovio.live.liveroom.giftcontainer

import android.view.View
import com.elralix.net.exception.ApiException
import com.ixrovio.baselive.LivePreference
import com.ixrovio.live.LiveTestRoom
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.bottomcontainer.bottompanel.BntPanelView
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import com.ixrovio.live.liveroom.giftcontainer.gift.LiveGiftPanel
import com.ixrovio.live.liveroom.giftcontainer.gift.LiveGiftPanelCacheSource
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Entering the room preloads the gift panel: its tabs, and an expired bag gift that puts the past-due bubble on the gift
 *  button; tapping the button clears the expired gift from the bag and opens the panel on the preloaded tabs. */
@RunWith(RobolectricTestRunner::class)
class XYZGiftContainerTest {

    @Test
    fun expiredBagGiftIsClearedAndThePanelOpensOnThePreloadedTabs() {
        val room = LiveTestRoom()
        room.state.goods[room.viewer.uid] = mutableMapOf(4 to 1, 1 to 2)
        room.state.goodsExpiry[room.viewer.uid to 4] = System.currentTimeMillis() - 1000
        // The viewer has seen the star-note bubble before (it would show first and hold the gift bubbles back).
        LivePreference.getInstance().markStarNoteShown()
        val page = room.open()
        val decor = page.get().window.decorView
        val bubble = { LiveTestRoom.texts(decor).any { "Gifts in your bag expire soon" in it } }
        LiveTestRoom.idle(50) { bubble() && LiveGiftPanelCacheSource.loadTabCache() != null }
        val shown = bubble()
        // The bubble stands over the gift button of the bottom bar (its tip's centre within the button, its foot above it).
        val loc = { v: View -> IntArray(2).also { v.getLocationOnScreen(it) } }
        val (gift, tip) = listOf(R.id.btnGift, R.id.llGiftBubble).map { decor.findViewById<View>(it) }
        val overGift = (loc(tip)[0] + tip.width / 2) in loc(gift)[0]..(loc(gift)[0] + gift.width) && loc(tip)[1] + tip.height <= loc(gift)[1]
        val preloaded = LiveGiftPanelCacheSource.loadTabCache()?.map { it.tabName }

        LiveTestRoom.find(decor, BntPanelView::class.java)!!.button(BntPanelView.ButtonType.GIFT).performClick()
        val panel = { page.get().supportFragmentManager.fragments.filterIsInstance<LiveGiftPanel>().firstOrNull() }
        val tabs = { panel()?.view?.findViewById<View>(R.id.panelTab)?.let { LiveTestRoom.texts(it) }.orEmpty() }
        LiveTestRoom.idle(50) { tabs().isNotEmpty() && room.state.goods.getValue(room.viewer.uid).size == 1 }
        val bag = room.state.goods.getValue(room.viewer.uid).toMap()
        val shownTabs = tabs()
        panel()?.dismissAllowingStateLoss()
        LiveTestRoom.idle(5)
        room.close(page)

        assertEquals(true, shown)
        assertEquals(true, overGift)
        assertEquals(listOf("Tab 1", "Tab 2"), preloaded)
        assertEquals(listOf("Tab 1", "Tab 2"), shownTabs)
        assertEquals(mapOf(1 to 2), bag)
        // An unknown room has no gift tabs; an unknown gift is the gift code's "taken off".
        assertEquals("9000", (LiveTestRoom.await(LiveApi.getGiftCache("none")).errors().single() as ApiException).code)
        assertEquals("8012", (LiveTestRoom.await(LiveApi.getGiftDetailById(99)).errors().single() as ApiException).code)
    }
}
