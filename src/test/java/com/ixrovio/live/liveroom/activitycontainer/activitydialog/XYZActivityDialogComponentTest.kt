package com.ixrovio.live.liveroom.activitycontainer.activitydialog

import com.elralix.net.exception.ApiException
import com.ixrovio.live.LiveTestRoom
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** An activity's check message shows in the room's chat to a viewer who took part (agreed in the activity's pop-up);
 *  one who did not has no record, and an unknown activity is not found. */
@RunWith(RobolectricTestRunner::class)
class XYZActivityDialogComponentTest {

    @Test
    fun checkMessageShowsToAViewerWhoTookPart() {
        val room = LiveTestRoom()
        room.state.activities["spring"] = linkedSetOf()
        room.state.activities["autumn"] = linkedSetOf()
        // What the activity's pop-up sends when the viewer agrees (ActiveNextDialog).
        LiveTestRoom.await(LiveApi.useActivityItem("spring", 1))
        val page = room.open()
        room.receive("""{"type":11495,"data":{"activityId":"spring","content":"Spring treasure","scheme":""}}""")
        val shown = { LiveTestRoom.texts(page.get().window.decorView).any { "Spring treasure" in it } }
        LiveTestRoom.idle(30) { shown() }
        val took = shown()
        val other = LiveTestRoom.await(LiveApi.checkActivity("autumn")).values().single().hasRecord
        val unknown = (LiveTestRoom.await(LiveApi.checkActivity("none")).errors().single() as ApiException).code
        room.close(page)
        room.state.activities.clear()

        assertEquals(true, took)
        assertEquals(false, other)
        assertEquals("9000", unknown)
    }
}
