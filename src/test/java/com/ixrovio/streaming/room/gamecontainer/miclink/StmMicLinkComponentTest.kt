/*
 * Runs the host's mic link component inside StmTestHost and hangs up a fan's link from its panel.
 * A parsed join message for the fan is dispatched through LiveRepository, and then
 * MicLinkEvent(true) is posted. Once the hang-up button is shown, clicking it and confirming the
 * MaterialDialog must end the link on the backend stub and hide the button.
 */
package com.ixrovio.streaming.room.gamecontainer.miclink

import android.view.View
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.ixrovio.baselive.im.msg.AbsCRoomMessage
import com.ixrovio.baselive.im.msg.LiveCustomMessageParser
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.streaming.R
import com.ixrovio.streaming.room.gamecontainer.StmTestHost
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * A viewer joins the host's mic link (the room's join message, then the link engine's success, which TRTC posts):
 * the panel shows; hanging up from it ends the link on the backend and hides the panel.
 */
@RunWith(RobolectricTestRunner::class)
class StmMicLinkComponentTest {

    @Test
    fun hangUpFromThePanelEndsTheLink() {
        val room = StmTestHost("link", StmMicLinkComponent())
        val root = room.root
        try {
            val join = LiveCustomMessageParser.parse("""{"type":11433,"data":{"uid":"${room.fan.uid}","username":"linkFan","linkId":77,"operatorUid":"${room.fan.uid}"}}""")
            // The join is dispatched before the success event is posted, in the same order as the
            // join message and the engine's success.
            LiveRepository.getInstance().dispatchMessage((join as AbsCRoomMessage).build(false))
            LiveHelper.postEvent(LiveEvent.MicLinkEvent(true))
            TestApp.waitUntil { root.findViewById<View>(R.id.hangUp)?.isShown == true }
            root.findViewById<View>(R.id.hangUp).performClick()
            (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()

            // The numeric linkId 77 from the join message is expected back as the string "77"
            // under the host's uid; the stub's records are read while holding the state's monitor.
            assertTrue(TestApp.waitUntil { synchronized(room.state) { room.state.endedLinks[room.host.uid] == listOf("77") } })
            assertTrue(TestApp.waitUntil { root.findViewById<View>(R.id.hangUp).isShown.not() })
        } finally {
            room.close()
        }
    }
}
