package com.ixrovio.live.liveroom.common.doric

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.pengfeizhou.jscore.JSObject
import com.github.pengfeizhou.jscore.JSString
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.live.LiveTestRoom
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.corecontainer.roundroom.AddMicListAdapter
import com.ixrovio.live.liveroom.corecontainer.roundroom.AddMicSequenceActivity
import com.ixrovio.live.liveroom.corecontainer.roundroom.EditMicSequenceActivity
import com.ixrovio.live.liveroom.corecontainer.roundroom.MicRemoveDialog
import com.velvatra.lux.utils.LuxScreenUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import pub.doric.Doric
import pub.doric.DoricContext
import pub.doric.DoricRegistry

/** A viewer in a round room sees the host on air; the round room's "add mic" opens the anchor picker, the anchor picked joins the room's mic queue and the queue page opens. */
@RunWith(RobolectricTestRunner::class)
class RoundRoomPluginTest {

    /** A viewer enters a round room (one whose round offers channels): the page shows the round's host on air. */
    @Test
    fun viewerSeesTheRoundsHostOnAir() {
        val room = LiveTestRoom()
        room.state.roundChannels[room.roomId] = mutableListOf(mapOf("name" to "Chat", "categoryId" to 5))
        val page = room.open()
        val panel = page.get().findViewById<View>(R.id.anchorLandPanel_shuffling)
        // The layout shows the panel from the start: wait for the round's host in it.
        LiveTestRoom.idle(50) { "anchor" in LiveTestRoom.texts(panel) }
        val shown = LiveTestRoom.texts(panel)
        room.close(page)

        assertTrue(shown.toString(), "anchor" in shown)
    }

    /** Leaving the room while on the round's mic (the room's back, MicSequencePanelEvent 3) asks to leave the mic
     *  first, in a bottom sheet of its set height; leaving the mic there closes it. */
    @Test
    fun leavingOnTheMicAsksToLeaveTheMicFirst() {
        val room = LiveTestRoom()
        room.state.roundChannels[room.roomId] = mutableListOf(mapOf("name" to "Chat", "categoryId" to 5))
        val page = room.open()
        LiveHelper.postEvent(LiveEvent.MicSequencePanelEvent(3))
        val prompt = { page.get().supportFragmentManager.fragments.filterIsInstance<MicRemoveDialog>().firstOrNull() }
        LiveTestRoom.idle(20) { prompt()?.dialog?.isShowing == true }
        val height = prompt()?.dialog?.window?.decorView?.height
        prompt()!!.requireView().findViewById<View>(R.id.btnRemoveMic).performClick()
        LiveTestRoom.idle(5)
        val open = prompt() != null
        room.close(page)

        assertEquals(LuxScreenUtil.dpToPx(272f), height)
        assertTrue(ShadowToast.showedToast("已在轮播房下麦") || "已在轮播房下麦" in LiveTestRoom.texts(ShadowToast.getLatestToast().view))
        assertEquals(false, open)
    }

    @Test
    fun pickedAnchorJoinsTheMicQueue() {
        val room = LiveTestRoom()
        val luna = room.state.newUser("Luna", null)
        room.state.login(luna, null)
        room.post("live/v2/room/create", """{"title":"Moon","liveType":0,"categoryId":2}""")
        room.signIn(room.anchor)
        val app = TestApp.start()
        Doric.init(app)
        DoricLiveLibrary().a(DoricRegistry.getInstance())
        val argument = JSObject()
        argument.put("liveRoomId", JSString(room.roomId))
        DoricContext(app, "", "RoundRoomPanel", null).callNative("RoundRoom", "addMicOrder", argument)
        val opened = TestApp.nextStarted()!!
        assertEquals(AddMicSequenceActivity::class.java.name, opened.component?.className)

        val controller = Robolectric.buildActivity(AddMicSequenceActivity::class.java, opened).setup()
        val list = controller.get().findViewById<RecyclerView>(R.id.rvSequence)
        // Other tests' anchors may still be on air: pick Luna's row, scrolled into view.
        val row = { (list.adapter as AddMicListAdapter).data.indexOfFirst { it.uid == luna.uid } }
        TestApp.waitUntil { row() >= 0 }
        list.scrollToPosition(row())
        TestApp.waitUntil { list.findViewHolderForAdapterPosition(row()) != null }
        list.findViewHolderForAdapterPosition(row())!!.itemView.performClick()
        val add = controller.get().findViewById<TextView>(R.id.tvAddAnchor)
        TestApp.waitUntil { add.isEnabled }
        add.performClick()
        val next = TestApp.nextStarted()
        controller.destroy()
        TestApp.signOut()

        assertEquals(setOf(luna.uid), room.state.roundQueues[room.roomId])
        assertEquals(EditMicSequenceActivity::class.java.name, next?.component?.className)
        assertEquals(room.roomId, next?.getStringExtra("liveRoomId"))
    }
}
