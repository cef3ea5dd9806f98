package com.ixrovio.live.liveroom.corecontainer.swipeclear

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import com.ixrovio.live.LiveTestRoom
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.view.SwipeViewPager
import com.ixrovio.live.liveroom.LiveRoomFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** A sideways swipe in a live video room clears the screen (the room's page slides off) and brings it back; once the live ends it stays. */
@RunWith(RobolectricTestRunner::class)
class XYZSwipeClearComponentTest {

    @Test
    fun swipingRightClearsTheScreenAndLeftBringsTheRoomBack() {
        val room = LiveTestRoom()
        val page = room.open()
        val pager = page.get().findViewById<SwipeViewPager>(R.id.vpContent)
        assertEquals(1, pager.currentItem)

        val roomView = page.get().supportFragmentManager.fragments.filterIsInstance<LiveRoomFragment>().single().requireView()
        assertEquals(0, roomView.left - pager.scrollX)

        swipe(pager, 0.8f)
        assertEquals(0, pager.currentItem)
        assertEquals(pager.width, roomView.left - pager.scrollX)

        swipe(pager, -0.8f)
        assertEquals(1, pager.currentItem)
        assertEquals(0, roomView.left - pager.scrollX)
        room.close(page)
    }

    @Test
    fun whenTheLiveEndsTheClearedRoomComesBackAndNoLongerSwipes() {
        val room = LiveTestRoom()
        val page = room.open()
        val pager = page.get().findViewById<SwipeViewPager>(R.id.vpContent)
        swipe(pager, 0.8f)
        assertEquals(0, pager.currentItem)

        // the anchor ends the live: the room closes in place (LiveCloseEvent 3) and refreshes
        room.receive("""{"type":11407,"data":{"reason":"主播已下播"}}""")
        LiveTestRoom.idle(20) { pager.currentItem == 1 }
        assertEquals(1, pager.currentItem)

        swipe(pager, 0.8f)
        assertEquals(1, pager.currentItem)
        room.close(page)
    }

    /** A finger drawn across [pager] by [fraction] of its width (right when positive), then the frames until it settles. */
    private fun swipe(pager: SwipeViewPager, fraction: Float) {
        val w = pager.width.toFloat()
        val y = pager.height / 2f
        val from = if (fraction > 0) w * 0.15f else w * 0.95f
        val down = SystemClock.uptimeMillis()
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0))
        for (i in 1..20) {
            frame()
            pager.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, from + w * fraction * i / 20, y, 0))
        }
        frame()
        pager.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, from + w * fraction, y, 0))
        for (i in 1..60) {
            frame()
            pager.computeScroll()
        }
    }

    private fun frame() = shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS)
}
