package com.velvatra.sona.delegate

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.baselive.im.msg.CRoomTextMessage
import com.ixrovio.live.LiveTestRoom
import com.ixrovio.live.R
import com.ixrovio.live.forgetAccount
import com.ixrovio.live.liveroom.LiveRoomActivity
import com.ixrovio.live.liveroom.chatcontainer.chatmessage.XYZChatView
import com.ixrovio.live.liveroom.chatcontainer.sendmessage.ChatSendInputView
import com.ixrovio.live.liveroom.common.adapter.CRoomMessageAdapter
import com.ixrovio.live.useAccount
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/**
 * The room SDK's connect plugin. A viewer's chat, typed into the live room's input, goes out through the room's sona
 * room (the plugin posts it as a room message) to the room's message list and shows in the chat; a viewer the host
 * muted is refused with the code the chat takes for a refused send (8007), and the words are not sent.
 * The line the viewer sees is the room's local copy of the sent message; its echo from the room's chat room is held back.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ConnectPluginDelegateTest {

    /** Once the viewer is in the room's sona room, opens the chat input from the bottom bar's chat button, types [words] and taps send. */
    private fun LiveTestRoom.say(page: ActivityController<LiveRoomActivity>, words: String) {
        assertTrue(TestApp.waitUntil { viewer.uid in state.sonaMembers[roomId].orEmpty() })
        val root = page.get().window.decorView
        root.findViewById<View>(R.id.tvVerticalChat).performClick()
        val input = { LiveTestRoom.find(root, ChatSendInputView::class.java)?.takeIf { it.visibility == View.VISIBLE } }
        assertTrue(TestApp.waitUntil { input() != null })
        input()!!.findViewById<EditText>(R.id.edt_msg).setText(words)
        input()!!.findViewById<View>(R.id.btn_send).performClick()
    }

    /** What the viewer's messages in the room's list carry (the chat's JSON). */
    private fun LiveTestRoom.sent() = state.sonaMessages[roomId].orEmpty().filter { it["uid"] == viewer.uid }.map { "${it["attach"]}" }

    @Test
    fun viewersChatReachesTheRoomAndShows() {
        val room = LiveTestRoom()
        val page = room.open()
        room.say(page, "hello from the sofa")

        assertTrue(TestApp.waitUntil { room.sent().any { "hello from the sofa" in it } })
        assertTrue(TestApp.waitUntil { LiveTestRoom.texts(page.get().window.decorView).any { "hello from the sofa" in it } })
        room.close(page)
    }

    @Test
    fun aViewerTheHostMutedIsRefused() {
        val room = LiveTestRoom()
        val page = room.open()
        room.state.dispatch("POST", "live/command/mute", emptyMap(),
            JsonParser.parseString("""{"liveRoomId":"${room.roomId}","userId":"${room.viewer.uid}","duration":10}""").asJsonObject,
            mapOf("x-accesstoken" to room.state.login(room.anchor, null)))
        // The stand-in takes the app's calls as the last account signed in: the viewer again.
        room.signIn(room.viewer)
        room.say(page, "let me speak")

        val told = { ShadowToast.showedToast("你已被禁言") || ShadowToast.getLatestToast()?.view?.let { "你已被禁言" in LiveTestRoom.texts(it) } == true }
        assertTrue(TestApp.waitUntil { told() })
        assertEquals(emptyList<String>(), room.sent().filter { "let me speak" in it })
        room.close(page)
    }

    /**
     * The sent line is the chat list's local copy of it; the room's echo of the viewer's own message (the server hands
     * every member's message to the room's chat room) is held back, so it shows once; another member's line shows.
     */
    @Test
    fun viewersOwnLineShowsOnceAsItsLocalCopy() {
        val room = LiveTestRoom().apply { useAccount(viewer) }
        val page = room.open()
        val chat = { LiveTestRoom.find(page.get().window.decorView, XYZChatView::class.java)?.let { LiveTestRoom.find(it, RecyclerView::class.java) }
            ?.let { (it.adapter as CRoomMessageAdapter).data }.orEmpty().filterIsInstance<CRoomTextMessage>().map { "${it.contentText}".substringAfterLast("：") to it.isLocalMessage() } }
        room.say(page, "only once")
        assertTrue(TestApp.waitUntil { chat().isNotEmpty() })

        // Another member of the room (its host, in its own app) says a line after the echo: once it is listed, the echo would have been too.
        fun post(path: String, json: String) = room.state.dispatch("POST", path, emptyMap(), JsonParser.parseString(json).asJsonObject,
            mapOf("x-accesstoken" to room.anchor.uid))
        post("sona/enter", """{"bizRoomId":"${room.roomId}","productCode":"LIVE"}""")
        post("sona/msg/send", """{"roomId":"${room.roomId}","messageType":100,"attach":"{\"type\":11100,\"data\":{\"text\":\"welcome\"}}"}""")
        assertTrue(TestApp.waitUntil { chat().size > 1 })
        assertEquals(listOf("only once" to true, "welcome" to false), chat())
        room.forgetAccount()
        room.close(page)
    }
}
