package com.velvatra.sona.component.internel.game.api

import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.live.LiveTestRoom
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Sona games: the host starts a game in the room and invites a viewer, who joins the team on accepting; the host's end ends the game. */
@RunWith(RobolectricTestRunner::class)
class GameApiTest {

    @Test
    fun invitedViewerJoinsTheTeamAndTheHostEndsTheGame() {
        val room = LiveTestRoom()
        room.signIn(room.anchor)
        val gameId = LiveTestRoom.await(GameApi.launchGame(room.roomId, "GOBANG")).values().single().gameVO!!.gameId!!
        LiveTestRoom.await(GameApi.invite(gameId, room.viewer.uid))
        room.signIn(room.viewer)
        LiveTestRoom.await(GameApi.acceptInvite(gameId))
        assertEquals(2, LiveTestRoom.await(GameApi.getTeamSeat(gameId)).values().single().teamMemberCount)

        room.signIn(room.anchor)
        LiveTestRoom.await(GameApi.leaveGame(gameId))
        TestApp.signOut()
        assertFalse(room.state.sonaGames.getValue(gameId).on)
    }
}
