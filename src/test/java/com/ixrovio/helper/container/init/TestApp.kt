package com.ixrovio.helper.container.init

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.ixrovio.backendstub.BackendState
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.helper.common.utils.HelperUserSaveManager
import com.ixrovio.userinfo.bean.AuthInfo
import com.velvatra.commonlib.utils.CommonModule
import com.velvatra.imservice.IMService
import com.velvatra.lux.Lux
import io.reactivex.Flowable
import io.reactivex.subscribers.TestSubscriber
import org.robolectric.RuntimeEnvironment
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/** For tests under the plain Application: the router, the signed-in session, and waits on the main looper. */
object TestApp {

    /** Registers the tables and sets ARouter going (once per sandbox), pointed at this test's application and main looper; the Lux widgets' application (DoricInit sets it in the app). */
    fun start(): Application {
        val app = RuntimeEnvironment.getApplication()
        YppRouterInit().init(app)
        Lux.setApplication(app)
        val router = Class.forName("com.alibaba.android.arouter.launcher._ARouter")
        router.getDeclaredField("mContext").apply { isAccessible = true }.set(null, app)
        router.getDeclaredField("mHandler").apply { isAccessible = true }.set(null, Handler(Looper.getMainLooper()))
        return app
    }

    /** The app holds [token] (a session of the backend stand-in) as its signed-in session, as after a login. */
    fun signIn(token: String) = HelperUserSaveManager.getInstance().saveAuthInfo(AuthInfo().apply { this.token = token })

    /** The backend stand-in started, and the app ([start]) and its common module set up on it; the application. */
    fun startOnStandIn(): Application {
        BackendStub.start()
        return start().also { CommonModule.init(it, false) }
    }

    /** As [startOnStandIn], and a new account of the stand-in named [username] (with [mobile]) signed in. */
    fun signInNew(username: String, mobile: String? = null): BackendState.User {
        startOnStandIn()
        return BackendStub.state.newUser(username, mobile).also { signIn(BackendStub.state.login(it, null)) }
    }

    /** Signs [user] in to IM as the app does after a login (with the secret the server gives it): the rooms' chat rooms need it. */
    fun signInIm(user: BackendState.User) = IMService.getInstance().accountManager.login(user.accId, "im-${user.accId}")

    /** Drops the app's session, so that later tests start signed out. */
    fun signOut() = HelperUserSaveManager.getInstance().saveAuthInfo(null)

    /** Runs the main looper (and its clock) until [done] holds: 100 rounds (about five seconds of its clock), and on a busy machine on to ten seconds. */
    fun waitUntil(done: () -> Boolean): Boolean {
        val deadline = System.nanoTime() + 10_000_000_000L
        var round = 0
        while (round++ < 100 || System.nanoTime() < deadline) {
            if (done()) return true
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        return done()
    }

    /** Subscribes to [flowable] and runs the main looper until it ends (as [waitUntil]). */
    fun <T> await(flowable: Flowable<T>): TestSubscriber<T> = flowable.test().also { subscriber -> waitUntil { subscriber.isTerminated } }

    /** The url last loaded by the first WebView on the activity's screen. */
    fun loadedUrl(activity: Activity): String? = webViewIn(activity.window.decorView)?.let { shadowOf(it).lastLoadedUrl }

    private fun webViewIn(view: View): WebView? = view as? WebView
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webViewIn(g.getChildAt(it)) } }

    /** The next activity started: with an interceptor, ARouter starts it from its own thread through the main looper. */
    fun nextStarted(tries: Int = 100): Intent? {
        val app = RuntimeEnvironment.getApplication()
        repeat(tries) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            shadowOf(app).nextStartedActivity?.let { return it }
            Thread.sleep(20)
        }
        return null
    }
}
