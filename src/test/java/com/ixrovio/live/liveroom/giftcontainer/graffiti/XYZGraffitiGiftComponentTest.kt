package com.ixrovio.live.liveroom.giftcontainer.graffiti

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.google.gson.JsonParser
import com.ixrovio.backendstub.BackendState
import androidx.recyclerview.widget.RecyclerView
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.live.LiveTestRoom
import com.ixrovio.live.forgetAccount
import com.ixrovio.live.useAccount
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.giftcontainer.gift.GraffitiGiftDialog
import com.ixrovio.live.liveroom.giftcontainer.gift.LiveGiftPanel
import com.ixrovio.live.liveroom.giftcontainer.gift.adapter.GraffitiGiftAdapter
import com.ixrovio.live.liveroom.giftcontainer.gift.view.GraffitiPaletteView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The gift panel's graffiti gift opens the graffiti panel, which lists the graffiti gifts the server names (the chosen one selected); closing it goes back to the gift panel;
 *  a drawing sent from the panel is charged point by point and reaches the anchor. */
@RunWith(RobolectricTestRunner::class)
class XYZGraffitiGiftComponentTest {

    @Test
    fun thePanelListsTheGraffitiGifts() {
        val room = LiveTestRoom().apply { useAccount(viewer) }
        room.state.graffitiGifts.addAll(listOf(2, 3))
        val page = room.open()
        // What the gift panel posts for a graffiti gift (LiveGiftPanel.openGraffitiPanel).
        LiveHelper.postEvent(LiveEvent.GraffitiPanelOpen(giftId = 3, tabId = 1))
        val dialog = { page.get().supportFragmentManager.fragments.filterIsInstance<GraffitiGiftDialog>().firstOrNull() }
        val listed = { (dialog()?.view?.findViewById<RecyclerView>(R.id.rvGift)?.adapter as? GraffitiGiftAdapter)?.data.orEmpty().filterNotNull() }
        LiveTestRoom.idle(50) { listed().isNotEmpty() }
        assertEquals(listOf("Heart", "Rocket"), listed().map { it.giftName })
        assertEquals(listOf(3), listed().filter { it.select }.map { it.giftId })
        // Each listed gift shows as a gift cell with its name.
        val cells = dialog()!!.view!!.findViewById<RecyclerView>(R.id.rvGift)
        assertEquals(listOf(true, true), listOf("Heart", "Rocket").mapIndexed { i, name -> name in LiveTestRoom.texts(cells.getChildAt(i)) })

        // Closing the graffiti panel takes the viewer back to the gift panel, on the graffiti gift.
        dialog()!!.view!!.findViewById<View>(R.id.tvCloseDialog).performClick()
        val giftPanel = { page.get().supportFragmentManager.fragments.filterIsInstance<LiveGiftPanel>().firstOrNull() }
        LiveTestRoom.idle(30) { dialog() == null && giftPanel() != null }
        assertEquals(null, dialog())
        giftPanel()!!.dismissAllowingStateLoss()
        LiveTestRoom.idle(5)

        // Ten hearts (10 diamonds each) drawn on the panel and sent: the server charges each point and the anchor gets them.
        LiveHelper.postEvent(LiveEvent.GraffitiPanelOpen(giftId = 2, tabId = 1))
        val palette = { dialog()?.view?.findViewById<GraffitiPaletteView>(R.id.graffitiPalette) }
        val drawn = {
            val p = palette()!!
            val t = android.os.SystemClock.uptimeMillis()
            p.clear()
            p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40f, 60f, 0))
            for (i in 0 until 10) p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 40f + i % 5 * 60, 60f + i / 5 * 80, 0))
            p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 40f, 140f, 0))
            // Robolectric draws no frames: the palette is drawn once, as a frame would (it reports its points from onDraw).
            p.draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)))
            JsonParser.parseString(p.toJson()).asJsonObject.getAsJsonArray("points").size()
        }
        // The heart's picture loads before anything can be drawn, and the balance before anything can be sent.
        LiveTestRoom.idle(50) { palette() != null && dialog()!!.view!!.findViewById<TextView>(R.id.tvUserDiamond).text.isNotEmpty() && drawn() == 10 }
        dialog()!!.view!!.findViewById<View>(R.id.btnSendGift).performClick()
        val rewards = room.state.rooms.getValue(room.roomId).rewards
        LiveTestRoom.idle(50) { rewards.isNotEmpty() && dialog() == null }
        assertEquals(listOf(Triple(2, 10, 100L)), rewards.map { Triple(it.giftId, it.count, it.diamonds) })
        assertEquals(room.anchor.uid, rewards.single().toUid)
        assertEquals(BackendState.START_BALANCE - 100, room.viewer.balance)
        assertEquals(null, dialog())
        room.state.graffitiGifts.clear()
        room.forgetAccount()
        room.close(page)
    }
}
