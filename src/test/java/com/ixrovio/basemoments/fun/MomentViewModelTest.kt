/*
 * Walks one MomentViewModel through its feed modes against BackendStub. With listType 2 the feed
 * starts empty, fills after followUser, and shows the like once refreshed. Switching listType to 1
 * and refreshing fills topicList instead. Each step waits on a LiveData or on stub state because
 * the model loads asynchronously.
 */
package com.ixrovio.basemoments.`fun`

import com.ixrovio.backendstub.BackendStub
import com.ixrovio.helper.container.init.TestApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Following an author brings their moment into the followed feed; a like from the feed reaches the server; the square lists the moments' topics. */
@RunWith(RobolectricTestRunner::class)
class MomentViewModelTest {

    @After
    fun signOut() = TestApp.signOut()

    @Test
    fun followedAuthorsMomentIsListedAndLiked() {
        val me = TestApp.signInNew("reader")
        val state = BackendStub.state
        val author = state.newUser("writer", null)
        // Inserted at index 0 of the stub's list; its topic fields supply the topic name checked
        // at the end.
        state.funs.add(0, mapOf("funId" to "m-${author.uid}", "uid" to author.uid, "username" to "writer", "description" to "first light", "type" to 1,
            "topicId" to 7, "topicName" to "开播日常"))
        val feed = MomentViewModel(RuntimeEnvironment.getApplication()).apply { listType = 2 }

        feed.refresh()
        TestApp.waitUntil { feed.funList.value != null }
        // Nothing is followed yet, so the followed feed is empty even though the moment exists.
        assertTrue(feed.funList.value!!.isEmpty())

        feed.followUser(author.uid)
        // The refresh waits for the confirmed follow, so the feed reloads with the author
        // included.
        TestApp.waitUntil { feed.followState.value == true }
        feed.refresh()
        TestApp.waitUntil { feed.funList.value!!.isNotEmpty() }
        val moment = feed.funList.value!!.single()
        assertEquals("first light", moment.description)

        feed.likeMoment(moment, true)
        // The like is checked in the stub's per-moment set of user ids, then a refresh reloads the
        // item with the server's like state.
        TestApp.waitUntil { state.funLikes[moment.funId]?.contains(me.uid) == true }
        feed.refresh()
        TestApp.waitUntil { feed.funList.value!!.single().isHasLike }
        // Exactly one like, from this reader.
        assertEquals(1, feed.funList.value!!.single().likes)

        feed.listType = 1
        feed.refresh()
        assertTrue(TestApp.waitUntil { feed.topicList.value != null })
        assertEquals(listOf("开播日常"), feed.topicList.value!!.map { it.topicName })
    }
}
