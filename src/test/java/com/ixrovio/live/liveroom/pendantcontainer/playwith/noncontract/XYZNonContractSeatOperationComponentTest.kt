package com.ixrovio.live.liveroom.pendantcontainer.playwith.noncontract

import android.Manifest
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.ixrovio.baselive.base.Provider
import com.ixrovio.baselive.sei.SEIManager
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.live.LiveTestRoom
import com.ixrovio.live.R
import com.ixrovio.live.forgetAccount
import com.ixrovio.live.liveroom.LiveRoomActivity
import com.ixrovio.live.liveroom.common.entity.NonContractMyInfo
import com.ixrovio.live.liveroom.gamecontainer.adventure.AdventureMapView
import com.ixrovio.live.liveroom.gamecontainer.flappyboke.FlappyBokeGameView
import com.ixrovio.live.liveroom.pendantcontainer.playwith.gobang.view.NewGobangView
import com.ixrovio.live.useAccount
import com.velvatra.android.h5container.H5Manager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** A viewer takes a seat of the play-with the room's host opened, from the room's seat row (and is asked before leaving it). */
@RunWith(RobolectricTestRunner::class)
class XYZNonContractSeatOperationComponentTest {

    /** Opens the room with the host's play-with at [price] diamonds a seat, as a verified viewer who lets the app use the mic. */
    private fun openRoom(room: LiveTestRoom, price: Int): ActivityController<LiveRoomActivity> {
        room.state.login(room.anchor, null)
        room.post("accompany/setting/update", """{"microPrice":$price}""")
        room.viewer.verified = true
        room.signIn(room.viewer)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val page = room.open()
        TestApp.waitUntil { seats(page).childCount == 4 }
        return page
    }

    private fun seats(page: ActivityController<LiveRoomActivity>) = page.get().findViewById<LinearLayout>(R.id.llSeatLayout)

    /** The names the seat row shows. */
    private fun names(page: ActivityController<LiveRoomActivity>) =
        (0 until seats(page).childCount).map { seats(page).getChildAt(it).findViewById<TextView>(R.id.tvNickname).text.toString() }

    /** Whether [view] is drawn over the seat panel and the pendant column (comes after both in their parent). */
    private fun drawnOverSeats(page: ActivityController<LiveRoomActivity>, view: View?): Boolean {
        val panel = seats(page).parent as View
        return (panel.parent as ViewGroup).run { indexOfChild(view) > maxOf(indexOfChild(panel), indexOfChild(page.get().findViewById(R.id.pendantContainer))) }
    }

    /** Whether the viewer's own seat (NonContractMyInfo, what the leave check reads) is taken. */
    private fun seated() = Provider.INSTANCE.acquire(NonContractMyInfo::class.java)?.isSeatOccupied() == true

    /** Who sits on each seat, as the backend's seat info lists them. */
    private fun sitting(room: LiveTestRoom) = ((room.post("accompany/seat/info", """{"liveRoomId":"${room.roomId}"}""") as Map<*, *>)["seatList"] as List<*>)
        .map { ((it as Map<*, *>)["user"] as Map<*, *>?)?.get("uid") }

    /** On a 360dp screen the seat button's tip (免费上麦, then 和主播一起玩) stays inside the screen. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun viewerTakesTheTappedFreeSeat() {
        // The app knows its signed-in account, so the seat message 10291 finds the viewer's own seat as the seat's answer does.
        val room = LiveTestRoom().apply { useAccount(viewer) }
        val page = openRoom(room, 0)
        val tip = { page.get().findViewById<TextView>(R.id.tvApplyMicTip).let { it.text.isNotEmpty() && IntArray(2).apply { it.getLocationOnScreen(this) }[0] + it.width <= it.rootView.width } }
        val freeTipInside = TestApp.waitUntil(tip)
        seats(page).getChildAt(1).performClick()
        TestApp.waitUntil { names(page)[1] == "viewer" }
        val shown = names(page)
        // The gobang board's stub comes after the seat panel and the pendant column, so the board, once shown, is drawn over them.
        val boardOver = drawnOverSeats(page, page.get().findViewById(R.id.gobangStub))
        val seatedTipInside = TestApp.waitUntil(tip)
        // Seated, the viewer is asked before leaving. The leave check reads the viewer's own seat (NonContractMyInfo), which the
        // seat's answer and the seat message 10291 (by the IM thread) each set, and either may show the name first: wait for it.
        TestApp.waitUntil { seated() }
        page.get().onBackPressed()
        val ask = (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(android.R.id.message)?.text.toString()
        room.close(page)
        room.forgetAccount()

        assertEquals(listOf("等待上麦", "viewer", "等待上麦", "等待上麦"), shown)
        assertEquals(listOf(null, room.viewer.uid, null, null), sitting(room))
        assertEquals("当前正在麦上，离开直播间会下麦。确定要离开吗？", ask)
        assertEquals(true, boardOver)
        assertTrue(freeTipInside && seatedTipInside)
    }

    /** The host's gobang starts: the viewer's game page fills the board panel, none of it below the panel's bottom. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun viewerSeesTheWholeGobangPage() {
        val room = LiveTestRoom()
        H5Manager.init(RuntimeEnvironment.getApplication(), H5Manager.Builder())
        val page = room.open()
        room.state.toChatRoom(room.roomId, """{"roomId":"${room.roomId}","gameId":"g1","ownerUid":"${room.anchor.uid}","viewerUrl":"https://h5.example/gbroom"}""", "GAME", "GAME_TEAM_COMPLETE")
        val board = { LiveTestRoom.find(page.get().window.decorView, NewGobangView::class.java) }
        TestApp.waitUntil { board()?.let { it.visibility == View.VISIBLE && it.height > 0 } == true }
        val bottoms = board()!!.let { listOf(it.height, it.findViewById<View>(R.id.gobangGame).run { top + height }) }
        room.close(page)

        assertEquals(bottoms[0], bottoms[1])
    }

    /** With the play-with on, the running adventure's map and flappy-boke's game page are drawn over the seat panel and the pendant column. */
    @Test
    fun viewerSeesTheAdventureAndFlappyGamesOverTheSeats() {
        val room = LiveTestRoom()
        room.state.runningGames[room.roomId] = linkedSetOf("ADVENTURE")
        val page = openRoom(room, 0)
        SEIManager.instance.onSeiReceived("""{"flappyboke":"{\"state\":2,\"clip\":2,\"w\":720,\"h\":405}"}""".toByteArray())
        val games = { listOf(AdventureMapView::class.java, FlappyBokeGameView::class.java).map { LiveTestRoom.find(page.get().window.decorView, it) } }
        TestApp.waitUntil { games().all { it?.visibility == View.VISIBLE } }
        val over = games().map { drawnOverSeats(page, it) }
        room.close(page)

        assertEquals(listOf(true, true), over)
    }

    /** A paid seat: the seat button asks for the price, and confirming pays it from the viewer's diamonds. */
    @Test
    fun paidSeatIsPaidFromTheBalance() {
        val room = LiveTestRoom()
        val page = openRoom(room, 300)
        // The seat button asks for the price once the play-with's panel info (its seat price) has come: the layout shows
        // the cost row from the start, so wait for its words.
        TestApp.waitUntil { page.get().findViewById<TextView>(R.id.tvCost)?.let { it.visibility == View.VISIBLE && it.text.isNotEmpty() } == true }
        page.get().findViewById<View>(R.id.llApplyMic).performClick()
        val ask = { (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(android.R.id.message)?.text.toString() }
        TestApp.waitUntil { ask().startsWith("上麦需要") }
        val question = ask()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestApp.waitUntil { names(page)[0] == "viewer" }
        val shown = names(page)
        room.close(page)

        assertEquals("上麦需要300钻石\n确定要上麦吗？", question)
        assertEquals("viewer", shown[0])
        assertEquals(700L, room.viewer.balance)
    }

    /** The host's blacklist: the viewer's tap is refused with the server's word, and the seat stays empty. */
    @Test
    fun blacklistedViewerIsRefused() {
        val room = LiveTestRoom()
        room.state.login(room.anchor, null)
        room.post("accompany/add/blacklist", """{"uid":"${room.viewer.uid}"}""")
        val page = openRoom(room, 0)
        seats(page).getChildAt(0).performClick()
        TestApp.waitUntil { ShadowToast.getTextOfLatestToast() == "你已被主播拉黑，暂时无法上麦" }
        val toast = ShadowToast.getTextOfLatestToast()
        val shown = names(page)
        room.close(page)

        assertEquals("你已被主播拉黑，暂时无法上麦", toast)
        assertEquals(List(4) { "等待上麦" }, shown)
        assertEquals(List(4) { null }, sitting(room))
    }

    /** The host blacklists the seated viewer: the seat row shows the seat empty and the viewer is told why. */
    @Test
    fun blacklistFreesTheSeatOnTheRow() {
        val room = LiveTestRoom().apply { useAccount(viewer) }
        val page = openRoom(room, 0)
        seats(page).getChildAt(0).performClick()
        TestApp.waitUntil { names(page)[0] == "viewer" && seated() }
        room.state.login(room.anchor, null)
        room.post("accompany/add/blacklist", """{"uid":"${room.viewer.uid}"}""")
        TestApp.waitUntil { names(page)[0] == "等待上麦" }
        val shown = names(page)
        val told = (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(android.R.id.message)?.text.toString()
        room.close(page)
        room.forgetAccount()

        assertEquals(List(4) { "等待上麦" }, shown)
        assertEquals("你已被主播拉黑，已下麦", told)
    }
}
