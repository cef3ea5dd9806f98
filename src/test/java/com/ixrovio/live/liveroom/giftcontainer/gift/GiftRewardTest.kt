/*
 * Tests the gift sheet in a stubbed live room under Robolectric. It opens the sheet from the
 * bottom panel's gift button, reads the gift page's cells, and sends by clicking a cell and then
 * the reward container's second child. It then checks the rewards the room state records and the
 * viewer's balance. A private helper sends a gift straight through the API to see a refused
 * answer. Each test gathers its values while the page is open and asserts only after closing the
 * room, so a failing assertion leaves no page open.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elralix.net.exception.ApiException
import com.ixrovio.backendstub.BackendState
import com.ixrovio.live.LiveTestRoom
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.bottomcontainer.bottompanel.BntPanelView
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import com.ixrovio.live.liveroom.giftcontainer.gift.view.GiftPageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The gift sheet lists the room's gifts; a gift picked in it and sent pays the anchor from the balance, and a gift past the balance comes back refused; the count picked in the count picker is sent. */
@RunWith(RobolectricTestRunner::class)
class GiftRewardTest {

    /**
     * The subscriber gets the same parameter whose callback fills results, so each answer of this
     * one send lands in the list; single() throws if none came within the wait or more than one
     * did.
     */
    private fun send(giftId: Int): RewardCallBackResult {
        val results = mutableListOf<RewardCallBackResult>()
        val parameter = RewardParameter().apply {
            this.giftId = giftId
            callback = object : RewardGiftCallback {
                override fun onRewardResult(rewardCallBackResult: RewardCallBackResult) {
                    results.add(rewardCallBackResult)
                }
            }
        }
        LiveApi.rewardGiftByTab(parameter).subscribe(RewardSubscriber(parameter))
        // The wait also ends at the bound idle takes, not only once a result is in.
        LiveTestRoom.idle(100) { results.isNotEmpty() }
        return results.single()
    }

    @Test
    fun sheetListsTheGiftsAndSendingThePickedOnePaysTheAnchor() {
        val room = LiveTestRoom()
        val page = room.open()
        LiveTestRoom.find(page.get().window.decorView, BntPanelView::class.java)!!.button(BntPanelView.ButtonType.GIFT).performClick()
        val panel = { page.get().supportFragmentManager.fragments.filterIsInstance<LiveGiftPanel>().firstOrNull()?.view }
        val cells = { panel()?.let { LiveTestRoom.find(it, GiftPageView::class.java) }?.findViewById<ViewGroup>(R.id.flGiftPage) }
        // One list of texts per cell, in child order; the final assertion takes each cell's last
        // text as its name.
        val names = { cells()?.let { c -> (0 until c.childCount).map { LiveTestRoom.texts(c.getChildAt(it)) } }.orEmpty() }
        LiveTestRoom.idle(50) { names().isNotEmpty() }
        val shown = names()
        // The cell reads as picture, name, then price under the name, inside the cell.
        val rocket = cells()!!.getChildAt(shown.indexOfFirst { "Rocket" in it })
        val name = rocket.findViewById<View>(R.id.tvCellName)
        val price = rocket.findViewById<View>(R.id.tvCellGiftPrice)
        val placed = "name ${name.top}..${name.bottom}, price ${price.top}..${price.bottom} in ${rocket.height}"
        // The layout is measured here, before the click changes the panel, and asserted only after
        // close.
        val readable = name.height > 0 && price.top >= name.bottom && price.bottom <= rocket.height
        rocket.performClick()
        (panel()!!.findViewById<ViewGroup>(R.id.giftPanelReward)).getChildAt(1).performClick()
        val rewards = room.state.rooms.getValue(room.roomId).rewards
        LiveTestRoom.idle(50) { rewards.isNotEmpty() }
        // This runs after the sheet's send has been recorded, so the balance is already 520 lower;
        // gift 4 comes back as a failed result carrying the server's code.
        val refused = send(4)
        room.close(page)

        assertEquals(listOf("Rose", "Heart", "Rocket"), shown.map { it.last() })
        assertTrue(placed, readable)
        // Exactly one reward, to the anchor, of 520 diamonds: the Rocket picked above.
        assertEquals(listOf(room.anchor.uid to 520L), rewards.map { it.toUid to it.diamonds })
        assertEquals(BackendState.START_BALANCE - 520, room.viewer.balance)
        assertEquals(false, refused.enabled)
        assertEquals("8500", (refused.error as ApiException).code)
    }

    @Test
    fun countPickedInThePickerIsShownAndSent() {
        val room = LiveTestRoom()
        val page = room.open()
        LiveTestRoom.find(page.get().window.decorView, BntPanelView::class.java)!!.button(BntPanelView.ButtonType.GIFT).performClick()
        val panel = { page.get().supportFragmentManager.fragments.filterIsInstance<LiveGiftPanel>().firstOrNull()?.view }
        val cells = { panel()?.let { LiveTestRoom.find(it, GiftPageView::class.java) }?.findViewById<ViewGroup>(R.id.flGiftPage) }
        LiveTestRoom.idle(50) { (cells()?.childCount ?: 0) > 0 }
        cells()!!.getChildAt(0).performClick()
        panel()!!.findViewById<View>(R.id.llGiftCount).performClick()
        // The latest popup counts only while it shows, so after a row is picked this yields null,
        // and pickerClosed reads true.
        val picker = { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.takeIf { it.isShowing }?.contentView }
        val rows = { picker()?.findViewById<RecyclerView>(R.id.rlvGiftNum)?.let { l -> (0 until l.childCount).map { l.getChildAt(it) } }.orEmpty() }
        LiveTestRoom.idle(20) { rows().isNotEmpty() }
        // The first text of each row is its count; the expected rows are 1, 10, 66 and 188.
        val shownRows = rows().map { LiveTestRoom.texts(it).first() }
        // The picker's height is counted at 32dp a row: every row shows whole inside it.
        val rowsFit = rows().last().bottom <= picker()!!.height
        rows().first { LiveTestRoom.texts(it).first() == "10" }.performClick()
        LiveTestRoom.idle(5)
        val count = LiveTestRoom.texts(panel()!!.findViewById(R.id.llGiftCount))
        val pickerClosed = picker() == null
        panel()!!.findViewById<ViewGroup>(R.id.giftPanelReward).getChildAt(1).performClick()
        val rewards = room.state.rooms.getValue(room.roomId).rewards
        LiveTestRoom.idle(50) { rewards.isNotEmpty() }
        room.close(page)

        assertEquals(listOf("1", "10", "66", "188"), shownRows)
        assertTrue(rowsFit)
        // The count control shows the picked row with an x before it, so picking 10 reads x10.
        assertEquals(listOf("x10"), count)
        assertTrue(pickerClosed)
        // Rose, at 1 diamond, ten times.
        assertEquals(listOf(10 to 10L), rewards.map { it.count to it.diamonds })
        // Ten roses at 1 diamond each take 10 off the starting balance.
        assertEquals(BackendState.START_BALANCE - 10, room.viewer.balance)
    }
}
