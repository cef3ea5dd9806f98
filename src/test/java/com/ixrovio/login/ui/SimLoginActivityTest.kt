/*
 * Drives the one-key login page under Robolectric. It builds and shows the activity, checks the
 * login button's label and the agreement tick's unticked label, then ticks the agreement and taps
 * login. The controller is kept in a field so the @After method can tear the page down even when
 * an assertion fails partway. The login is judged only by a RemindDialog appearing among the
 * page's fragments.
 */
package com.ixrovio.login.ui

import android.widget.TextView
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.login.R
import com.ixrovio.login.dialog.RemindDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

/** The one-key page shows its login button's word and the unticked agreement; ticked, the button logs in, and the carrier's refusal offers the other ways. */
@RunWith(RobolectricTestRunner::class)
class SimLoginActivityTest {

    /**
     * Holds the controller built inside the test so close() can reach it; it stays null if no
     * activity was built, which the safe calls in close() allow for.
     */
    private var screen: ActivityController<SimLoginActivity>? = null

    @After
    fun close() {
        // Steps the lifecycle down in order from the resumed, visible state that setup().visible()
        // left.
        screen?.pause()?.stop()?.destroy()
    }

    @Test
    fun tickedLoginButtonTriesTheCarrierAndOffersTheOtherWays() {
        TestApp.startOnStandIn()
        val page = Robolectric.buildActivity(SimLoginActivity::class.java).setup().visible().also { screen = it }.get()
        val login = page.findViewById<TextView>(R.id.tvSimLogin)
        val tick = page.findViewById<TextView>(R.id.tvAgree)
        assertEquals(page.getString(R.string.login_sim_login), login.text.toString())
        assertEquals(page.getString(R.string.login_universe_btn_unselect), tick.text.toString())
        // While the agreement is unticked, the login button starts disabled.
        assertFalse(login.isEnabled)

        // Ticking swaps the tick's label to the selected string. The button's enabled state is not
        // checked again before the tap.
        tick.performClick()
        assertEquals(page.getString(R.string.login_universe_btn_select), tick.text.toString())
        login.performClick()
        // The dialog is polled for through TestApp.waitUntil, not checked once, because it follows
        // the login attempt. Any RemindDialog among the page's fragments passes.
        assertTrue(TestApp.waitUntil { page.supportFragmentManager.fragments.any { it is RemindDialog } })
    }
}
