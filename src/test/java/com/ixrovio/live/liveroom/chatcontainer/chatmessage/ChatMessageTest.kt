package com.ixrovio.live.liveroom.chatcontainer.chatmessage

import com.ixrovio.live.LiveTestRoom
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** V4: a chat message that reaches the room over IM shows in the room's chat list. */
@RunWith(RobolectricTestRunner::class)
class ChatMessageTest {

    @Test
    fun aChatMessageShowsInTheList() {
        val room = LiveTestRoom()
        val page = room.open()
        room.receive("""{"type":11100,"data":{"uid":"u7","username":"Ann","text":"hello there","level":3}}""")
        val shown = { LiveTestRoom.texts(page.get().window.decorView).any { "hello there" in it } }
        LiveTestRoom.idle(30) { shown() }
        assertTrue(shown())
        room.close(page)
    }
}
