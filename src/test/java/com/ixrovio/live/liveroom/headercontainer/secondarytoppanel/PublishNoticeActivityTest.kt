/*
 * The anchor opens the notice page by its route and publishes a title and content. The test then
 * signs in as the viewer and reads the notice back through LiveApi.getAnchorNotice, so the write
 * and the read are made by different users. The anchor must be signed in before navigating, and
 * the read must wait until the page has finished.
 */
package com.ixrovio.live.liveroom.headercontainer.secondarytoppanel

import android.widget.EditText
import android.widget.TextView
import com.ixrovio.live.LiveTestRoom
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The anchor publishes a notice on '/live/publishNotice'; a viewer of the room reads it (as NoticePopupwindow does). */
@RunWith(RobolectricTestRunner::class)
class PublishNoticeActivityTest {

    @Test
    fun publishedNoticeReachesTheViewers() {
        val room = LiveTestRoom()
        room.signIn(room.anchor)
        // navigate gives back the Intent the route resolves to; its target is checked before the
        // activity is built with it.
        val opened = room.navigate("xxq://live/live/publishNotice")
        assertEquals(PublishNoticeActivity::class.java.name, opened!!.component?.className)
        val page = Robolectric.buildActivity(PublishNoticeActivity::class.java, opened).setup().get()
        page.findViewById<EditText>(R.id.etNoticeTitle).setText("Tonight")
        page.findViewById<EditText>(R.id.etNoticeContent).setText("Songs at nine")
        page.findViewById<TextView>(R.id.tvNoticePublish).performClick()
        // Publishing finishes asynchronously, so the looper is idled until the page finishes, with
        // a limit of 100. The next line fails if the page never finishes.
        LiveTestRoom.idle(100) { page.isFinishing }
        assertTrue(page.isFinishing)

        room.signIn(room.viewer)
        // await blocks on the call, and single() requires exactly one emitted value.
        val seen = LiveTestRoom.await(LiveApi.getAnchorNotice(room.anchor.uid)).values().single().data
        assertEquals("Tonight" to "Songs at nine", seen.title to seen.notice)
    }
}
