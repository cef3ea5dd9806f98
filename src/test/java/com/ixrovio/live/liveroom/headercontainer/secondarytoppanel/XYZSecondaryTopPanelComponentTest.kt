/*
 * A fan gives the anchor a gift, and then the viewer enters the room. The test polls the texts of
 * GrabHeadLinesView until one of them shows the rank line with a number.
 */
package com.ixrovio.live.liveroom.headercontainer.secondarytoppanel

import com.ixrovio.live.LiveTestRoom
import com.ixrovio.live.liveroom.headercontainer.secondarytoppanel.headlines.GrabHeadLinesView
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The headline bar of a room whose anchor received gifts today shows the anchor's grab-headlines rank. */
@RunWith(RobolectricTestRunner::class)
class XYZSecondaryTopPanelComponentTest {

    @Test
    fun headlineBarShowsTheAnchorsRankOfTheDay() {
        val room = LiveTestRoom()
        val fan = room.state.newUser("fan", null)
        room.state.login(fan, null)
        // This post is made as the fan, because login(fan) was the last sign-in; it sends one gift
        // with id 2.
        room.post("trade/reward/tab/gift", """{"liveRoomId":"${room.roomId}","giftId":2,"count":1}""")
        room.signIn(room.viewer)
        val page = room.open()
        // shown() returns an empty list while the view is not in the tree yet, so polling does not
        // throw.
        fun shown() = LiveTestRoom.find(page.get().window.decorView, GrabHeadLinesView::class.java)?.let { LiveTestRoom.texts(it) }.orEmpty()
        LiveTestRoom.idle(100) { shown().any { it.matches(Regex("抢头条 第\\d+名")) } }
        assertTrue(shown().any { it.matches(Regex("抢头条 第\\d+名")) })
        room.close(page)
    }
}
