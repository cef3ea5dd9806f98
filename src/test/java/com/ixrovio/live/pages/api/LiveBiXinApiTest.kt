/*
 * Two anchors each create a room, and a viewer follows only the first. All of this is done by
 * dispatching straight into BackendStub's state. The test then awaits the single value from each
 * list API: the hot list must contain both rooms, and the following list must be exactly the
 * followed anchor's room.
 */
package com.ixrovio.live.pages.api

import com.google.gson.JsonParser
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.helper.container.init.TestApp.await
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The live lists (what is live now, the rooms of the anchors followed) load from the backend. */
@RunWith(RobolectricTestRunner::class)
class LiveBiXinApiTest {

    /**
     * Dispatches a POST to the stub with no query or headers, so it acts as whichever user
     * state.login made current.
     */
    private fun post(path: String, json: String) =
        BackendStub.state.dispatch("POST", path, emptyMap(), JsonParser.parseString(json).asJsonObject, emptyMap())

    @Test
    fun hotListShowsEveryLiveRoomAndFollowingListOnlyTheFollowedAnchors() {
        BackendStub.start()
        val state = BackendStub.state
        val followed = state.newUser("followed", null)
        val other = state.newUser("other", null)
        state.login(followed, null)
        val room = (post("live/v2/room/create", """{"title":"a","liveType":0,"categoryId":2}""") as Map<*, *>)["liveRoomId"]
        state.login(other, null)
        val otherRoom = (post("live/v2/room/create", """{"title":"b","liveType":0,"categoryId":2}""") as Map<*, *>)["liveRoomId"]
        // The viewer logs in last, so the follow and both list calls are made as the viewer.
        state.login(state.newUser("viewer", null), null)
        post("user/relation/follow", """{"followUserId":"${followed.uid}"}""")

        val hot = await(LiveBiXinApi.getHotLives()).values().single().data.map { it.liveRoomId }
        // containsAll lets the hot list hold other rooms too; only these two are required.
        assertEquals(true, hot.containsAll(listOf(room, otherRoom)))
        val following = await(LiveBiXinApi.getFollowingLives(null, 20)).values().single().data
        assertEquals(listOf(room), following.list.map { it.liveRoomId })
    }
}
