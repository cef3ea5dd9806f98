/*
 * Starts Mercury through MercuryInit on TestApp.startOnStandIn() and calls WhiteBoardInterface's
 * static reserve and join methods. Each test routes their static callbacks into one queue, tagging
 * answers "create" or "join". Polling that queue with a ten-second wait checks both the answers
 * and the order they came in.
 */
package com.velvatra.mercury.library.whiteboard

import com.ixrovio.helper.container.init.MercuryInit
import com.ixrovio.helper.container.init.TestApp
import com.velvatra.mercury.library.core.Mercury
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** Over the gateway the app's Mercury init points at, a whiteboard is joined only once it was created; before, the join answers "not found". */
@RunWith(RobolectricTestRunner::class)
class WhiteBoardInterfaceTest {

    @After
    fun tearDown() {
        // These callbacks and the conference are static and Mercury is shared, so clearing them
        // here keeps one test's board and callbacks out of the next.
        WhiteBoardInterface.reserveCallback = null
        WhiteBoardInterface.joinCallback = null
        WhiteBoardInterface.conference = null
        Mercury.stop()
        Mercury.resetRooms()
    }

    @Test
    fun aBoardIsJoinedOnlyOnceCreated() {
        MercuryInit().init(TestApp.startOnStandIn())
        // nanoTime in the name gives each run a board the gateway has not seen created, which the
        // 404 expected below relies on.
        val board = RTSConference("u1", "board${System.nanoTime()}", "", {}, "")
        // A LinkedBlockingQueue can be filled from any thread; poll returns null after ten seconds
        // with no answer, which fails the comparison.
        val answers = LinkedBlockingQueue<Pair<String, RTSError?>>()
        WhiteBoardInterface.reserveCallback = { _, error -> answers.add("create" to error) }
        WhiteBoardInterface.joinCallback = { _, error -> answers.add("join" to error) }

        WhiteBoardInterface.joinConference(board)
        assertEquals("join" to RTSError(404, "conference not found"), answers.poll(10, TimeUnit.SECONDS))
        WhiteBoardInterface.reserveConference(board)
        assertEquals("create" to null, answers.poll(10, TimeUnit.SECONDS))
        WhiteBoardInterface.joinConference(board)
        assertEquals("join" to null, answers.poll(10, TimeUnit.SECONDS))
    }

    @Test
    fun aCreateAndAJoinAskedBeforeTheHandshakeAreBothSent() {
        MercuryInit().init(TestApp.startOnStandIn())
        val board = RTSConference("u1", "board${System.nanoTime()}", "", {}, "")
        val answers = LinkedBlockingQueue<Pair<String, RTSError?>>()
        WhiteBoardInterface.reserveCallback = { _, error -> answers.add("create" to error) }
        WhiteBoardInterface.joinCallback = { _, error -> answers.add("join" to error) }

        WhiteBoardInterface.reserveConference(board)
        WhiteBoardInterface.joinConference(board)
        // Both requests go out back to back, yet the create answer must come first.
        assertEquals("create" to null, answers.poll(10, TimeUnit.SECONDS))
        assertEquals("join" to null, answers.poll(10, TimeUnit.SECONDS))
    }
}
