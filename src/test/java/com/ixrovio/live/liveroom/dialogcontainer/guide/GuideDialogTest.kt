/*
 * Drives the viewer's open room page with two pushed messages that differ only in the data uid,
 * counting GuideFollowDialog fragments after each. The account set for the viewer is forgotten and
 * the page closed at the end.
 */
package com.ixrovio.live.liveroom.dialogcontainer.guide

import com.ixrovio.live.LiveTestRoom
import com.ixrovio.live.forgetAccount
import com.ixrovio.live.useAccount
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The room's guide message for the viewer (from this room's anchor) opens the follow guide; one for another user does not. */
@RunWith(RobolectricTestRunner::class)
class GuideDialogTest {

    @Test
    fun ownFollowGuideOpensTheDialog() {
        val room = LiveTestRoom().apply { useAccount(viewer) }
        val page = room.open()
        val dialogs = { page.get().supportFragmentManager.fragments.filterIsInstance<GuideFollowDialog>() }
        // Only the data uid changes between calls; anchorInfo always names the room's anchor.
        val guide = { uid: String -> """{"type":10207,"data":{"uid":"$uid","guideType":1,"scene":2,"holdDuration":0,"anchorInfo":{"uid":"${room.anchor.uid}"}}}""" }
        room.receive(guide(room.anchor.uid))
        LiveTestRoom.idle(10)
        assertEquals(0, dialogs().size)

        room.receive(guide(room.viewer.uid))
        LiveTestRoom.idle(30) { dialogs().isNotEmpty() }
        assertEquals(1, dialogs().size)
        room.forgetAccount()
        room.close(page)
    }
}
