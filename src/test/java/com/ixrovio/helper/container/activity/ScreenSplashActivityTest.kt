package com.ixrovio.helper.container.activity

import android.os.Looper
import android.widget.TextView
import com.ixrovio.helper.container.R
import com.ixrovio.helper.container.app.App
import com.ixrovio.userinfo.preference.GeneralPreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.TimeUnit

/** H1–H4: the app started from its own Application; the splash's consent gate and its routes. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class ScreenSplashActivityTest {

    /** H3 then H2: the first start shows the agreement; agreeing saves it and routes to the pre-login page. */
    @Test
    fun firstStartShowsAgreementAndAgreeingRoutesToPreLogin() {
        val splash = Robolectric.buildActivity(ScreenSplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertNotNull(dialog)
        dialog.findViewById<TextView>(R.id.tvAgree).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)

        assertEquals(1, GeneralPreference.getInstance().agreementStatus)
        assertEquals(LoginPhoneNumActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    /** H2: once agreed, a start without a session goes straight to the pre-login page. */
    @Test
    fun agreedStartWithoutSessionRoutesToPreLogin() {
        GeneralPreference.getInstance().setAgreementVersion(1)
        val splash = Robolectric.buildActivity(ScreenSplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)

        assertEquals(null, ShadowDialog.getLatestDialog())
        assertEquals(LoginPhoneNumActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }
}
