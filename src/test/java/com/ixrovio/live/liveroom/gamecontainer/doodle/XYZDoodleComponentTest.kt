package com.ixrovio.live.liveroom.gamecontainer.doodle

import android.view.View
import android.view.ViewGroup
import com.google.gson.JsonParser
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.live.LiveTestRoom
import com.ixrovio.live.R
import com.ixrovio.live.forgetAccount
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import com.ixrovio.live.useAccount
import com.velvatra.mercury.library.core.Mercury
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A viewer entering a room whose host runs a draw-and-guess round joins it (the board shows its hint) and guesses the word; the guesses' rules. */
@RunWith(RobolectricTestRunner::class)
class XYZDoodleComponentTest {

    /** The host's call of [path], as the host's app makes it. */
    private fun LiveTestRoom.asHost(path: String, json: String): Any? = state.dispatch("POST", path, emptyMap(),
        JsonParser.parseString(json).asJsonObject, mapOf("x-accesstoken" to state.login(anchor, null)))

    private fun LiveTestRoom.startRound(): String {
        state.drawReadySeconds = 0
        state.drawGameSeconds = 60
        val liveId = state.rooms.getValue(roomId).liveId
        return (asHost("draw/start", """{"liveId":"$liveId","channelSwitch":1}""") as Map<*, *>)["drawId"] as String
    }

    @Test
    fun viewerJoinsTheRunningRoundOnEntering() {
        val room = LiveTestRoom().apply { useAccount(viewer) }
        val game = room.state.drawGames.getValue(room.startRound())
        // The stand-in takes the app's calls as the last account signed in: the viewer again, after the host's start.
        room.signIn(room.viewer)
        val page = room.open()
        val screen = { LiveTestRoom.texts(page.get().window.decorView) }
        assertTrue(TestApp.waitUntil { "提示：${game.answer.length}个字，${game.answerDesc}" in screen() })
        assertTrue("免费场" in screen())
        // The board sits below the room's header: the code's top margin (status bar + 80dp) holds.
        assertTrue(page.get().findViewById<View>(R.id.doodlePanelView).top >= 80 * page.get().resources.displayMetrics.density)
        // The board is drawn over the play-with seat panel and the pendant column: it comes after both in the room's layout.
        val board = page.get().findViewById<View>(R.id.doodlePanelView).parent as View
        assertTrue((board.parent as ViewGroup).run { indexOfChild(board) > maxOf(indexOfChild(page.get().findViewById(R.id.nonContractStub)), indexOfChild(page.get().findViewById(R.id.pendantContainer))) })
        // The viewer's words, as the room's chat input posts them, go to the round as a guess.
        LiveHelper.postEvent(LiveEvent.EncodeMsgEvent(null, game.answer))
        assertTrue(TestApp.waitUntil { room.viewer.uid in game.right })

        room.forgetAccount()
        room.close(page)
        // The viewer's join started the whiteboard's connection.
        Mercury.resetRooms()
    }

    /** A wrong guess comes back as typed and counts for nobody; once the host ended the round, a guess is refused. */
    @Test
    fun wrongGuessIsNotCountedAndAnEndedRoundTakesNoGuess() {
        val room = LiveTestRoom()
        val drawId = room.startRound()
        val wrong = LiveTestRoom.await(LiveApi.submitDrawGuess(drawId, room.roomId, "香蕉", false)).values().single().data!!
        assertEquals(false to "香蕉", wrong.answerRight to wrong.encryptedAnswer)
        assertEquals(emptyList<String>(), room.state.drawGames.getValue(drawId).right)

        room.asHost("draw/end", """{"drawId":"$drawId"}""")
        val late = LiveTestRoom.await(LiveApi.submitDrawGuess(drawId, room.roomId, room.state.drawGames.getValue(drawId).answer, false))
        assertEquals("游戏已结束", late.values().single().msg)
        TestApp.signOut()
    }
}
