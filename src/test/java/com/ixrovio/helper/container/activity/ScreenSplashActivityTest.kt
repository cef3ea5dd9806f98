package com.ixrovio.helper.container.activity

import android.content.Intent
import android.widget.TextView
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.helper.container.R
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.im.IMUtil
import com.ixrovio.streaming.room.StreamStartHelperActivity
import com.ixrovio.userinfo.preference.GeneralPreference
import com.velvatra.accountservice.AccountService
import com.velvatra.commonlib.utils.CommonModule
import com.velvatra.mercury.library.core.Mercury
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The splash's consent gate and its three ways on (no session, a session, a token handed over). */
@RunWith(RobolectricTestRunner::class)
class ScreenSplashActivityTest {
    // The agreement runs the delayed modules, whose crash report installs the app's crash catcher for the whole JVM.
    private val crashHandler = Thread.getDefaultUncaughtExceptionHandler()

    @Before
    fun firstStart() {
        val app = TestApp.start()
        CommonModule.init(app, false)
        IMUtil.initIM(app, app.packageName)
        GeneralPreference.getInstance().setAgreementVersion(0)
        TestApp.signOut()
    }

    @After
    fun signOutAndForgetConsent() {
        Thread.setDefaultUncaughtExceptionHandler(crashHandler)
        TestApp.signOut()
        GeneralPreference.getInstance().setAgreementVersion(0)
        // the delayed modules started the long connection (MercuryInit) on this test's application
        Mercury.stop()
    }

    @Test
    fun firstStartAsksForConsentThenGoesToPreLogin() {
        Robolectric.buildActivity(ScreenSplashActivity::class.java).setup()
        val dialog = ShadowDialog.getLatestDialog()
        assertNotNull(dialog)
        assertNull(TestApp.nextStarted(5))

        dialog.findViewById<TextView>(R.id.tvAgree).performClick()
        assertEquals(1, GeneralPreference.getInstance().agreementStatus)
        assertEquals(LoginPhoneNumActivity::class.java.name, TestApp.nextStarted()?.component?.className)
    }

    @Test
    fun refusedTokenGoesOnToPreLogin() {
        GeneralPreference.getInstance().setAgreementVersion(1)
        BackendStub.start()

        val splash = Robolectric.buildActivity(ScreenSplashActivity::class.java, Intent().putExtra("token", "expired-grant")).setup()
        assertEquals(LoginPhoneNumActivity::class.java.name, TestApp.nextStarted()?.component?.className)
        assertTrue(splash.get().isFinishing)
    }

    @Test
    fun tokenHandedOverSignsInAndStartsTheStream() {
        GeneralPreference.getInstance().setAgreementVersion(1)
        BackendStub.start()
        val host = BackendStub.state.newUser("splash-host", null)
        val grant = BackendStub.state.login(host, null)

        Robolectric.buildActivity(ScreenSplashActivity::class.java, Intent().putExtra("token", grant)).setup()
        // The account provider opens the stream on login too; the splash's own start clears the task.
        val started = generateSequence { TestApp.nextStarted(25) }.toList()
        assertEquals(setOf(StreamStartHelperActivity::class.java.name), started.map { it.component?.className }.toSet())
        assertTrue(started.any { it.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0 })
        assertEquals(host.userId, AccountService.getInstance().uid)

        // The next start finds the session and goes straight on to the stream.
        Robolectric.buildActivity(ScreenSplashActivity::class.java).setup()
        assertEquals(StreamStartHelperActivity::class.java.name, TestApp.nextStarted()?.component?.className)
    }
}
