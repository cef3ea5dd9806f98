package com.ixrovio.live.liveroom.dialogcontainer.levelup

import android.view.View
import com.ixrovio.live.LiveTestRoom
import com.ixrovio.live.R
import com.ixrovio.live.forgetAccount
import com.ixrovio.live.useAccount
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The viewer's own level-up message opens the audience level-up dialog on the room page; another user's does not. */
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
        // With no privileges the level's icon lies under the title (they were drawn at one point).
        LiveTestRoom.idle(10) { dialogs().single().view?.isLaidOut == true }
        val view = dialogs().single().requireView()
        val top = { id: Int -> IntArray(2).also { view.findViewById<View>(id).getLocationInWindow(it) }[1] }
        assertTrue(top(R.id.ivCenterLevel) > top(R.id.tvTitle))
        room.forgetAccount()
        room.close(page)
    }
}
