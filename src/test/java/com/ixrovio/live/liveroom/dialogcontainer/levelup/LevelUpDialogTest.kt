package com.ixrovio.live.liveroom.dialogcontainer.levelup

import com.ixrovio.live.LiveTestRoom
import com.ixrovio.live.forgetAccount
import com.ixrovio.live.useAccount
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** V14: the viewer's own level-up message opens the audience level-up dialog on the room page; another user's does not. */
@RunWith(RobolectricTestRunner::class)
class LevelUpDialogTest {

    @Test
    fun ownLevelUpOpensTheDialog() {
        val room = LiveTestRoom().apply { useAccount(viewer) }
        val page = room.open()
        val dialogs = { page.get().supportFragmentManager.fragments.filterIsInstance<LiveLevelUpAudienceDialog>() }
        room.receive("""{"type":11203,"data":{"uid":"${room.anchor.uid}","level":4,"levelIcon":""}}""")
        LiveTestRoom.idle(10)
        assertEquals(0, dialogs().size)

        room.receive("""{"type":11203,"data":{"uid":"${room.viewer.uid}","level":5,"levelTitle":"Star","levelIcon":""}}""")
        LiveTestRoom.idle(30) { dialogs().isNotEmpty() }
        assertEquals(1, dialogs().size)
        room.forgetAccount()
        room.close(page)
    }
}
