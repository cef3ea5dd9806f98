/*
 * Creates a room through the stub's dispatcher, then asks ShareApi for that room's mini-program
 * info. The page path must end with the room id and the code must be non-empty. A second call with
 * room id 1, which was never created, must fail with an ApiException whose code is 9000.
 */
package com.ixrovio.streaming.share

import com.elralix.net.exception.ApiException
import com.google.gson.JsonParser
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.helper.container.init.TestApp.await
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The room's share card (poster images and mini-program page) comes through the app's network stack. */
@RunWith(RobolectricTestRunner::class)
class ShareApiTest {

    @After
    fun signOut() = TestApp.signOut()

    @Test
    fun shareCardOfTheRoomAndUnknownRoom() {
        TestApp.signInNew("host")
        val state = BackendStub.state
        val room = state.dispatch("POST", "live/v2/room/create", emptyMap(),
            JsonParser.parseString("""{"title":"t","liveType":1}""").asJsonObject, emptyMap()) as Map<*, *>
        val roomId = room["liveRoomId"] as String

        // single() requires exactly one emitted value; an error or a second value fails the test
        // here.
        val info = await(ShareApi.getMiniProgramInfo(roomId)).values().single()
        assertTrue(info.path.endsWith("liveRoomId=$roomId"))
        assertTrue(info.miniProgramCode.isNotEmpty())

        val unknown = await(ShareApi.getMiniProgramInfo("1")).errors().single() as ApiException
        assertEquals("9000", unknown.code)
    }
}
