package com.ixrovio.live.liveroom.corecontainer.slide

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import com.ixrovio.baselive.LivePreference
import com.ixrovio.live.LiveTestRoom
import com.ixrovio.live.liveroom.LiveRoomActivity
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.corecontainer.slide.widget.SwipeLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowNetworkInfo
import java.util.concurrent.TimeUnit

/**
 * After the first-entry hint, the rooms around this one load; swiping up leaves this room and enters the next one below.
 * Opened from a category list (listType 1 and its category), the rooms around are that category's.
 */
@RunWith(RobolectricTestRunner::class)
class XYZSlideComponentTest {

    @Test
    fun swipingUpEntersTheNextRoom() {
        val room = LiveTestRoom()
        val nextAnchor = room.state.newUser("next anchor", null)
        room.state.login(nextAnchor, null)
        val nextId = (room.post("live/v2/room/create", """{"title":"Next talk","liveType":0,"categoryId":2}""") as Map<*, *>)["liveRoomId"] as String
        room.signIn(room.viewer)
        val page = room.open()
        swipeUp(room, page, nextId)

        assertEquals(nextId, LiveRepository.getInstance().liveRoomId)
        assertTrue(room.viewer.uid in room.state.rooms.getValue(nextId).audiences)
        assertFalse(room.viewer.uid in room.state.rooms.getValue(room.roomId).audiences)
        room.close(page)
        room.state.login(nextAnchor, null)
        room.post("live/v2/room/stop", """{"liveRoomId":"$nextId"}""")
    }

    @Test
    fun fromACategoryListSwipingUpEntersTheCategorysNextRoom() {
        val room = LiveTestRoom()
        val anchors = listOf(3, 2).map { category ->
            val anchor = room.state.newUser("anchor of $category", null)
            room.state.login(anchor, null)
            anchor to (room.post("live/v2/room/create", """{"title":"Talk","liveType":0,"categoryId":$category}""") as Map<*, *>)["liveRoomId"] as String
        }
        val nextId = anchors.last().second
        room.signIn(room.viewer)
        val page = room.open("&listType=1&thirdCategoryId=2")
        swipeUp(room, page, nextId)

        assertEquals(nextId, LiveRepository.getInstance().liveRoomId)
        room.close(page)
        anchors.forEach { (anchor, id) -> room.state.login(anchor, null); room.post("live/v2/room/stop", """{"liveRoomId":"$id"}""") }
    }

    private fun swipeUp(room: LiveTestRoom, page: ActivityController<LiveRoomActivity>, nextId: String) {
        // On Wi-Fi: on mobile data a swipe's entry starts LiteAV's player at once (the data-use prompt's path), whose
        // natives don't load here; the app's crash catcher would then close every page.
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        val layout = page.get().swipeLayout!!
        // the room list loads once the first-entry hint ends; its answer sets the layout's next-room shadow
        val shadow = SwipeLayout::class.java.getDeclaredField("bottomDrawable").apply { isAccessible = true }
        LiveTestRoom.idle(150) { !LivePreference.getInstance().isFirstSlideEnter() && shadow.get(layout) != null }
        LiveTestRoom.idle(10)

        val x = layout.width / 2f
        // above the chat (bottom left), whose vertical drags scroll the chat and are kept from the swipe (XYZChatView)
        val from = layout.height * 0.45f
        val down = SystemClock.uptimeMillis()
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, from, 0))
        for (i in 1..30) {
            frame()
            layout.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, from - layout.height * 0.6f * i / 30, 0))
        }
        frame()
        layout.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, from - layout.height * 0.6f, 0))
        // the drag settles frame by frame (each frame's draw asks the layout to compute its scroll)
        for (i in 1..60) {
            frame()
            layout.computeScroll()
        }
        LiveTestRoom.idle(100) { room.viewer.uid in room.state.rooms.getValue(nextId).audiences }
    }

    private fun frame() = shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS)
}
