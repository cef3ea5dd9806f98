package com.ixrovio.live.liveroom.giftcontainer.graffiti

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.live.LiveTestRoom
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.giftcontainer.gift.GraffitiGiftDialog
import com.ixrovio.live.liveroom.giftcontainer.gift.LiveGiftPanel
import com.ixrovio.live.liveroom.giftcontainer.gift.adapter.GraffitiGiftAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** V8: the gift panel's graffiti gift opens the graffiti panel, which lists the graffiti gifts the server names (the chosen one selected); closing it goes back to the gift panel. */
@RunWith(RobolectricTestRunner::class)
class XYZGraffitiGiftComponentTest {

    @Test
    fun thePanelListsTheGraffitiGifts() {
        val room = LiveTestRoom()
        room.state.graffitiGifts.addAll(listOf(2, 3))
        val page = room.open()
        // What the gift panel posts for a graffiti gift (LiveGiftPanel.openGraffitiPanel).
        LiveHelper.postEvent(LiveEvent.GraffitiPanelOpen(giftId = 3, tabId = 1))
        val dialog = { page.get().supportFragmentManager.fragments.filterIsInstance<GraffitiGiftDialog>().firstOrNull() }
        val listed = { (dialog()?.view?.findViewById<RecyclerView>(R.id.rvGift)?.adapter as? GraffitiGiftAdapter)?.data.orEmpty().filterNotNull() }
        LiveTestRoom.idle(50) { listed().isNotEmpty() }
        assertEquals(listOf("Heart", "Rocket"), listed().map { it.giftName })
        assertEquals(listOf(3), listed().filter { it.select }.map { it.giftId })

        // Closing the graffiti panel takes the viewer back to the gift panel, on the graffiti gift.
        dialog()!!.view!!.findViewById<View>(R.id.tvCloseDialog).performClick()
        val giftPanel = { page.get().supportFragmentManager.fragments.filterIsInstance<LiveGiftPanel>().firstOrNull() }
        LiveTestRoom.idle(30) { dialog() == null && giftPanel() != null }
        assertEquals(null, dialog())
        giftPanel()!!.dismissAllowingStateLoss()
        LiveTestRoom.idle(5)
        room.state.graffitiGifts.clear()
        room.close(page)
    }
}
