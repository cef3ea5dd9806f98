/*
 * Drives the host-room link popup component against the backend stub through a PK match ask, made
 * twice. Both users are first marked available for PK. askForPk opens the link dialog through an
 * event, taps its first game row, taps the PK dialog's match button and waits for the in-room
 * match panel. The first ask has no partner and is taken back with the panel's cancel. After the
 * other host calls live/facelink/matching, the second ask is paired at once.
 */
package com.ixrovio.streaming.room.gamecontainer.avlink

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.live.liveroom.common.dialog.DialogManager
import com.ixrovio.streaming.R
import com.ixrovio.streaming.room.gamecontainer.StmTestHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Match: the host opens the link panel, picks PK from the server's games and asks for a match: alone, the ask
 * waits (the match panel shows) until the panel's cancel takes it back; with another host waiting for PK, the two are linked.
 */
@RunWith(RobolectricTestRunner::class)
class StmAVLinkPopupComponentTest {

    @Test
    fun matchWaitsUntilCancelledAndLinksWithAWaitingHost() {
        val room = StmTestHost("match", StmAVLinkPopupComponent())
        // The streaming page starts the room dialogs' queue, which shows the link dialogs.
        DialogManager.start()
        try {
            val state = room.state
            val other = state.newUser("matchOther", null)
            // Every call sends gameCode PK and puts the given uid in the x-accesstoken header, so
            // the stub answers for that user.
            fun call(path: String, uid: String) =
                state.dispatch("POST", path, emptyMap(), JsonObject().apply { addProperty("gameCode", "PK") }, mapOf("x-accesstoken" to uid))
            call("live/facelink/set/available", room.host.uid)
            call("live/facelink/set/available", other.uid)
            val fm = room.activity.supportFragmentManager
            // The match panel is a direct child of the inflated streaming layout; single() fails
            // the test if it is absent or appears twice.
            val panel = (0 until room.root.childCount).map { room.root.getChildAt(it) }.filterIsInstance<AVLinkPanelMatch>().single()
            fun askForPk() {
                LiveHelper.postEvent(LiveEvent.AVLinkPanelEvent)
                // Looked up again on each poll, because the dialog, its view and the list's first
                // holder only exist once the game list has loaded; lastOrNull takes the most
                // recently added dialog when the second ask opens another.
                fun pk() = fm.fragments.filterIsInstance<AVLinkDialog>().lastOrNull()?.view?.findViewById<RecyclerView>(R.id.list)?.findViewHolderForAdapterPosition(0)
                assertTrue(TestApp.waitUntil { pk() != null })
                pk()!!.itemView.performClick()
                fun matching() = fm.fragments.filterIsInstance<AVLinkPKGameDialog>().lastOrNull()?.view?.findViewById<View>(R.id.matching)
                assertTrue(TestApp.waitUntil { matching() != null })
                matching()!!.performClick()
                // The panel counts as matching only when it is visible and shows the matching
                // title text.
                assertTrue(TestApp.waitUntil { panel.visibility == View.VISIBLE && panel.findViewById<TextView>(R.id.title).text == "连麦PK匹配中" })
            }

            askForPk()
            // With no one else asking, the host's ask stays in the stub's linkAsks, keyed by the
            // host's uid.
            assertEquals(mapOf(room.host.uid to "PK"), state.linkAsks)
            panel.findViewById<View>(R.id.cancel).performClick()
            // The cancel reaches the backend asynchronously, so the test waits for the ask to be
            // removed.
            assertTrue(TestApp.waitUntil { state.linkAsks.isEmpty() })

            // The other host now waits for PK, so the next ask pairs with it: no ask is left, and
            // an invite from the other host to this one is LINKED with gameCode PK.
            call("live/facelink/matching", other.uid)
            askForPk()
            assertTrue(state.linkAsks.isEmpty())
            assertTrue(state.linkInvites.values.any { it["from"] == other.uid && it["to"] == room.host.uid && it["status"] == "LINKED" && it["gameCode"] == "PK" })
        } finally {
            room.close()
        }
    }
}
