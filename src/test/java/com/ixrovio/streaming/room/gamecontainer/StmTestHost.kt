package com.ixrovio.streaming.room.gamecontainer

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.ixrovio.backendstub.BackendState
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.streaming.R
import com.ixrovio.streaming.room.StmComponent
import com.velvatra.util.app.AppLifecycleManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** The host-room component tests' setting: the backend stand-in, the host ("[name]Host") signed in with a fan, [component] set up on the streaming room's layout. */
class StmTestHost<C : StmComponent>(name: String, val component: C) {
    val state: BackendState = BackendStub.state
    val host: BackendState.User
    val fan: BackendState.User
    val activity: FragmentActivity
    val root: ViewGroup
    private val controller = Robolectric.buildActivity(FragmentActivity::class.java)

    init {
        host = TestApp.signInNew("${name}Host")
        fan = state.newUser("${name}Fan", null)
        LiveRepository.getInstance().init(anchorUid = host.uid, liveRoomId = "$name${host.uid}")
        // The components find their dialogs' fragment manager through the tracked activities (App registers the tracker).
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(AppLifecycleManager.getInstance())
        activity = controller.setup().get()
        root = LayoutInflater.from(activity).inflate(R.layout.stm_fragment_streaming, FrameLayout(activity), false) as ViewGroup
        activity.setContentView(root)
        component.setup(root)
        component.onCreate()
    }

    fun close() {
        component.onDestroy()
        controller.destroy()
        RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(AppLifecycleManager.getInstance())
        TestApp.signOut()
    }
}
