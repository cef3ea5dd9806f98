package com.ixrovio.live.liveroom.common.data.api

import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.live.LiveTestRoom
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The round room's mic info names the anchor on air and the length of the mic queue; an anchor in the queue quits it. */
@RunWith(RobolectricTestRunner::class)
class RoundRoomApiTest {

    @Test
    fun micInfoCountsTheQueueAndAQueuedAnchorQuitsIt() {
        val room = LiveTestRoom()
        val luna = room.state.newUser("Luna", null)
        room.state.login(luna, null)
        room.post("live/v2/room/create", """{"title":"Moon","liveType":0,"categoryId":2}""")
        room.state.login(room.anchor, null)
        room.post("live/round/queue/add", """{"liveRoomId":"${room.roomId}","uid":"${luna.uid}"}""")

        room.signIn(room.viewer)
        val on = LiveTestRoom.await(LiveApi.getRoundOnInfo(room.roomId)).values().single()
        assertEquals(room.anchor.uid, on.anchorUid)
        assertEquals(1, on.roundQueueSize)
        room.signIn(luna)
        LiveTestRoom.await(LiveApi.quitRound(room.roomId))
        TestApp.signOut()
        assertEquals(emptySet<String>(), room.state.roundQueues[room.roomId])
    }
}
