package com.ixrovio.live.liveroom.activitycontainer.activityparts

import android.view.View
import android.view.ViewGroup
import com.ixrovio.live.LiveTestRoom
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.activitycontainer.activityparts.view.PartsView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The activity banners put up for the room show in the room's activity strip, one dot per banner. */
@RunWith(RobolectricTestRunner::class)
class ActivityPartsTest {

    /**
     * The name fills the id, the title and both URLs, so the two banners differ in every field.
     */
    private fun banner(name: String) = mapOf("appkitContentId" to name, "bannerType" to "H5", "bannerName" to name,
        "bannerUrl" to "https://h5.test/$name", "bannerJumpUrl" to "https://h5.test/$name/detail", "ext" to "")

    @Test
    fun theRoomsBannersShowInTheStrip() {
        val room = LiveTestRoom()
        // The banners are keyed by room id and set before open, so the room finds them when it
        // enters.
        room.state.partsBanners[room.roomId] = mutableListOf(banner("summer"), banner("ranking"))
        val page = room.open()
        val parts = { LiveTestRoom.find(page.get().window.decorView, PartsView::class.java) }
        // This polls up to 30 rounds and stops as soon as the strip is visible.
        LiveTestRoom.idle(30) { parts()?.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, parts()?.visibility)
        assertEquals(2, parts()!!.findViewById<ViewGroup>(R.id.ivPoints).childCount)
        // If an assert fails, this close is skipped, and the next LiveTestRoom's init closes the
        // page it left open.
        room.close(page)
    }
}
