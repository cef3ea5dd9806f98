package com.ixrovio.live.liveroom.corecontainer

import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.live.LiveTestRoom
import com.ixrovio.live.forgetAccount
import com.ixrovio.live.useAccount
import com.ixrovio.live.liveroom.common.dialog.LiveDialogHelperActivity
import com.netease.nimlib.sdk.NimStandIn
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent.ChatRoomKickOutReason
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A manager's kick-out closes the room page and tells the viewer whose room they were put out of; others stay. */
@RunWith(RobolectricTestRunner::class)
class RoomKickOutTest {

    @Test
    fun kickOutMessageClosesTheRoomWithTheNotice() {
        val room = LiveTestRoom().apply { useAccount(viewer) }
        val page = room.open()
        // The kicked uid here is the anchor's, so the viewer's page has to stay open.
        room.receive("""{"type":11302,"data":{"uid":"${room.anchor.uid}","username":"anchor","operatorUid":"${room.anchor.uid}"}}""")
        LiveTestRoom.idle(5)
        assertFalse(page.get().isFinishing)

        room.receive("""{"type":11302,"data":{"uid":"${room.viewer.uid}","username":"viewer","operatorUid":"${room.anchor.uid}"}}""")
        // nextStarted returns the intent of the activity the kick launched, which carries the
        // notice text in "content".
        val notice = TestApp.nextStarted()
        assertTrue(page.get().isFinishing)
        assertEquals(LiveDialogHelperActivity::class.java.name, notice?.component?.className)
        assertEquals(true, notice?.getStringExtra("content")?.startsWith("抱歉，你已被踢出"))
        room.forgetAccount()
        room.close(page)
    }

    @Test
    fun chatRoomKickClosesOnlyItsRoom() {
        val room = LiveTestRoom().apply { useAccount(viewer) }
        val page = room.open()
        // Room id "another" is not this room, so this kick must not close the page.
        NimStandIn.get().kickOut("another", ChatRoomKickOutReason.KICK_OUT_BY_MANAGER)
        LiveTestRoom.idle(5)
        assertFalse(page.get().isFinishing)

        NimStandIn.get().kickOut(room.roomId, ChatRoomKickOutReason.KICK_OUT_BY_MANAGER)
        // Polls for up to 20 rounds until the page finishes; the assert that follows fails if it
        // never does.
        LiveTestRoom.idle(20) { page.get().isFinishing }
        assertTrue(page.get().isFinishing)
        room.forgetAccount()
        room.close(page)
    }
}
