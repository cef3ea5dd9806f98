/*
 * Publishes a top-level comment and then a reply on a stub tutorial through one
 * TutorialCommentViewModel. It waits on the stub's comment list after each publish, so the reply
 * can carry the first comment's id. Finally it loads the list and checks the order and the quoted
 * text.
 */
package com.ixrovio.basemoments.tutorial.comment

import com.ixrovio.backendstub.BackendState
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.helper.container.init.TestApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A comment published on a tutorial, and a reply to it, list in order, the reply naming the comment it answers. */
@RunWith(RobolectricTestRunner::class)
class TutorialCommentViewModelTest {

    @After
    fun signOutAndDropTheTutorial() {
        TestApp.signOut()
        // Drops tutorial 81 from the shared stub state so it does not reach other tests.
        BackendStub.state.tutorials.remove("81")
    }

    @Test
    fun publishedCommentAndItsReplyListInOrder() {
        val me = TestApp.signInNew("learner")
        val state = BackendStub.state
        val author = state.newUser("teacher", null)
        val app = RuntimeEnvironment.getApplication()
        val tutorial = BackendState.Tutorial("81", "2", "开播设置", author.uid).also { state.tutorials[it.tutorialId] = it }

        val model = TutorialCommentViewModel(app)
        // An empty reply id and reply uid publish a top-level comment.
        model.publishComment("81", "很有用", "", "")
        assertTrue(TestApp.waitUntil { tutorial.comments.size == 1 })
        // me.uid is both the replier and the first comment's author here.
        model.publishComment("81", "同意", tutorial.comments[0]["commentId"] as String, me.uid)
        assertTrue(TestApp.waitUntil { tutorial.comments.size == 2 })
        model.loadComments("81", true)
        assertTrue(TestApp.waitUntil { model.listLiveData.value != null })
        val shown = model.listLiveData.value!!.list
        assertEquals(listOf("很有用", "同意"), shown.map { it.content })
        // The reply carries the text of the comment it answers.
        assertEquals("很有用", shown[1].replyCommentContent)
    }
}
