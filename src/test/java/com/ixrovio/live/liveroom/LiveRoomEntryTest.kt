package com.ixrovio.live.liveroom

import com.ixrovio.live.LiveTestRoom
import com.ixrovio.live.liveroom.common.LiveRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** V1: '/live/entry' passes LiveRoomInterceptor to LiveRoomActivity, whose room enters the backend's room and loads its info. */
@RunWith(RobolectricTestRunner::class)
class LiveRoomEntryTest {

    @Test
    fun entryRouteOpensTheRoomWhichEntersAndLoadsItsInfo() {
        val room = LiveTestRoom()
        val opened = room.navigate("xxq://live/live/entry?liveRoomId=${room.roomId}")
        assertEquals(LiveRoomActivity::class.java.name, opened!!.component?.className)

        Robolectric.buildActivity(LiveRoomActivity::class.java, opened).setup()
        LiveTestRoom.idle(100) { LiveRepository.getInstance().anchorName == "anchor" }
        assertTrue(room.viewer.uid in room.state.rooms.getValue(room.roomId).audiences)
        assertEquals("anchor", LiveRepository.getInstance().anchorName)
    }
}
