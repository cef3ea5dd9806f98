package com.ixrovio.live.liveroom

import com.ixrovio.baselive.LivePreference
import com.ixrovio.baselive.base.Provider
import com.ixrovio.live.LiveTestRoom
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.bean.LiveInfo
import com.ixrovio.live.liveroom.common.data.bean.PullStreamInfo
import com.ixrovio.live.liveroom.common.data.bean.PullStreamProtocol
import com.ixrovio.live.liveroom.common.entity.AVLink
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's room link (path-replaced to '/live/entry') passes LiveRoomInterceptor to LiveRoomActivity, which enters the backend's room and shows its anchor; leaving the page by back leaves the room and clears it. */
@RunWith(RobolectricTestRunner::class)
class LiveRoomEntryTest {

    @Test
    fun roomLinkOpensTheRoomWhichEntersShowsAndLeavesIt() {
        val room = LiveTestRoom()
        val page = room.open()
        assertEquals(room.roomId, LiveRepository.getInstance().liveRoomId)
        assertTrue(room.viewer.uid in room.state.rooms.getValue(room.roomId).audiences)
        assertTrue("anchor" in LiveTestRoom.texts(page.get().window.decorView))

        // The stay-a-while prompt (other rooms on air) was shown lately, so back leaves at once.
        LivePreference.getInstance().setShowDialogTime(System.currentTimeMillis())
        page.get().onBackPressed()
        LiveTestRoom.idle(50) { room.viewer.uid !in room.state.rooms.getValue(room.roomId).audiences }
        assertTrue(page.get().isFinishing)
        room.close(page)
        assertFalse(room.viewer.uid in room.state.rooms.getValue(room.roomId).audiences)
        assertEquals("", LiveRepository.getInstance().liveRoomId)
    }

    /** A room's info with a face link and no pull stream is taken whole: the link reaches the room. */
    @Test
    fun roomInfoWithAFaceLinkAndNoPullStreamIsTaken() {
        val repository = LiveRepository.getInstance()
        repository.setLiveInfo(LiveInfo(status = 1, faceLinkEnterInfo = LiveInfo.FaceAVLink(true, "rtmp://pull/s1"), pullStreamInfoList = emptyList()))
        val link = Provider.INSTANCE.acquire(AVLink::class.java)
        Provider.INSTANCE.remove(AVLink::class.java)
        repository.unInit()

        assertEquals("rtmp://pull/s1", link?.stream)
    }

    /** The definition the viewer chose stays the played one when the room's info flags it default too. */
    @Test
    fun chosenDefinitionThatIsAlsoTheDefaultIsPlayed() {
        val repository = LiveRepository.getInstance()
        val sd = PullStreamProtocol().apply { definitionId = "sd" }
        val hd = PullStreamProtocol().apply { definitionId = "hd"; setDefault(true) }
        repository.setSelectedDefinitionId("hd")
        repository.setLiveInfo(LiveInfo(status = 1, pullStreamInfoList = listOf(PullStreamInfo().apply { pullUrls = listOf(sd, hd) })))
        val played = repository.pullProtocol?.definitionId
        repository.setSelectedDefinitionId("")
        repository.unInit()

        assertEquals("hd", played)
    }
}
