package com.ixrovio.live.liveroom.gamecontainer.strawberry

import android.view.View
import android.widget.TextView
import com.ixrovio.live.LiveTestRoom
import com.ixrovio.live.forgetAccount
import com.ixrovio.live.liveroom.gamecontainer.gametip.GameTipView
import com.ixrovio.live.useAccount
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog

/** The viewer's own turn in the strawberry game opens the shooting panel (another's does not) and the start tip, and leaving mid-game asks first. */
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
        // Five seconds on, the game's start tip plays in the room's effect view (its stub's SVGA view).
        val tip = { LiveTestRoom.find(page.get().window.decorView, GameTipView::class.java)?.let { LiveTestRoom.find(it, SVGAImageView::class.java) } }
        // Frames as the looper's clock brings them (by default a frame moves the clock on: the tip played and hid within one idle).
        ShadowChoreographer.setPaused(true)
        LiveTestRoom.idle(300) { tip()?.visibility == View.VISIBLE }
        val shown = tip()?.visibility == View.VISIBLE && tip()?.drawable is SVGADrawable
        ShadowChoreographer.setPaused(false)
        assertTrue(shown)

        page.get().onBackPressed()
        LiveTestRoom.idle(10)
        assertFalse(page.get().isFinishing)
        assertEquals("确认离开游戏？", ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString())
        room.forgetAccount()
        room.close(page)
    }
}
