package com.ixrovio.login.ui

import android.content.Intent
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

/** L6: a verified host signed in here grants another app a session of the same account; an unverified one is asked to verify. */
@RunWith(RobolectricTestRunner::class)
class AuthLoginActivityTest {

    @After
    fun signOut() = TestApp.signOut()

    private fun authorise(verified: Boolean): Pair<AuthLoginActivity, String> {
        val host = TestApp.signInNew("granting-host").apply { this.verified = verified }
        val app = RuntimeEnvironment.getApplication()
        val page = Robolectric.buildActivity(AuthLoginActivity::class.java,
            Intent(app, AuthLoginActivity::class.java).putExtra("bundleId", "com.ixrovio.helper")).setup().get()
        page.findViewById<View>(R.id.btnAuthLogin).performClick()
        return page to host.uid
    }

    @Test
    fun verifiedHostHandsBackAGrantOfTheAccount() {
        val (page, uid) = authorise(true)
        assertTrue(TestApp.waitUntil { page.isFinishing })
        assertEquals(1010, shadowOf(page).resultCode)
        val grant = shadowOf(page).resultIntent.getStringExtra("token")!!
        val info = BackendStub.state.dispatch("GET", "user/info", emptyMap(), JsonObject(), mapOf("x-accesstoken" to grant)) as Map<*, *>
        assertEquals(uid, info["uid"])
    }

    @Test
    fun unverifiedHostGetsNoGrant() {
        val (page, _) = authorise(false)
        assertTrue(TestApp.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        assertFalse(page.isFinishing)
    }
}
