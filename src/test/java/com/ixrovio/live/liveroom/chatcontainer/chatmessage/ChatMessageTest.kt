package com.ixrovio.live.liveroom.chatcontainer.chatmessage

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.live.LiveTestRoom
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.chatcontainer.sendmessage.ChatSendInputView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A chat message that reaches the room over IM shows in the room's chat list; an emoticon tapped in the room's input goes into the room's chat. */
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

    /** The input's emoticon panel shows a page per group the server has; a tapped emoticon is sent into the room as a chat message naming it (msgType 1). */
    @Test
    fun aTappedEmoticonIsSentIntoTheRoom() {
        // Emoticons are sent from level 2 on (below, a tap introduces them instead).
        val room = LiveTestRoom().apply { viewer.level = 2 }
        val page = room.open()
        assertTrue(TestApp.waitUntil { room.viewer.uid in synchronized(room.state) { room.state.sonaMembers[room.roomId].orEmpty() } })
        val root = page.get().window.decorView
        root.findViewById<View>(R.id.tvVerticalChat).performClick()
        val input = { LiveTestRoom.find(root, ChatSendInputView::class.java)?.takeIf { it.visibility == View.VISIBLE } }
        assertTrue(TestApp.waitUntil { input() != null })
        input()!!.findViewById<View>(R.id.tvChangeKeyboard).performClick()

        val pager = input()!!.findViewById<ViewPager2>(R.id.vpEmotions)
        val grid = { pager.findViewById<RecyclerView>(R.id.rlvEmotions)?.takeIf { it.childCount > 0 } }
        assertTrue(TestApp.waitUntil { grid() != null })
        assertEquals(room.state.emoticonGroups.size, pager.adapter!!.itemCount)
        grid()!!.getChildAt(0).performClick()
        val sent = { synchronized(room.state) { room.state.sonaMessages[room.roomId].orEmpty().filter { it["uid"] == room.viewer.uid }.map { "${it["attach"]}" } } }
        assertTrue(TestApp.waitUntil { sent().any { "\"emoticonId\":\"e1\"" in it && "\"msgType\":1" in it } })
        room.close(page)
    }
}
