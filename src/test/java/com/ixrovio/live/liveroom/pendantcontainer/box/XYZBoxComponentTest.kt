/*
 * The first test opens a room and waits for BoxView to become visible. The other two tests skip
 * the room page and call the TimeBoxBridges bridge through a DoricContext. Before that,
 * LiveRepository is given the room id, Doric is initialised, and DoricLiveLibrary is given the
 * registry. The send-gift test then reads the reward the backend recorded for the room. The
 * noble-card test reads the settled answer of the bridge call.
 */
package com.ixrovio.live.liveroom.pendantcontainer.box

import android.view.View
import com.github.pengfeizhou.jscore.JSBoolean
import com.github.pengfeizhou.jscore.JSNumber
import com.github.pengfeizhou.jscore.JSObject
import com.github.pengfeizhou.jscore.JSString
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.live.LiveTestRoom
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.doric.DoricLiveLibrary
import com.ixrovio.live.liveroom.pendantcontainer.box.view.BoxView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pub.doric.Doric
import pub.doric.DoricContext
import pub.doric.DoricRegistry

/** The time box pendant of a live room; a gift sent from its panel goes through the room's box component to the anchor. */
@RunWith(RobolectricTestRunner::class)
class XYZBoxComponentTest {

    /** A viewer who enters a live room sees its time box pendant. */
    @Test
    fun enteredRoomShowsTheTimeBox() {
        val room = LiveTestRoom()
        val page = room.open()
        val box = { LiveTestRoom.find(page.get().window.decorView, BoxView::class.java) }
        LiveTestRoom.idle(50) { box()?.visibility == View.VISIBLE }
        val shown = box()?.visibility
        room.close(page)

        assertEquals(View.VISIBLE, shown)
    }

    @Test
    fun panelGiftIsRewardedToTheAnchor() {
        val room = LiveTestRoom()
        LiveRepository.getInstance().init(liveRoomId = room.roomId)
        // The component is created before the bridge call and destroyed only after the reward
        // arrives, so it exists for the whole sendGift call.
        val box = XYZBoxComponent().apply { onCreate() }
        val app = TestApp.start()
        Doric.init(app)
        // This must happen before any DoricContext is created, so that the bridge can be found by
        // name.
        DoricLiveLibrary().a(DoricRegistry.getInstance())
        val argument = JSObject()
        argument.put("giftType", JSNumber(0.0))
        // The gift id is passed as a string, while the type and count are passed as numbers.
        argument.put("giftId", JSString("2"))
        argument.put("giftCount", JSNumber(3.0))
        DoricContext(app, "", "TimeBoxPanel", null).callNative("TimeBoxBridges", "sendGift", argument)
        val rewards = room.state.rooms.getValue(room.roomId).rewards
        TestApp.waitUntil { rewards.isNotEmpty() }
        box.onDestroy()
        TestApp.signOut()

        // The expected total is 30 diamonds for a count of 3, which is 10 for each gift with id 2.
        assertEquals(listOf(listOf(room.viewer.uid, room.anchor.uid, 2, 3, 30L)),
            rewards.map { listOf(it.fromUid, it.toUid, it.giftId, it.count, it.diamonds) })
    }

    /** The panel's script that asks to use a noble experience card gets an answer, so it does not wait forever. */
    @Test
    fun nobleCardUseAnswersThePanel() {
        val room = LiveTestRoom()
        LiveRepository.getInstance().init(liveRoomId = room.roomId)
        val app = TestApp.start()
        Doric.init(app)
        DoricLiveLibrary().a(DoricRegistry.getInstance())
        val argument = JSObject()
        argument.put("giftId", JSNumber(2.0))
        argument.put("type", JSNumber(1.0))
        argument.put("hasSeenNobleDesc", JSBoolean(true))
        val panel = DoricContext(app, "", "TimeBoxPanel", null)
        // getSettled waits for the result of the call, so a missing answer would show up here
        // instead of hanging the panel's script.
        val answer = panel.getSettled(panel.callNative("TimeBoxBridges", "useNobleExpCard", argument))
        // The context is torn down and the account is signed out before asserting, so a failure
        // does not leave state for the next test.
        panel.teardown()
        TestApp.signOut()

        assertEquals(true, answer?.success)
    }
}
