package com.ixrovio.live.liveroom.pendantcontainer.cplove

import android.content.DialogInterface
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.alibaba.android.arouter.launcher.ARouter
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.live.LiveTestRoom
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.LiveRoomActivity
import com.ixrovio.live.liveroom.pendantcontainer.cplove.view.CpLoveView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.util.TimeZone

/** The room's CP-love message puts up the pendant; its card names the pair and the anchor on air leads to their room. */
@RunWith(RobolectricTestRunner::class)
class CpLovePendantTest {

    @Test
    fun pendantCardLeadsToTheLoversRoom() {
        val room = LiveTestRoom()
        val singer = room.state.newUser("singer", null)
        room.state.login(singer, null)
        val other = (room.post("live/v2/room/create", """{"title":"Night songs","liveType":0,"categoryId":2}""") as Map<*, *>)["liveRoomId"]
        room.signIn(room.viewer)
        val page = room.open()
        val now = System.currentTimeMillis() / 1000
        room.receive("""{"type":11494,"data":{"visible":1,"valid":1,"startTime":$now,"endTime":${now + 600},"disableButton":0,
            "user":{"uid":"${room.viewer.uid}","userName":"viewer","sex":1,"onLive":0},
            "anchor":{"uid":"${singer.uid}","userName":"singer","sex":0,"onLive":1,"liveRoomId":"$other"}}}""")
        val pendant = { LiveTestRoom.find(page.get().window.decorView, CpLoveView::class.java) }
        LiveTestRoom.idle(30) { pendant()?.visibility == View.VISIBLE }
        // The pair's avatars are on the card the code shows for a valid pair (they were beside it, drawn with the empty one).
        assertNotNull(pendant()!!.findViewById<View>(R.id.flCpLove).findViewById<View>(R.id.ivUserAvatar))
        pendant()!!.findViewById<View>(R.id.flCpLove).performClick()
        LiveTestRoom.idle(20) { page.get().supportFragmentManager.fragments.any { it is LiveCpLoveDialog } }
        val card = page.get().supportFragmentManager.fragments.filterIsInstance<LiveCpLoveDialog>().single().requireView()
        assertEquals(listOf("singer", "viewer"), listOf(R.id.tvAnchorName, R.id.tvUserName).map { card.findViewById<TextView>(it).text.toString() })
        // The pair's rows lie one under the other (they were drawn at one point).
        val top = { id: Int -> IntArray(2).also { card.findViewById<View>(id).getLocationInWindow(it) }[1] }
        assertTrue(top(R.id.tvUserName) > top(R.id.tvAnchorName))

        // Leaving for another room is confirmed first.
        card.findViewById<View>(R.id.ivAnchorAvatar).performClick()
        LiveTestRoom.idle(50) { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val next = TestApp.nextStarted()
        assertEquals(LiveRoomActivity::class.java.name, next?.component?.className)
        assertEquals(other, Uri.parse(next?.getStringExtra(ARouter.RAW_URI)).getQueryParameter("liveRoomId"))
        room.close(page)
    }

    /** In a time zone half an hour off the hour, the pendant still counts down the pair's ten minutes left. */
    @Test
    fun countdownShowsTheTimeLeftInAHalfHourZone() {
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"))
        try {
            val room = LiveTestRoom()
            room.signIn(room.viewer)
            val page = room.open()
            val now = System.currentTimeMillis() / 1000
            room.receive("""{"type":11494,"data":{"visible":1,"valid":1,"startTime":$now,"endTime":${now + 600},"disableButton":0,
                "user":{"uid":"${room.viewer.uid}","userName":"viewer","sex":1,"onLive":0},
                "anchor":{"uid":"${room.anchor.uid}","userName":"anchor","sex":0,"onLive":1,"liveRoomId":"${room.roomId}"}}}""")
            val countdown = { LiveTestRoom.find(page.get().window.decorView, CpLoveView::class.java)?.findViewById<TextView>(R.id.tvCountdown)?.text?.toString() ?: "" }
            LiveTestRoom.idle(30) { countdown().isNotEmpty() }
            val shown = countdown()
            room.close(page)

            assertTrue(shown, shown.substringBefore(":").toInt() <= 10)
        } finally {
            TimeZone.setDefault(zone)
        }
    }
}
