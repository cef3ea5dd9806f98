/*
 * Shows LivePeopleInfoDialog in two ways: directly on a bare FragmentActivity for the anchor's
 * uid, or through a UserClickEvent on the open room page. It checks the card against the backend
 * stub's state through LiveTestRoom. The first two tests init LiveRepository with the room id
 * before showing the card. The third edits the state's superManagers between two warnings, and
 * restores LiveRepository's superAdmin after closing the page, before its assertions run.
 */
package com.ixrovio.live.liveroom.dialogcontainer.usercard

import androidx.fragment.app.FragmentActivity
import android.widget.TextView
import com.ixrovio.baselive.user.UserRelationManager
import com.ixrovio.live.LiveTestRoom
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.corecontainer.core.XYZCoreComponent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper

/** The user card shows the tapped user from the backend; its follow button follows them (through the room's core component);
 *  a super manager warns the room's host from the host's card, and once no longer one is refused. */
@RunWith(RobolectricTestRunner::class)
class LivePeopleInfoDialogTest {

    @Test
    fun cardShowsTheAnchorAndFollowButtonFollows() {
        val room = LiveTestRoom()
        LiveRepository.getInstance().init(liveRoomId = room.roomId)
        // Created before the card and destroyed only once UserRelationManager reports the follow,
        // so it stays alive for the whole path from click to follow.
        val core = XYZCoreComponent().apply { onCreate() }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val card = LivePeopleInfoDialog.newInstance(room.anchor.uid)
        card.show(activity.supportFragmentManager, "card")
        LiveTestRoom.idle(100) { card.view?.findViewById<TextView>(R.id.tvUsername)?.text == "anchor" }
        assertEquals("anchor", card.requireView().findViewById<TextView>(R.id.tvUsername).text.toString())

        card.requireView().findViewById<TextView>(R.id.btnFollow).performClick()
        LiveTestRoom.idle(100) { UserRelationManager.getInstance().isFollowed(room.anchor.uid) }
        core.onDestroy()
        // Asks the backend stub directly, not the app's cache, so both the server's isFollow and
        // the client's relation are checked.
        val info = room.post("live/user/info", """{"uid":"${room.anchor.uid}"}""") as Map<*, *>
        assertEquals(true, info["isFollow"])
        assertTrue(UserRelationManager.getInstance().isFollowed(room.anchor.uid))
    }

    /** A follow result that comes while the card still waits for the profile is left alone; the card then shows the user. */
    @Test
    fun followResultBeforeTheProfileIsIgnored() {
        val room = LiveTestRoom()
        LiveRepository.getInstance().init(liveRoomId = room.roomId)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val card = LivePeopleInfoDialog.newInstance(room.anchor.uid)
        card.show(activity.supportFragmentManager, "card")
        // Runs the show transaction at once, so the dialog is already showing when the follow
        // result is delivered below, ahead of the profile.
        activity.supportFragmentManager.executePendingTransactions()
        assertTrue(card.dialog!!.isShowing)

        // A follow result for the same uid, passed straight to the card; the test passes only if
        // the username still fills in afterwards.
        card.updateFollowState(room.anchor.uid, true)
        LiveTestRoom.idle(100) { card.view?.findViewById<TextView>(R.id.tvUsername)?.text == "anchor" }
        assertEquals("anchor", card.requireView().findViewById<TextView>(R.id.tvUsername).text.toString())
    }

    @Test
    fun superManagerWarnsTheHostAndIsRefusedOnceNoLongerOne() {
        val room = LiveTestRoom()
        room.state.superManagers.add(room.viewer.uid)
        val superAdmin = LiveRepository.getInstance().superAdmin
        val page = room.open()
        // Matches either a custom toast view whose texts include the string, or a plain toast
        // shown with it.
        val told = { text: String -> ShadowToast.getLatestToast()?.view?.let { text in LiveTestRoom.texts(it) } == true || ShadowToast.showedToast(text) }
        // Each call posts a fresh click event for the anchor, waits for a card to show "anchor"
        // and taps btnOutRoom. The card is looked up again inside the lambda, taking the first
        // LivePeopleInfoDialog in the fragment manager.
        val warn = {
            LiveHelper.postEvent(LiveEvent.UserClickEvent(room.anchor.uid))
            val card = { page.get().supportFragmentManager.fragments.filterIsInstance<LivePeopleInfoDialog>().firstOrNull()?.view }
            LiveTestRoom.idle(100) { card()?.findViewById<TextView>(R.id.tvUsername)?.text == "anchor" }
            card()!!.findViewById<TextView>(R.id.btnOutRoom).performClick()
        }
        warn()
        LiveTestRoom.idle(100) { told("警告成功") }
        // Results go into locals and are asserted only after the page is closed and superAdmin
        // restored, so those cleanup steps run before any check can fail.
        val warned = told("警告成功")
        // Only the backend stub's list changes here. LiveRepository's flag stays as the room entry
        // set it until it is restored below.
        room.state.superManagers.remove(room.viewer.uid)
        LiveTestRoom.idle(10)
        warn()
        LiveTestRoom.idle(100) { told("无权操作") }
        val refused = told("无权操作")
        room.close(page)
        // The room's reset keeps the super manager flag its entry set.
        LiveRepository.getInstance().setSuperAdmin(superAdmin)

        assertTrue(warned)
        // Exactly one warn command is recorded for this room, with duration 0, so the refused
        // second attempt added none.
        assertEquals(listOf(mapOf("uid" to room.viewer.uid, "liveRoomId" to room.roomId, "command" to "warn", "duration" to 0)),
            room.state.roomCommands.filter { it["liveRoomId"] == room.roomId })
        assertTrue(refused)
        // Clears this room's commands from the state once the checks pass; if an assertion fails
        // first, they remain.
        room.state.roomCommands.removeAll { it["liveRoomId"] == room.roomId }
    }
}
