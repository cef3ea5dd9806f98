/*
 * Signs in a new backend-stub user and turns on highlight capture for syncAppType 2 directly at
 * the backend. It then opens AnchorHighLightActivity and waits until the Bixin switch shows
 * checked while the Yuer switch stays off. Tapping Yuer must then make every entry in the
 * backend's list open. Sign-out after each test keeps the session from reaching later tests.
 */
package com.ixrovio.helperuser.activity

import android.widget.Switch
import com.google.gson.JsonObject
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.helperuser.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The helper copy of the highlight settings shows the server's switches, and a tap turns one on at the server. */
@RunWith(RobolectricTestRunner::class)
class AnchorHighLightActivityTest {

    @After
    fun signOut() = TestApp.signOut()

    @Test
    fun switchesMirrorTheServerAndATapTurnsOneOn() {
        // The user's uid goes in the access-token header, so each dispatch acts as this host.
        val asHost = mapOf("x-accesstoken" to TestApp.signInNew("highlight-host").uid)
        // open(type) builds the body {syncAppType: type, open: true}.
        val open = { type: Int -> JsonObject().apply { addProperty("syncAppType", type); addProperty("open", true) } }
        BackendStub.state.dispatch("POST", "live/highlight/capture", emptyMap(), open(2), asHost)

        val page = Robolectric.buildActivity(AnchorHighLightActivity::class.java).setup().get()
        val yuer = page.findViewById<Switch>(R.id.swhYuerHighLight)
        // The page loads the switches asynchronously, so the test waits for the server state set
        // above to show.
        assertTrue(TestApp.waitUntil { page.findViewById<Switch>(R.id.swhBixinHighLight).isChecked })
        assertEquals(false, yuer.isChecked)

        yuer.performClick()
        // Reads the backend's list afresh on every call, so waitUntil sees the state after the
        // tap's request lands.
        val switches = { (BackendStub.state.dispatch("GET", "live/highlight/capture", emptyMap(), JsonObject(), asHost) as Map<*, *>)["list"] as List<*> }
        assertTrue(TestApp.waitUntil { switches().all { (it as Map<*, *>)["open"] == true } })
    }
}
