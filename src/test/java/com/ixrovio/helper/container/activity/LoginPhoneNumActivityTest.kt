/*
 * Clicks the pre-login page's buttons and reads TestApp's record of started activities. Before the
 * agreement is ticked an account click starts nothing; once ticked, the phone button starts
 * LoginActivity, and on a second page, ticked again, the account button starts
 * HelperLoginActivity.
 */
package com.ixrovio.helper.container.activity

import android.view.View
import com.ixrovio.helper.container.R
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.helperuser.activity.HelperLoginActivity
import com.ixrovio.login.ui.LoginActivity
import com.velvatra.commonlib.utils.CommonModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The pre-login page opens nothing until the agreement is ticked; then phone goes to the login entry (SIM login off), account to the companion-app login. */
@RunWith(RobolectricTestRunner::class)
class LoginPhoneNumActivityTest {

    @Test
    fun buttonsRouteOnlyOnceTheAgreementIsTicked() {
        val app = TestApp.start()
        CommonModule.init(app, false)
        val page = Robolectric.buildActivity(LoginPhoneNumActivity::class.java).setup().get()
        page.findViewById<View>(R.id.toAcountLogin).performClick()
        // Null here means no activity start was recorded.
        assertNull(TestApp.nextStarted(5))

        // tvSelect is the agreement tick; it must be clicked before either routing button.
        page.findViewById<View>(R.id.tvSelect).performClick()
        page.findViewById<View>(R.id.toPhoneLogin).performClick()
        assertEquals(LoginActivity::class.java.name, TestApp.nextStarted()?.component?.className)

        // A second page, since the first has already routed; it is ticked again before the account
        // click.
        val again = Robolectric.buildActivity(LoginPhoneNumActivity::class.java).setup().get()
        again.findViewById<View>(R.id.tvSelect).performClick()
        again.findViewById<View>(R.id.toAcountLogin).performClick()
        assertEquals(HelperLoginActivity::class.java.name, TestApp.nextStarted()?.component?.className)
    }
}
