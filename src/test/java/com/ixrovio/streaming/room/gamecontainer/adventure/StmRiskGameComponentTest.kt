package com.ixrovio.streaming.room.gamecontainer.adventure

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.baselive.im.msg.LiveCustomMessageParser
import com.ixrovio.baselive.im.msg.RiskGameStartMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.streaming.R
import com.velvatra.commonlib.utils.CommonModule
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import com.velvatra.util.app.AppLifecycleManager

/**
 * S25: a fan's adventure round starts (the room's start message): the host sees the countdown panel with the fan;
 * when the map's Doric panel posts the end, the adventure ends on the backend by its id.
 */
@RunWith(RobolectricTestRunner::class)
class StmRiskGameComponentTest {

    @Test
    fun endOfTheMapEndsTheAdventure() {
        BackendStub.start()
        CommonModule.init(TestApp.start(), false)
        val state = BackendStub.state
        val host = state.newUser("riskHost", null)
        val fan = state.newUser("riskFan", null)
        TestApp.signIn(state.login(host, null))
        LiveRepository.getInstance().init(anchorUid = host.uid, liveRoomId = "risk${host.uid}")
        // The component finds the dialog's fragment manager through the tracked activities (App registers the tracker).
        val app = RuntimeEnvironment.getApplication()
        app.registerActivityLifecycleCallbacks(AppLifecycleManager.getInstance())
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val root = LayoutInflater.from(controller.get()).inflate(R.layout.stm_fragment_streaming, FrameLayout(controller.get()), false) as ViewGroup
        controller.get().setContentView(root)
        val component = StmRiskGameComponent().apply { setup(root); onCreate() }
        try {
            val start = LiveCustomMessageParser.parse("""{"type":11453,"data":{"uid":"${fan.uid}","username":"riskFan","adventureId":"adv9"}}""")
            LiveRepository.getInstance().dispatchMessage(start as RiskGameStartMessage)
            assertTrue(TestApp.waitUntil { controller.get().supportFragmentManager.fragments.any { it is RiskPlayDoricPanelDialog } })
            LiveHelper.postEvent(LiveEvent.AdventureToEndEvent)

            assertTrue(TestApp.waitUntil { state.endedAdventures[host.uid] == listOf("adv9") })
        } finally {
            component.onDestroy()
            controller.destroy()
            app.unregisterActivityLifecycleCallbacks(AppLifecycleManager.getInstance())
            TestApp.signOut()
        }
    }
}
