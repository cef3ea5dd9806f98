package com.ixrovio.live

import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.JsonParser
import com.ixrovio.backendstub.BackendState
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.helper.common.utils.HelperUserSaveManager
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.userinfo.bean.AuthInfo
import com.velvatra.commonlib.utils.CommonModule
import io.reactivex.Flowable
import io.reactivex.subscribers.TestSubscriber
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** The live-room tests' setting: the backend stand-in with an anchor on air, a viewer signed in to the app, ARouter set going. */
class LiveTestRoom(title: String = "Evening talk", categoryId: Int = 2) {
    val state: BackendState
    val anchor: BackendState.User
    val viewer: BackendState.User
    val roomId: String

    init {
        BackendStub.start()
        state = BackendStub.state
        anchor = state.newUser("anchor", null)
        state.login(anchor, null)
        roomId = (post("live/v2/room/create", """{"title":"$title","liveType":0,"categoryId":$categoryId}""") as Map<*, *>)["liveRoomId"] as String
        val app = RuntimeEnvironment.getApplication()
        CommonModule.init(app, false)
        TestApp.start()
        viewer = state.newUser("viewer", null)
        signIn(viewer)
    }

    /** Signs [user] in to the app (the token the app sends) and to the backend. */
    fun signIn(user: BackendState.User) {
        HelperUserSaveManager.getInstance().saveAuthInfo(AuthInfo().apply { token = state.login(user, null) })
    }

    fun post(path: String, json: String): Any? =
        state.dispatch("POST", path, emptyMap(), JsonParser.parseString(json).asJsonObject, emptyMap())

    /** Navigates to [uri] through ARouter (its interceptors run on their own thread) and returns the started intent. */
    fun navigate(uri: String): Intent? {
        ARouter.getInstance().build(Uri.parse(uri)).navigation()
        var opened: Intent? = null
        idle(100) { opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; opened != null }
        return opened
    }

    companion object {
        fun idle(times: Int, until: () -> Boolean = { false }) {
            for (i in 0 until times) {
                shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
                if (until()) return
                Thread.sleep(30)
            }
        }

        fun <T> await(flowable: Flowable<T>): TestSubscriber<T> = TestApp.await(flowable)
    }
}
