/*
 * Drives BaseMomentsApi against BackendStub. A moment and a first comment are seeded by posting
 * straight to the stub's dispatch. The reply, detail, comment removal and moment removal then go
 * through the API, and the stub's state is inspected afterwards.
 */
package com.ixrovio.basemoments.data.api

import com.google.gson.JsonParser
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.helper.container.init.TestApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A reply to a moment's comment counts in the moment's detail; its owner removes the comment, and then the moment. */
@RunWith(RobolectricTestRunner::class)
class BaseMomentsApiTest {

    @After
    fun signOut() = TestApp.signOut()

    @Test
    fun replyCountsInTheDetailAndTheOwnerRemovesCommentAndMoment() {
        val owner = TestApp.signInNew("poster")
        val state = BackendStub.state
        // Posts to the stub's router directly, bypassing BaseMomentsApi, with both extra maps
        // empty.
        val post = { path: String, json: String -> state.dispatch("POST", path, emptyMap(), JsonParser.parseString(json).asJsonObject, emptyMap()) }
        val funId = (post("fun/create", """{"description":"first","type":0}""") as Map<*, *>)["funId"] as String
        post("fun/comment/create", """{"funId":"$funId","content":"nice"}""")
        // Only one comment exists yet, so index 0 is the comment just created.
        val commentId = state.funComments.getValue(funId)[0]["commentId"] as String

        TestApp.await(BaseMomentsApi.replyComment(funId, owner.uid, "thanks", commentId))
        // One comment plus one reply gives a commentCount of 2.
        assertEquals(2, TestApp.await(BaseMomentsApi.getFunDetail(funId)).values().single().commentCount)
        TestApp.await(BaseMomentsApi.removeComment(funId, commentId))
        TestApp.await(BaseMomentsApi.removeFun(funId))
        // Only the reply's content remains under the moment, and the list itself is still present
        // after removeFun.
        assertEquals(listOf("thanks"), state.funComments.getValue(funId).map { it["content"] })
        assertEquals(false, state.funs.any { it["funId"] == funId })
    }
}
