package com.ixrovio.live.liveroom.giftcontainer.smilereward

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.live.LiveTestRoom
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.giftcontainer.highlight.GiftHighLightDataSingleton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer

/** A smile-reward message shows its gift once its picture is loaded (none within half a minute of entering the room);
 *  tapping it where it shows sends the gift to the anchor. */
@RunWith(RobolectricTestRunner::class)
class XYZSmileRewardComponentTest {

    @Test
    fun aSmileRewardShowsAndATapSendsItsGift() {
        val room = LiveTestRoom()
        val page = room.open()
        // Frames as the looper's clock brings them (by default a frame moves the clock on: the guide's enter, countdown
        // and exit ran within one idle of the looper).
        ShadowChoreographer.setPaused(true)
        val smile = { gift: Int -> "${BackendStub.url}h5/gift/$gift.png".let { pic ->
            """{"type":11504,"data":{"title":"Smile","imgUrl":"$pic","giftInfo":{"giftId":$gift,"giftPrice":"1","giftImg":"$pic"}}}""" } }
        val view = { LiveTestRoom.find(page.get().window.decorView, SmileRewardGuideView::class.java) }
        // Just entered: held back (had it shown, the later one would be held back while it shows).
        room.receive(smile(3))
        LiveTestRoom.idle(5)
        // The viewer entered over half a minute ago.
        GiftHighLightDataSingleton.instance.highLightId -= 31_000
        room.receive(smile(1))
        assertTrue(TestApp.waitUntil { view()?.visibility == View.VISIBLE })
        // Once the reward has popped in (its words are being typed), the viewer taps it where it shows on the screen.
        val reward = view()!!.findViewById<View>(R.id.clRewardView)
        assertTrue(TestApp.waitUntil { view()!!.findViewById<TextView>(R.id.tvSmileRewardContent).text.isNotEmpty() })
        val at = IntArray(2).also { reward.getLocationInWindow(it) }
        val x = at[0] + reward.width / 2f
        val y = at[1] + reward.height / 2f
        val decor = page.get().window.decorView
        assertTrue("$x,$y in ${decor.width}x${decor.height}", x < decor.width && y < decor.height)
        val down = SystemClock.uptimeMillis()
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0))
        val rewards = room.state.rooms.getValue(room.roomId).rewards
        TestApp.waitUntil { rewards.isNotEmpty() }
        room.close(page)
        ShadowChoreographer.setPaused(false)

        assertEquals(listOf(Triple(room.viewer.uid, room.anchor.uid, 1)), rewards.map { Triple(it.fromUid, it.toUid, it.giftId) })
    }
}
