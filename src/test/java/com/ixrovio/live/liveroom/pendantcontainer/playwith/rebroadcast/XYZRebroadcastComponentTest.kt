/*
 * Builds a category 3 room and has a second user create a live room through the backend call. It
 * records that room as the one the test room relays, opens the room as the viewer, and reads the
 * rebroadcast bar's name once the bar is shown. The relayed room is stopped afterwards.
 */
package com.ixrovio.live.liveroom.pendantcontainer.playwith.rebroadcast

import android.widget.TextView
import com.ixrovio.live.LiveTestRoom
import com.ixrovio.live.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Rebroadcast: a play-with room (category 3) that relays another host's room shows that host on its rebroadcast bar. */
@RunWith(RobolectricTestRunner::class)
class XYZRebroadcastComponentTest {

    @Test
    fun relayingRoomShowsTheRelayedHost() {
        val room = LiveTestRoom(categoryId = 3)
        val relayed = room.state.newUser("relayed host", null)
        // The create call below runs as whoever is logged in, so logging in as the relayed host
        // makes that user own the new room.
        room.state.login(relayed, null)
        val relayedId = (room.post("live/v2/room/create", """{"title":"Games","liveType":0,"categoryId":3}""") as Map<*, *>)["liveRoomId"] as String
        room.state.rebroadcasts[room.roomId] = relayedId
        room.signIn(room.viewer)
        val page = room.open()
        // Returns null until the name view exists and is shown, so the idle wait below ends only
        // once the bar is visible.
        fun name() = page.get().findViewById<TextView>(R.id.tvRebroadcastUserName)?.takeIf { it.isShown }?.text?.toString()
        LiveTestRoom.idle(100) { name() != null }
        assertEquals("relayed host", name())
        room.close(page)
        // The viewer signed in above, so the relayed host logs in again before its room can be
        // stopped as its owner.
        room.state.login(relayed, null)
        room.post("live/v2/room/stop", """{"liveRoomId":"$relayedId"}""")
    }
}
