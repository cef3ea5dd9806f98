package com.ixrovio.live.liveroom.headercontainer.recommendmore

import com.ixrovio.live.LiveTestRoom
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.headercontainer.recommendmore.helper.DetainJudgeDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The "more rooms" drawer lists the other rooms on air; leaving soon after entering offers them before the room closes. */
@RunWith(RobolectricTestRunner::class)
class RecommendMoreTest {

    @Test
    fun drawerListsTheOtherRoomsAndLeavingOffersThem() {
        val room = LiveTestRoom()
        // Rooms earlier tests left on air are ended, so the drawer lists this test's rooms.
        room.state.rooms.values.filter { it.liveRoomId != room.roomId }.forEach { it.live = false }
        for (i in 1..4) {
            room.state.login(room.state.newUser("singer$i", null), null)
            room.post("live/v2/room/create", """{"title":"Night songs $i","liveType":0,"categoryId":2}""")
        }
        room.signIn(room.viewer)
        val page = room.open()
        val drawer = { LiveTestRoom.texts(page.get().findViewById(R.id.recommendMoreSlideView)) }
        LiveTestRoom.idle(30) { "Night songs 1" in drawer() }
        assertTrue(drawer().containsAll(listOf("Night songs 1", "singer1", "Night songs 2")))
        assertTrue("Evening talk" !in drawer())

        page.get().onBackPressed()
        LiveTestRoom.idle(20) { page.get().supportFragmentManager.fragments.any { it is DetainJudgeDialog } }
        assertEquals(1, page.get().supportFragmentManager.fragments.count { it is DetainJudgeDialog })
        assertFalse(page.get().isFinishing)
        room.close(page)
    }
}
