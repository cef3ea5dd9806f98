package com.ixrovio.live.liveroom

import com.ixrovio.baselive.LivePreference
import com.ixrovio.live.LiveTestRoom
import com.ixrovio.live.liveroom.common.LiveRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** V1: the app's room link (path-replaced to '/live/entry') passes LiveRoomInterceptor to LiveRoomActivity, which enters the backend's room and shows its anchor; leaving the page by back leaves the room and clears it. */
@RunWith(RobolectricTestRunner::class)
class LiveRoomEntryTest {

    @Test
    fun roomLinkOpensTheRoomWhichEntersShowsAndLeavesIt() {
        val room = LiveTestRoom()
        val page = room.open()
        assertEquals(room.roomId, LiveRepository.getInstance().liveRoomId)
        assertTrue(room.viewer.uid in room.state.rooms.getValue(room.roomId).audiences)
        assertTrue("anchor" in LiveTestRoom.texts(page.get().window.decorView))

        // The stay-a-while prompt (other rooms on air) was shown lately, so back leaves at once.
        LivePreference.getInstance().setShowDialogTime(System.currentTimeMillis())
        page.get().onBackPressed()
        LiveTestRoom.idle(50) { room.viewer.uid !in room.state.rooms.getValue(room.roomId).audiences }
        assertTrue(page.get().isFinishing)
        room.close(page)
        assertFalse(room.viewer.uid in room.state.rooms.getValue(room.roomId).audiences)
        assertEquals("", LiveRepository.getInstance().liveRoomId)
    }
}
