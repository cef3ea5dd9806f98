package com.ixrovio.live.liveroom.common.plugins

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.live.LiveModule
import com.ixrovio.live.LiveTestRoom
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.gamecontainer.adventure.AdventureApplyDialog
import com.ixrovio.live.liveroom.gamecontainer.adventure.XYZAdventureComponent
import com.ixrovio.live.liveroom.gamecontainer.doodle.DoodleApplyDialog
import com.ixrovio.live.liveroom.gamecontainer.doodle.XYZDoodleComponent
import com.ixrovio.live.liveroom.gamecontainer.flappyboke.FlappyBokeApplyDialog
import com.ixrovio.live.liveroom.gamecontainer.flappyboke.XYZFlappyBokeComponent
import com.velvatra.android.h5container.core.H5Event
import com.velvatra.android.h5container.web.H5BridgeContext
import com.velvatra.util.app.AppLifecycleManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The room page as the game components look it up: the current activity by its simple name. */
class LiveRoomActivity : FragmentActivity()

/** V22, V23, V25: the interact panel's game types open the draw-and-guess, flappy-boke and adventure apply panels with the room. */
@RunWith(RobolectricTestRunner::class)
class OpenInteractPanelPluginTest {

    @Test
    fun eachGameTypeOpensItsApplyPanelForThisRoom() {
        val room = LiveTestRoom()
        LiveRepository.getInstance().init(liveRoomId = room.roomId, anchorUid = room.anchor.uid)
        LiveModule.initModules()
        TestApp.start().registerActivityLifecycleCallbacks(AppLifecycleManager.getInstance())
        val games = listOf(XYZDoodleComponent(), XYZFlappyBokeComponent(), XYZAdventureComponent()).onEach { it.onCreate() }
        val host = Robolectric.buildActivity(LiveRoomActivity::class.java).setup()
        val opened = listOf(3, 5, 4).map { type ->
            OpenInteractPanelPlugin().handleEvent(H5BridgeContext(null, null),
                H5Event.toH5Event("""{"action":"yrlive_openLiveInteractPanel","params":{"panelType":$type}}"""))
            var panel: DialogFragment? = null
            TestApp.waitUntil { panel = host.get().supportFragmentManager.fragments.filterIsInstance<DialogFragment>().firstOrNull(); panel?.dialog?.isShowing == true }
            panel!!.dismiss()
            TestApp.waitUntil { host.get().supportFragmentManager.fragments.isEmpty() }
            panel!!::class.java to panel!!.arguments?.getString("doric_data")?.contains(room.roomId)
        }
        host.destroy()
        games.forEach { it.onDestroy() }
        TestApp.signOut()

        assertEquals(listOf(DoodleApplyDialog::class.java to null, FlappyBokeApplyDialog::class.java to true,
            AdventureApplyDialog::class.java to true), opened)
    }
}
