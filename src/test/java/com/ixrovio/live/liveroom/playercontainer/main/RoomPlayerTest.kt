/*
 * Both tests open a default LiveTestRoom page. The first waits until PlayerEventMonitor records a
 * play url, then checks the url's room id and stream. The second taps the more box's HD item and
 * reads the labels bound in the HD dialog's grid.
 */
package com.ixrovio.live.liveroom.playercontainer.main

import androidx.recyclerview.widget.RecyclerView
import com.ixrovio.live.LiveTestRoom
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.bottomcontainer.bottompanel.HDDialog
import com.ixrovio.live.tapMoreItem
import com.velvatra.superplayer.monitor.PlayerEventMonitor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Once the room is entered, its player starts a play session of this room on the room's own pull stream; the more
 *  box's definition lists the stream's definitions. */
@RunWith(RobolectricTestRunner::class)
class RoomPlayerTest {

    @Test
    fun theEnteredRoomsStreamPlays() {
        // The monitor's fields carry over between tests, so they are cleared before the wait
        // below.
        PlayerEventMonitor.reset()
        val room = LiveTestRoom()
        val page = room.open()
        LiveTestRoom.idle(30) { PlayerEventMonitor.url != null }
        assertEquals(room.roomId, PlayerEventMonitor.roomId)
        // The url must end in a slash plus the room's liveId from backend state; a liveId of abc
        // needs a url ending in /abc.
        assertTrue(PlayerEventMonitor.url.orEmpty().endsWith("/" + room.state.rooms.getValue(room.roomId).liveId))
        room.close(page)
    }

    @Test
    fun definitionListsTheStreamsDefinitions() {
        val room = LiveTestRoom()
        val page = room.open()
        room.tapMoreItem(page, R.id.llHD)
        // Looked up again on each call, since the dialog and its grid only exist once the tap has
        // been handled.
        val grid = { page.get().supportFragmentManager.fragments.filterIsInstance<HDDialog>().firstOrNull()?.view?.findViewById<RecyclerView>(R.id.rv_video_hd) }
        LiveTestRoom.idle(20) { (grid()?.childCount ?: 0) > 0 }
        val shown = grid()?.let { LiveTestRoom.texts(it) }
        room.close(page)

        // The labels are read before the page closes and compared after, so the page is closed
        // even when this assertion fails.
        assertEquals(listOf("超清"), shown)
    }
}
