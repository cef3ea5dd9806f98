package com.ixrovio.streaming.room.gamecontainer.adventure

import com.ixrovio.baselive.im.msg.LiveCustomMessageParser
import com.ixrovio.baselive.im.msg.RiskGameStartMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.streaming.room.gamecontainer.StmTestHost
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A fan's adventure round starts (the room's start message): the host sees the countdown panel with the fan;
 * when the map's Doric panel posts the end, the adventure ends on the backend by its id.
 */
@RunWith(RobolectricTestRunner::class)
class StmRiskGameComponentTest {

    @Test
    fun endOfTheMapEndsTheAdventure() {
        val room = StmTestHost("risk", StmRiskGameComponent())
        try {
            val start = LiveCustomMessageParser.parse("""{"type":11453,"data":{"uid":"${room.fan.uid}","username":"riskFan","adventureId":"adv9"}}""")
            LiveRepository.getInstance().dispatchMessage(start as RiskGameStartMessage)
            assertTrue(TestApp.waitUntil { room.activity.supportFragmentManager.fragments.any { it is RiskPlayDoricPanelDialog } })
            LiveHelper.postEvent(LiveEvent.AdventureToEndEvent)

            assertTrue(TestApp.waitUntil { synchronized(room.state) { room.state.endedAdventures[room.host.uid] == listOf("adv9") } })
        } finally {
            room.close()
        }
    }
}
