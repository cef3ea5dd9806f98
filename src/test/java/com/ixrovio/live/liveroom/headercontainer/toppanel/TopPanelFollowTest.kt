package com.ixrovio.live.liveroom.headercontainer.toppanel

import android.view.View
import androidx.fragment.app.FragmentActivity
import android.widget.TextView
import com.ixrovio.helper.container.h5.XxqH5Activity
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.live.LiveTestRoom
import com.ixrovio.live.R
import com.velvatra.configservice.ConfigService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The room's header shows the anchor and their number, and its follow button makes the viewer follow the anchor;
 *  then the button opens the anchor's fans club page (the configured link, with the anchor and room). */
@RunWith(RobolectricTestRunner::class)
class TopPanelFollowTest {

    @Test
    fun headerShowsTheAnchorAndItsFollowButtonFollowsThenOpensTheFansClub() {
        val room = LiveTestRoom()
        val page = room.open()
        val header = page.get().findViewById<View>(R.id.anchorVerticalPanel)
        assertEquals("anchor", header.findViewById<TextView>(R.id.tvAnchorName).text.toString())
        assertTrue(header.findViewById<TextView>(R.id.tvAnchorID).text.contains(room.anchor.userId))

        header.findViewById<View>(R.id.btnFollowLayout).performClick()
        val follows = { (room.post("live/user/info", """{"uid":"${room.anchor.uid}"}""") as Map<*, *>)["isFollow"] }
        LiveTestRoom.idle(50) { follows() == true }
        assertEquals(true, follows())

        // The app's idle start-up loads the config that names the fans club page.
        ConfigService.getInstance().init(RuntimeEnvironment.getApplication())
        LiveTestRoom.idle(50) { ConfigService.getInstance().getString("liveFansGroupUrl", "").isNotEmpty() }
        // The button takes one tap a second.
        LiveTestRoom.idle(11)
        header.findViewById<View>(R.id.btnFollowLayout).performClick()
        val opened = TestApp.nextStarted()
        room.close(page)
        assertEquals(XxqH5Activity::class.java.name, opened?.component?.className)
        assertTrue(opened!!.getStringExtra("NTeRQWvye18AkPd6G")!!
            .endsWith("url=${room.state.baseUrl}h5/fans-group?anchorUid=${room.anchor.uid}&liveRoomId=${room.roomId}&fansSource=join_fans_top"))
    }

    @Test
    fun anchorsLevelKeepsTheFollowButtonOfAnAnchorNotFollowed() {
        TestApp.start()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val panel = AnchorPanelView(activity)
        // The viewer does not follow the anchor: the button shows, and a tap follows.
        panel.setFollowState(true, true)
        panel.showLevelAndSex("", false)

        assertEquals(0, panel.panelFollowState)
        assertEquals(View.VISIBLE, panel.findViewById<View>(R.id.btnFollow).visibility)
    }
}
