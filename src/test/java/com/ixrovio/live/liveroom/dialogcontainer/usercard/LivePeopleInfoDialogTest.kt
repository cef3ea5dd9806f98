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

/** V13: the user card shows the tapped user from the backend; its follow button follows them (through the room's core component). */
@RunWith(RobolectricTestRunner::class)
class LivePeopleInfoDialogTest {

    @Test
    fun cardShowsTheAnchorAndFollowButtonFollows() {
        val room = LiveTestRoom()
        LiveRepository.getInstance().init(liveRoomId = room.roomId)
        val core = XYZCoreComponent().apply { onCreate() }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val card = LivePeopleInfoDialog.newInstance(room.anchor.uid)
        card.show(activity.supportFragmentManager, "card")
        LiveTestRoom.idle(100) { card.view?.findViewById<TextView>(R.id.tvUsername)?.text == "anchor" }
        assertEquals("anchor", card.requireView().findViewById<TextView>(R.id.tvUsername).text.toString())

        card.requireView().findViewById<TextView>(R.id.btnFollow).performClick()
        LiveTestRoom.idle(100) { UserRelationManager.getInstance().isFollowed(room.anchor.uid) }
        core.onDestroy()
        val info = room.post("live/user/info", """{"uid":"${room.anchor.uid}"}""") as Map<*, *>
        assertEquals(true, info["isFollow"])
        assertTrue(UserRelationManager.getInstance().isFollowed(room.anchor.uid))
    }
}
