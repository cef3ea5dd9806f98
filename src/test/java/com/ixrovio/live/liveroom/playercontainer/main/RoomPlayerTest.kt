package com.ixrovio.live.liveroom.playercontainer.main

import com.ixrovio.live.LiveTestRoom
import com.velvatra.superplayer.monitor.PlayerEventMonitor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** V2: once the room is entered, its player starts a play session of this room on the room's own pull stream. */
@RunWith(RobolectricTestRunner::class)
class RoomPlayerTest {

    @Test
    fun theEnteredRoomsStreamPlays() {
        PlayerEventMonitor.reset()
        val room = LiveTestRoom()
        val page = room.open()
        LiveTestRoom.idle(30) { PlayerEventMonitor.url != null }
        assertEquals(room.roomId, PlayerEventMonitor.roomId)
        assertTrue(PlayerEventMonitor.url.orEmpty().endsWith("/" + room.state.rooms.getValue(room.roomId).liveId))
        room.close(page)
    }
}
