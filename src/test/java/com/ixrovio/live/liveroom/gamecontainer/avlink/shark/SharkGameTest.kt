/*
 * Calls the live and stream APIs directly, with no page open, switching the signed-in user so each
 * request is made as that account. linkRival with SHARK returns the id that keys the stub's
 * sharkGames. The viewer's X-ray is checked against the stored game; the anchor then picks the
 * game's bad tooth, and the viewer reads the game data. Signing out at the end leaves no account
 * signed in.
 */
package com.ixrovio.live.liveroom.gamecontainer.avlink.shark

import com.ixrovio.backendstub.BackendState
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.live.LiveTestRoom
import com.ixrovio.live.linkRival
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import com.ixrovio.streaming.data.api.StreamApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** In a shark-game link a viewer's X-ray (a paid perspective gift) shows a safe tooth; the host who pulls the biting tooth loses the game. */
@RunWith(RobolectricTestRunner::class)
class SharkGameTest {

    @Test
    fun xRayShowsASafeToothAndTheBitingToothEndsTheGame() {
        val room = LiveTestRoom()
        val faceId = room.linkRival("SHARK").second

        room.signIn(room.viewer)
        val xray = LiveTestRoom.await(LiveApi.getXRayReward(room.roomId)).values().single()
        val game = room.state.sharkGames.getValue(faceId)
        assertTrue(xray.success)
        assertNotEquals(game.badTooth, xray.toothNo)
        // The X-ray costs 10, so the stub's starting balance must drop by exactly that amount.
        assertEquals(BackendState.START_BALANCE - 10, xray.rewardResult!!.remainingDiamond)

        room.signIn(room.anchor)
        assertFalse(LiveTestRoom.await(StreamApi.chooseTooth(faceId, "${game.badTooth}")).values().single().isSafe)
        room.signIn(room.viewer)
        val shark = LiveTestRoom.await(LiveApi.getAVLinkSharkData(room.roomId)).values().single()
        assertEquals(2, shark.state)
        assertFalse(shark.result)
        TestApp.signOut()
    }
}
