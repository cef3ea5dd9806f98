package com.ixrovio.live.liveroom.giftcontainer.custommade

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.ixrovio.backendstub.BackendState
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.live.LiveTestRoom
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.data.api.LiveApiNew
import com.ixrovio.live.liveroom.giftcontainer.gift.LiveGiftPanel
import com.velvatra.lux.component.tab.LuxTabLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Custom-made gifts: the custom panel opens with the tabs of the gift's options; the words check refuses empty words and words longer than the words tab allows;
 *  the options picked on the panel price the gift with them, and its send is charged that price. */
@RunWith(RobolectricTestRunner::class)
class XYZCustomizationGiftComponentTest {

    @Test
    fun thePanelShowsTheGiftsOptionsAndSendsThePickedOnes() {
        val room = LiveTestRoom()
        val option = { id: String, price: Int, type: Int -> mapOf("id" to id, "name" to id, "price" to price, "icon" to "$id.png", "preview" to null, "select" to false, "type" to type) }
        room.state.customTabs[2] = listOf(
            mapOf("title" to "Shape", "type" to 1, "maxLength" to 0, "price" to 0, "list" to listOf(option("Star", 0, 0), option("Moon", 20, 0))),
            mapOf("title" to "Words", "type" to 2, "maxLength" to 6, "price" to 5, "list" to null),
            mapOf("title" to "Avatar", "type" to 3, "maxLength" to 0, "price" to 0, "list" to listOf(option("Me", 30, 1))))
        val page = room.open()
        // What the gift panel posts for a custom-made gift (LiveGiftPanel), with a login already checked.
        LiveHelper.postEvent(LiveEvent.OpenCustomizationGiftPanel(giftId = 2, tabId = 1, needLogin = false))
        val panel = { page.get().supportFragmentManager.fragments.filterIsInstance<CustomizationGiftPanel>().firstOrNull() }
        val view = { id: Int -> panel()!!.requireView().findViewById<View>(id) }
        val tabs = { panel()?.view?.findViewById<View>(R.id.customLuxTab)?.let { LiveTestRoom.texts(it) }.orEmpty() }
        LiveTestRoom.idle(50) { tabs().isNotEmpty() }
        assertEquals(listOf("Shape", "Words", "Avatar"), tabs())

        val check = { words: String -> LiveTestRoom.await(LiveApiNew.verifyWords(words)).values().single().code }
        assertEquals(listOf("9000", "9000", "8000"), listOf("", "sevenxx", "hello").map(check))

        // The viewer picks the moon, writes "hello" and picks the avatar (the tab's lists are the stubs the tabs inflated, in flTabContainer).
        val tab = { i: Int -> (view(R.id.customLuxTab) as LuxTabLayout).titleContainer.getChildAt(i).performClick(); LiveTestRoom.idle(5) }
        val pick = { list: Int, i: Int ->
            val items = (view(R.id.flTabContainer) as ViewGroup).getChildAt(list) as RecyclerView
            LiveTestRoom.idle(20) { items.findViewHolderForAdapterPosition(i) != null }
            items.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
        }
        pick(0, 1)
        tab(1)
        (view(R.id.editWords) as EditText).setText("hello")
        view(R.id.btnSureWords).performClick()
        LiveTestRoom.idle(50) { !view(R.id.btnSureWords).isEnabled }
        tab(2)
        pick(1, 0)
        // The price shows the heart's 10 with the moon's 20, the words' 5 and the avatar's 30; the send is charged that.
        LiveTestRoom.idle(50) { LiveTestRoom.texts(view(R.id.tvGiftPrice)) == listOf("65") }
        assertEquals(listOf("65"), LiveTestRoom.texts(view(R.id.tvGiftPrice)))
        view(R.id.tvSendGift).performClick()
        val rewards = room.state.rooms.getValue(room.roomId).rewards
        LiveTestRoom.idle(50) { rewards.isNotEmpty() }
        assertEquals(listOf(Triple(2, 1, 65L)), rewards.map { Triple(it.giftId, it.count, it.diamonds) })
        assertEquals(BackendState.START_BALANCE - 65, room.viewer.balance)
        // The answer turns the send button into the combo button.
        LiveTestRoom.idle(50) { view(R.id.giftPanelDoubleHit).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, view(R.id.giftPanelDoubleHit).visibility)

        // Closing the panel goes back to the gift panel.
        panel()!!.dismissAllowingStateLoss()
        val giftPanel = { page.get().supportFragmentManager.fragments.filterIsInstance<LiveGiftPanel>().firstOrNull() }
        LiveTestRoom.idle(30) { panel() == null && giftPanel() != null }
        giftPanel()?.dismissAllowingStateLoss()
        LiveTestRoom.idle(5)
        room.state.customTabs.clear()
        room.close(page)
    }

    /** Picking a second avatar of the same type prices the gift with that avatar, not the first one. */
    @Test
    fun aSecondAvatarOfTheSameTypeTakesItsPrice() {
        val room = LiveTestRoom()
        val avatar = { id: String, price: Int -> mapOf("id" to id, "name" to id, "price" to price, "icon" to "$id.png", "preview" to null, "select" to false, "type" to 1) }
        room.state.customTabs[2] = listOf(mapOf("title" to "Avatar", "type" to 3, "maxLength" to 0, "price" to 0, "list" to listOf(avatar("Me", 30), avatar("You", 40))))
        val page = room.open()
        LiveHelper.postEvent(LiveEvent.OpenCustomizationGiftPanel(giftId = 2, tabId = 1, needLogin = false))
        val panel = { page.get().supportFragmentManager.fragments.filterIsInstance<CustomizationGiftPanel>().firstOrNull() }
        val items = { panel()?.view?.findViewById<View>(R.id.flTabContainer)?.let { LiveTestRoom.find(it, RecyclerView::class.java) } }
        val pick = { i: Int ->
            LiveTestRoom.idle(50) { items()?.findViewHolderForAdapterPosition(i) != null }
            items()!!.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
        }
        val price = { LiveTestRoom.texts(panel()!!.requireView().findViewById<View>(R.id.tvGiftPrice)) }
        pick(0)
        LiveTestRoom.idle(50) { price() == listOf("40") }
        pick(1)
        // The heart's 10 with the second avatar's 40.
        LiveTestRoom.idle(50) { price() == listOf("50") }
        assertEquals(listOf("50"), price())

        panel()!!.dismissAllowingStateLoss()
        LiveTestRoom.idle(30) { panel() == null }
        page.get().supportFragmentManager.fragments.filterIsInstance<LiveGiftPanel>().forEach { it.dismissAllowingStateLoss() }
        LiveTestRoom.idle(5)
        room.state.customTabs.clear()
        room.close(page)
    }

}
