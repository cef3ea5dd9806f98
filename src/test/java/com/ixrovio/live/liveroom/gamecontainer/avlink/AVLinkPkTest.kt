package com.ixrovio.live.liveroom.gamecontainer.avlink

import android.widget.TextView
import com.ixrovio.live.LiveTestRoom
import com.ixrovio.live.R
import com.ixrovio.live.linkRival
import com.ixrovio.live.liveroom.gamecontainer.avlink.pk.VideoLinkPkHeader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** V21: when the room's host links up for a PK, the viewer sees the other host and the PK clock the backend keeps. */
@RunWith(RobolectricTestRunner::class)
class AVLinkPkTest {

    @Test
    fun hostsPkShowsTheOtherHostAndTheClock() {
        val room = LiveTestRoom()
        room.linkRival("PK")
        room.signIn(room.viewer)
        val page = room.open()
        room.receive("""{"type":11496,"data":{"streamUrl":"rtmp://127.0.0.1/live/link","streamId":"link","gameCode":"PK"}}""")

        val link = { LiveTestRoom.find(page.get().window.decorView, VideoLinkView::class.java) }
        val clock = { LiveTestRoom.find(page.get().window.decorView, VideoLinkPkHeader::class.java)?.findViewById<TextView>(R.id.tvLinkTime)?.text.toString() }
        LiveTestRoom.idle(50) { clock().startsWith("PK ") }
        assertEquals("rival", link()!!.findViewById<TextView>(R.id.tvName).text.toString())
        assertTrue(clock(), Regex("PK 0[45]:\\d\\d").matches(clock()))
        room.close(page)
    }
}
