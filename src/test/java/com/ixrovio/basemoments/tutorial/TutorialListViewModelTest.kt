package com.ixrovio.basemoments.tutorial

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

/**
 * The tutorial list of a type loads that type's tutorials; a like and a play are counted at the server.
 * (Through the page's view model: the page's video player, LiteAV's TXCloudVideoView, fails the JVM's verifier here.)
 */
@RunWith(RobolectricTestRunner::class)
class TutorialListViewModelTest {

    @After
    fun signOutAndDropTheTutorials() {
        TestApp.signOut()
        BackendStub.state.tutorials.keys.removeAll(listOf("71", "72"))
    }

    @Test
    fun loadsTheTutorialsOfItsTypeAndCountsLikesAndPlays() {
        val me = TestApp.signInNew("learner")
        val state = BackendStub.state
        val author = state.newUser("teacher", null)
        val app = RuntimeEnvironment.getApplication()
        val first = BackendState.Tutorial("71", "2", "开播前的准备", author.uid).also { state.tutorials[it.tutorialId] = it }
        state.tutorials["72"] = BackendState.Tutorial("72", "3", "另一类教程", author.uid)

        val model = TutorialListViewModel(app)
        model.loadTutorials("2")
        assertTrue(TestApp.waitUntil { model.tutorialList.value != null })
        val shown = model.tutorialList.value!!
        assertEquals(listOf("开播前的准备"), shown.map { it.title })
        assertEquals(author.uid, shown[0].userInfo.uid)

        shown[0].liked = true
        model.likeTutorial(shown[0])
        model.tutorialPlayCount(shown[0].tutorialId)
        assertTrue(TestApp.waitUntil { me.uid in first.likes && first.plays == 1 })
    }
}
