package com.ixrovio.live.liveroom.chatcontainer.privatemessage.business

import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.ixrovio.live.LiveTestRoom
import com.ixrovio.live.liveroom.LiveRoomActivity
import com.ixrovio.live.tapMoreItem
import com.ixrovio.live.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

/** From the room's "more" box the viewer opens the private messages: the panel lists who wrote to the viewer, and a
 *  session opens its page with the message (the server then counts the session read); the official session opens the
 *  official notices sent to the viewer. */
@RunWith(RobolectricTestRunner::class)
class BusinessMsgsDialogTest {

    @Test
    fun panelListsTheSessionsAndOpensOne() {
        val room = LiveTestRoom()
        room.state.dispatch("POST", "msg/message", emptyMap(),
            JsonParser.parseString("""{"toUid":"${room.viewer.uid}","content":"See you at nine"}""").asJsonObject, mapOf("x-accesstoken" to room.anchor.uid))
        val (page, shown) = openPanel(room)
        val list = { (shown() as? RecentSessionFragment)?.view?.findViewById<RecyclerView>(R.id.msgList) }
        assertTrue(LiveTestRoom.texts(list()!!.getChildAt(0)).containsAll(listOf("anchor", "See you at nine")))
        // The session shows the sender's name above the message, beside the avatar.
        val row = list()!!.getChildAt(0)
        val (name, message, avatar) = listOf(R.id.txvName, R.id.content, R.id.ivAvatar).map { id -> IntArray(2).also { row.findViewById<View>(id).getLocationInWindow(it) } }
        assertTrue(name[1] + row.findViewById<View>(R.id.txvName).height <= message[1] && avatar[0] + row.findViewById<View>(R.id.ivAvatar).width <= name[0])

        list()!!.getChildAt(0).performClick()
        LiveTestRoom.idle(30) { shown() is P2PSessionFragment }
        assertTrue(LiveTestRoom.texts(shown()!!.requireView()).containsAll(listOf("anchor", "See you at nine")))
        val sessions = {
            room.state.dispatch("GET", "message/list", emptyMap(), JsonParser.parseString("{}").asJsonObject, mapOf("x-accesstoken" to room.viewer.uid)) as List<*>
        }
        LiveTestRoom.idle(30) { (sessions().single() as Map<*, *>)["isRead"] == true }
        assertEquals(true, (sessions().single() as Map<*, *>)["isRead"])
        room.close(page)
    }

    @Test
    fun officialSessionOpensTheNoticesSentToTheViewer() {
        val room = LiveTestRoom()
        room.state.officialMessages.add(mapOf("toUid" to room.viewer.uid, "title" to "Rules updated", "content" to "Read the new rules",
            "image" to null, "sendTime" to 1_700_000_000_000L))
        val (page, shown) = openPanel(room)
        (shown() as RecentSessionFragment).requireView().findViewById<RecyclerView>(R.id.msgList).getChildAt(0).performClick()
        val notices = { (shown() as? OfficialSessionFragment)?.view?.findViewById<RecyclerView>(R.id.msgList) }
        LiveTestRoom.idle(50) { (notices()?.childCount ?: 0) > 0 }
        val texts = notices()?.getChildAt(0)?.let { LiveTestRoom.texts(it) }.orEmpty()
        room.close(page)
        room.state.officialMessages.clear()

        assertTrue(texts.toString(), texts.containsAll(listOf("Rules updated", "Read the new rules")))
    }

    /** Opens the room and, from its "more" box, the messages panel until its session list shows a row; the page and the panel's shown fragment. */
    private fun openPanel(room: LiveTestRoom): Pair<ActivityController<LiveRoomActivity>, () -> Fragment?> {
        val page = room.open()
        val fragments = { page.get().supportFragmentManager.fragments }
        room.tapMoreItem(page, R.id.llMsg)
        LiveTestRoom.idle(20) { fragments().any { it is BusinessMsgsDialog } }
        val host = fragments().filterIsInstance<BusinessMsgsDialog>().single().childFragmentManager
            .findFragmentById(R.id.hostBusinessFragment) as NavHostFragment
        val shown = { host.childFragmentManager.primaryNavigationFragment }
        LiveTestRoom.idle(50) { ((shown() as? RecentSessionFragment)?.view?.findViewById<RecyclerView>(R.id.msgList)?.childCount ?: 0) > 0 }
        return page to shown
    }
}
