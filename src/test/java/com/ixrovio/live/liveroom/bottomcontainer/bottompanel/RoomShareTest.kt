package com.ixrovio.live.liveroom.bottomcontainer.bottompanel

import android.view.View
import com.ixrovio.helper.container.init.LiveInit
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.live.LiveTestRoom
import com.ixrovio.live.R
import com.ixrovio.streaming.share.UniverseShareBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** V18: sharing from the room's "more" box opens the share platform page with the room's share link and title. */
@RunWith(RobolectricTestRunner::class)
class RoomShareTest {

    @Test
    fun shareOpensThePlatformPageWithTheRoomsLink() {
        val room = LiveTestRoom()
        LiveInit().init2(RuntimeEnvironment.getApplication())
        val page = room.open()
        val fragments = { page.get().supportFragmentManager.fragments }
        LiveTestRoom.find(page.get().window.decorView, BntPanelView::class.java)!!.button(BntPanelView.ButtonType.MORE).performClick()
        LiveTestRoom.idle(20) { fragments().any { it is GameBoxDialog } }

        fragments().filterIsInstance<GameBoxDialog>().single().requireView().findViewById<View>(R.id.llShare).performClick()
        val share = TestApp.nextStarted()!!.getSerializableExtra("SHARE_CONTENT") as UniverseShareBean
        assertEquals(true, share.shareWebPageUrl?.endsWith("share/${room.roomId}"))
        assertEquals("Evening talk", share.shareTitle)
        room.close(page)
    }
}
