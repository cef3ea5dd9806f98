/*
 * Both tests go through authorise. The first expects a verified host to finish the page with code
 * 1010 and a token. That token, sent as an access token, must read back the host's uid from the
 * stub's user info. The second expects an unverified host to get a dialog while the page stays
 * open.
 */
package com.ixrovio.login.ui

import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import com.google.gson.JsonObject
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.login.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Asked by the other app's action, a verified host signed in here grants another app a session of the same account; an unverified one is asked to verify. */
@RunWith(RobolectricTestRunner::class)
class AuthLoginActivityTest {

    @After
    fun signOut() = TestApp.signOut()

    /**
     * Signs in a new host with the given verified flag, opens the page the other app's action
     * resolves to, and taps authorise. It returns the page and the host's uid.
     */
    private fun authorise(verified: Boolean): Pair<AuthLoginActivity, String> {
        val host = TestApp.signInNew("granting-host").apply { this.verified = verified }
        val app = RuntimeEnvironment.getApplication()
        // The other app asks by the action its sign-in sends.
        val asked = Intent("com.ixrovio.login.outlogin").putExtra("bundleId", "com.ixrovio.helper")
        // Resolving through the package manager checks that the manifest routes this action to
        // AuthLoginActivity.
        val target = app.packageManager.resolveActivity(asked, PackageManager.MATCH_DEFAULT_ONLY)!!.activityInfo
        assertEquals(AuthLoginActivity::class.java.name, target.name)
        // setClassName makes the intent explicit for the controller while keeping the action and
        // the bundleId extra.
        val page = Robolectric.buildActivity(AuthLoginActivity::class.java, asked.setClassName(app, target.name)).setup().get()
        page.findViewById<View>(R.id.btnAuthLogin).performClick()
        return page to host.uid
    }

    @Test
    fun verifiedHostHandsBackAGrantOfTheAccount() {
        val (page, uid) = authorise(true)
        assertTrue(TestApp.waitUntil { page.isFinishing })
        // 1010 is the result code the test expects to accompany the grant.
        assertEquals(1010, shadowOf(page).resultCode)
        val grant = shadowOf(page).resultIntent.getStringExtra("token")!!
        // The grant is sent as the x-accesstoken header to user/info; it must resolve to the same
        // account as the host.
        val info = BackendStub.state.dispatch("GET", "user/info", emptyMap(), JsonObject(), mapOf("x-accesstoken" to grant)) as Map<*, *>
        assertEquals(uid, info["uid"])
    }

    @Test
    fun unverifiedHostGetsNoGrant() {
        val (page, _) = authorise(false)
        // No grant is returned here: a dialog shows and the page does not finish.
        assertTrue(TestApp.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        assertFalse(page.isFinishing)
    }
}
