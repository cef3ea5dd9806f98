package com.ixrovio.live.liveroom.giftcontainer.custommade

import android.view.View
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.live.LiveTestRoom
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.data.api.LiveApiNew
import com.ixrovio.live.liveroom.giftcontainer.gift.LiveGiftPanel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** V8 (custom-made gifts): the custom panel opens with the tabs of the gift's options; the words check refuses empty words and words longer than the words tab allows. */
@RunWith(RobolectricTestRunner::class)
class XYZCustomizationGiftComponentTest {

    @Test
    fun thePanelShowsTheGiftsOptions() {
        val room = LiveTestRoom()
        val star = mapOf("id" to "s1", "name" to "Star", "price" to 0, "icon" to "", "preview" to null, "select" to true, "type" to 1)
        room.state.customTabs[4] = listOf(
            mapOf("title" to "Shape", "type" to 1, "maxLength" to 0, "price" to 0, "list" to listOf(star)),
            mapOf("title" to "Words", "type" to 2, "maxLength" to 6, "price" to 5, "list" to null))
        val page = room.open()
        // What the gift panel posts for a custom-made gift (LiveGiftPanel), with a login already checked.
        LiveHelper.postEvent(LiveEvent.OpenCustomizationGiftPanel(giftId = 4, tabId = 2, needLogin = false))
        val panel = { page.get().supportFragmentManager.fragments.filterIsInstance<CustomizationGiftPanel>().firstOrNull() }
        val tabs = { panel()?.view?.findViewById<View>(R.id.customLuxTab)?.let { LiveTestRoom.texts(it) }.orEmpty() }
        LiveTestRoom.idle(50) { tabs().isNotEmpty() }
        assertEquals(listOf("Shape", "Words"), tabs())

        val check = { words: String -> LiveTestRoom.await(LiveApiNew.verifyWords(words)).values().single().code }
        assertEquals(listOf("9000", "9000", "8000"), listOf("", "sevenxx", "hello").map(check))

        // Closing the panel goes back to the gift panel.
        panel()!!.dismissAllowingStateLoss()
        val giftPanel = { page.get().supportFragmentManager.fragments.filterIsInstance<LiveGiftPanel>().firstOrNull() }
        LiveTestRoom.idle(30) { panel() == null && giftPanel() != null }
        giftPanel()?.dismissAllowingStateLoss()
        LiveTestRoom.idle(5)
        room.state.customTabs.clear()
        room.close(page)
    }
}
