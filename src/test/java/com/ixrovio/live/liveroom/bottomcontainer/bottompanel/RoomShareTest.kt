/*
 * Runs LiveInit on the application before opening the room, then taps the share item in the "more"
 * box. It reads the UniverseShareBean from the "SHARE_CONTENT" extra of the next started activity
 * and checks the link's ending and the title.
 */
package com.ixrovio.live.liveroom.bottomcontainer.bottompanel

import com.ixrovio.helper.container.init.LiveInit
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.live.LiveTestRoom
import com.ixrovio.live.tapMoreItem
import com.ixrovio.live.R
import com.ixrovio.streaming.share.UniverseShareBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Sharing from the room's "more" box opens the share platform page with the room's share link and title. */
@RunWith(RobolectricTestRunner::class)
class RoomShareTest {

    @Test
    fun shareOpensThePlatformPageWithTheRoomsLink() {
        val room = LiveTestRoom()
        LiveInit().init(RuntimeEnvironment.getApplication())
        val page = room.open()
        room.tapMoreItem(page, R.id.llShare)
        val share = TestApp.nextStarted()!!.getSerializableExtra("SHARE_CONTENT") as UniverseShareBean
        // endsWith on a null url gives null, so comparing against true fails the test instead of
        // throwing.
        assertEquals(true, share.shareWebPageUrl?.endsWith("share/${room.roomId}"))
        assertEquals("Evening talk", share.shareTitle)
        room.close(page)
    }
}
