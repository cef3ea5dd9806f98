package com.ixrovio.live.liveroom.gamecontainer.strawberry

import android.widget.TextView
import com.ixrovio.live.LiveTestRoom
import com.ixrovio.live.forgetAccount
import com.ixrovio.live.useAccount
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** V24: the viewer's own turn in the strawberry game opens the shooting panel (another's does not), and leaving mid-game asks first. */
@RunWith(RobolectricTestRunner::class)
class StrawberryGameTest {

    @Test
    fun ownTurnOpensTheShootingPanelAndHoldsTheExit() {
        val room = LiveTestRoom().apply { useAccount(viewer) }
        val page = room.open()
        val panels = { page.get().supportFragmentManager.fragments.count { it is StrawberryShootDialog } }
        val prepare = { uid: String -> """{"type":11441,"data":{"uid":"$uid","username":"u","playId":"p1","order":0,"propList":[1,2]}}""" }
        room.receive(prepare(room.anchor.uid))
        LiveTestRoom.idle(10)
        assertEquals(0, panels())
        room.receive(prepare(room.viewer.uid))
        LiveTestRoom.idle(30) { panels() > 0 }
        assertEquals(1, panels())

        page.get().onBackPressed()
        LiveTestRoom.idle(10)
        assertFalse(page.get().isFinishing)
        assertEquals("确认离开游戏？", ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString())
        room.forgetAccount()
        room.close(page)
    }
}
