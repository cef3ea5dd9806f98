/*
 * Three tests drive the one-click login setup under Robolectric. The first two register a
 * listener, call preLoginDefault and drain the main looper, then expect exactly one false. The
 * second test also fires the SDK receiver's onInit(false) by hand and checks that preLoginThen
 * does not run its block. The third calls OneLoginManager.init twice and counts how many answers
 * the first callback gets.
 */
package com.ixrovio.login.tools

import android.os.Looper
import com.g.bratanix.GyMessageReceiver
import com.ixrovio.helper.container.init.YppRouterInit
import com.velvatra.commonlib.utils.CommonModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Without a carrier gateway the SDK's init fails, so the pre-login listener hears false (the caller falls back to /login/entry). */
@RunWith(RobolectricTestRunner::class)
class OneKeyLoginHelperTest {

    @Test
    fun preLoginReportsFailureWhenOneClickLoginIsUnavailable() {
        YppRouterInit().init(RuntimeEnvironment.getApplication())
        CommonModule.init(RuntimeEnvironment.getApplication(), false)
        val results = mutableListOf<Boolean>()
        OneKeyLoginHelper.setPreLoginListener(object : OneKeyLoginHelper.IsPreLoginStateListener {
            override fun onPreLoginResult(loginState: Boolean) {
                results.add(loginState)
            }
        })
        OneKeyLoginHelper.preLoginDefault()
        // Callbacks posted to the main looper only run when it is idled, so results is read after
        // this.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(false), results)
        assertFalse(OneKeyLoginHelper.isPreLoginSuccess())
    }

    @Test
    fun initFinishedNotOkLeavesTheHelperUninitialized() {
        val app = RuntimeEnvironment.getApplication()
        YppRouterInit().init(app)
        CommonModule.init(app, false)
        val results = mutableListOf<Boolean>()
        OneKeyLoginHelper.setPreLoginListener(object : OneKeyLoginHelper.IsPreLoginStateListener {
            override fun onPreLoginResult(loginState: Boolean) {
                results.add(loginState)
            }
        })
        // After this call, the lines below take the last GyMessageReceiver registered with the app
        // and report an init that finished but not ok.
        OneKeyLoginHelper.preLoginDefault()
        // The SDK reports its init finished, but not ok.
        shadowOf(app).registeredReceivers.map { it.getBroadcastReceiver() }
            .filterIsInstance<GyMessageReceiver>().last().onInit(app, false)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(false), results)

        // Still uninitialized, a follow-up waits for a new init instead of running at once.
        var ran = false
        // The block is expected to wait for a later init; idling the looper shows it did not run
        // now.
        OneKeyLoginHelper.preLoginThen { ran = true }
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(ran)
    }

    @Test
    fun anEarlierInitIsNotAnsweredAgainByALaterInit() {
        val app = RuntimeEnvironment.getApplication()
        // A new OneLoginManager is used directly, so only these two inits reach it.
        val manager = OneLoginManager()
        var firstAnswers = 0
        manager.init(app) { _, _ -> firstAnswers++ }
        shadowOf(Looper.getMainLooper()).idle()
        manager.init(app) { _, _ -> }
        shadowOf(Looper.getMainLooper()).idle()
        // One answer means the second init's result was not also delivered to the first callback.
        assertEquals(1, firstAnswers)
    }
}
