/*
 * Both tests open the room page for a viewer set with useAccount, push room messages through
 * LiveTestRoom.receive, and read the page's fragments, views and latest dialog. The first test
 * follows the invite with a second message for the same linkId 31, then checks that back press is
 * held. The second seeds the stub's voice-link requests before and after opening, and reads a
 * request's status once the page is closed.
 */
package com.ixrovio.live.liveroom.gamecontainer.rtplink

import android.widget.TextView
import com.ixrovio.live.LiveTestRoom
import com.ixrovio.live.liveroom.gamecontainer.rtplink.view.RTPPartView
import com.ixrovio.live.forgetAccount
import com.ixrovio.live.useAccount
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The host's voice-link invite opens the invite for the invited viewer only; once linked, leaving asks to end the link. */
@RunWith(RobolectricTestRunner::class)
class RTPLinkTest {

    @Test
    fun inviteReachesTheInvitedViewerAndALinkHoldsTheExit() {
        val room = LiveTestRoom().apply { useAccount(viewer) }
        val page = room.open()
        val invites = { page.get().supportFragmentManager.fragments.filterIsInstance<RTPInviteDialog>() }
        val invite = { uid: String -> """{"type":11435,"data":{"uid":"$uid","linkId":31,"anchorUid":"${room.anchor.uid}","anchorName":"anchor"}}""" }
        room.receive(invite("100"))
        LiveTestRoom.idle(10)
        assertEquals(0, invites().size)
        room.receive(invite(room.viewer.uid))
        LiveTestRoom.idle(30) { invites().isNotEmpty() }
        assertEquals(1, invites().size)

        room.receive("""{"type":11433,"data":{"uid":"${room.viewer.uid}","linkId":31,"anchorUid":"${room.anchor.uid}","operatorUid":"${room.anchor.uid}"}}""")
        LiveTestRoom.idle(10)
        // Back press must leave the activity running; the confirmation text is read from the
        // latest dialog shown.
        page.get().onBackPressed()
        LiveTestRoom.idle(10)
        assertFalse(page.get().isFinishing)
        assertEquals("确认结束连麦？", ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString())
        room.forgetAccount()
        room.close(page)
    }

    /** A room whose link is on shows the linked viewer on entry (games state VOICE_LINK, the current link); leaving with a request pending cancels it. */
    @Test
    fun aLinkOnShowsOnEntryAndAPendingRequestIsCancelledOnLeaving() {
        val room = LiveTestRoom().apply { useAccount(viewer) }
        val guest = room.state.newUser("guest", null)
        // Seeded before open(), so the linked guest can only reach the page through the room's
        // entry data.
        room.state.requestVoiceLink(room.roomId, guest.uid, linked = true)
        val page = room.open()
        val part = { LiveTestRoom.find(page.get().window.decorView, RTPPartView::class.java) }
        LiveTestRoom.idle(50) { part()?.uid == guest.uid }
        assertEquals(guest.uid, part()?.uid)

        // Called without linked, this request stays pending; the pushed message tells the page
        // about it by its linkId.
        val mine = room.state.requestVoiceLink(room.roomId, room.viewer.uid)
        room.receive("""{"type":11431,"data":{"uid":"${room.viewer.uid}","linkId":${mine.linkId}}}""")
        LiveTestRoom.idle(10)
        room.forgetAccount()
        room.close(page)
        // The status is read only after close, since the cancel is sent on leaving; the wait lets
        // that call reach the stub.
        LiveTestRoom.idle(50) { mine.status == "CANCELLED" }
        assertEquals("CANCELLED", mine.status)
    }
}
