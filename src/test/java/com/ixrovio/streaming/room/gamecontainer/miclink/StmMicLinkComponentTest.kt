package com.ixrovio.streaming.room.gamecontainer.miclink

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.baselive.im.msg.AbsCRoomMessage
import com.ixrovio.baselive.im.msg.LiveCustomMessageParser
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.streaming.R
import com.velvatra.commonlib.utils.CommonModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * S22: a viewer joins the host's mic link (the room's join message, then the link engine's success, which TRTC posts):
 * the panel shows; hanging up from it ends the link on the backend and hides the panel.
 */
@RunWith(RobolectricTestRunner::class)
class StmMicLinkComponentTest {

    @Test
    fun hangUpFromThePanelEndsTheLink() {
        BackendStub.start()
        CommonModule.init(TestApp.start(), false)
        val state = BackendStub.state
        val host = state.newUser("linkHost", null)
        val fan = state.newUser("linkFan", null)
        TestApp.signIn(state.login(host, null))
        LiveRepository.getInstance().init(anchorUid = host.uid, liveRoomId = "mic${host.uid}")
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val root = LayoutInflater.from(controller.get()).inflate(R.layout.stm_fragment_streaming, FrameLayout(controller.get()), false) as ViewGroup
        controller.get().setContentView(root)
        val component = StmMicLinkComponent().apply { setup(root); onCreate() }
        try {
            val join = LiveCustomMessageParser.parse("""{"type":11433,"data":{"uid":"${fan.uid}","username":"linkFan","linkId":77,"operatorUid":"${fan.uid}"}}""")
            LiveRepository.getInstance().dispatchMessage((join as AbsCRoomMessage).build(false))
            LiveHelper.postEvent(LiveEvent.MicLinkEvent(true))
            TestApp.waitUntil { root.findViewById<View>(R.id.hangUp)?.isShown == true }
            root.findViewById<View>(R.id.hangUp).performClick()
            (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()

            assertTrue(TestApp.waitUntil { state.endedLinks[host.uid] == listOf("77") })
            assertTrue(TestApp.waitUntil { root.findViewById<View>(R.id.hangUp).isShown.not() })
        } finally {
            component.onDestroy()
            controller.destroy()
            TestApp.signOut()
        }
    }
}
