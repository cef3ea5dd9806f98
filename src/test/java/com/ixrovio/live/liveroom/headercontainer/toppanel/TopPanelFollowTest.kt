package com.ixrovio.live.liveroom.headercontainer.toppanel

import android.view.View
import android.widget.TextView
import com.ixrovio.live.LiveTestRoom
import com.ixrovio.live.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** V10: the room's header shows the anchor and their number, and its follow button makes the viewer follow the anchor. */
@RunWith(RobolectricTestRunner::class)
class TopPanelFollowTest {

    @Test
    fun headerShowsTheAnchorAndItsFollowButtonFollows() {
        val room = LiveTestRoom()
        val page = room.open()
        val header = page.get().findViewById<View>(R.id.anchorVerticalPanel)
        assertEquals("anchor", header.findViewById<TextView>(R.id.tvAnchorName).text.toString())
        assertTrue(header.findViewById<TextView>(R.id.tvAnchorID).text.contains(room.anchor.userId))

        header.findViewById<View>(R.id.btnFollowLayout).performClick()
        val follows = { (room.post("live/user/info", """{"uid":"${room.anchor.uid}"}""") as Map<*, *>)["isFollow"] }
        LiveTestRoom.idle(50) { follows() == true }
        assertEquals(true, follows())
        room.close(page)
    }
}
