package com.ixrovio.live.liveroom.common.dialog

import android.view.View
import android.widget.EditText
import com.ixrovio.helper.container.init.LiveInit
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.helper.wxapi.WXEntryActivity
import com.ixrovio.live.LiveTestRoom
import com.ixrovio.live.tapMoreItem
import com.ixrovio.live.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** From the room's share page the viewer shares the room to the feed: the feed dialog opens on the room, and its
 *  share posts the viewer's text with the room as a moment of the viewer's. */
@RunWith(RobolectricTestRunner::class)
class ShareToBXDiscoverDialogTest {

    @Test
    fun shareToFeedPostsTheRoomAsAMoment() {
        val room = LiveTestRoom()
        LiveInit().init(RuntimeEnvironment.getApplication())
        val page = room.open()
        val fragments = { page.get().supportFragmentManager.fragments }
        room.tapMoreItem(page, R.id.llShare)
        val platforms = Robolectric.buildActivity(WXEntryActivity::class.java, TestApp.nextStarted()).setup()
        platforms.get().findViewById<View>(com.ixrovio.helper.container.R.id.llShareToBxDiscover).performClick()
        assertTrue(platforms.get().isFinishing)
        // The picker closes and the room page is on top again when the feed dialog comes up.
        platforms.pause().stop().destroy()
        LiveTestRoom.idle(50) { fragments().any { it is ShareToBXDiscoverDialog && it.view != null } }

        val dialog = fragments().filterIsInstance<ShareToBXDiscoverDialog>().single().requireView()
        dialog.findViewById<EditText>(R.id.tvShareDesc).setText("Come and watch")
        dialog.findViewById<View>(R.id.btnShare).performClick()
        val posts = { room.state.funs.filter { it["liveRoomId"] == room.roomId } }
        LiveTestRoom.idle(50) { posts().isNotEmpty() && fragments().none { it is ShareToBXDiscoverDialog } }
        assertEquals(listOf("Come and watch" to room.viewer.uid), posts().map { it["content"] to it["uid"] })
        assertTrue(fragments().none { it is ShareToBXDiscoverDialog })
        room.close(page)
    }
}
