/*
 * Runs the companion-app sign-in end to end. The backend stub, app and IM are set up, the
 * companion package is installed in the shadow package manager, and a backend login yields a
 * token. The test taps the agreement tick and login button, then checks the result-expecting
 * hand-off intent's action and bundleId. Finally it feeds the token back as an OK result, which
 * must start StreamStartHelperActivity and make the account uid the host's.
 */
package com.ixrovio.helperuser.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.view.View
import android.widget.TextView
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.helperuser.R
import com.ixrovio.im.IMUtil
import com.ixrovio.streaming.room.StreamStartHelperActivity
import com.velvatra.accountservice.AccountService
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The companion app is asked to approve the sign-in; the token it hands back signs the host in and opens /stream/start. */
@RunWith(RobolectricTestRunner::class)
class HelperLoginActivityTest {

    @After
    fun signOut() = TestApp.signOut()

    @Test
    fun tokenFromTheCompanionAppSignsInAndStartsTheStream() {
        val app = TestApp.startOnStandIn()
        IMUtil.initIM(app, app.packageName)
        // The page asks this package for approval, so it has to appear installed.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.mivomex.xiaoyuzhou" })
        val host = BackendStub.state.newUser("companion-host", null)
        // The token string the companion app hands back in the result.
        val grant = BackendStub.state.login(host, null)

        val page = Robolectric.buildActivity(HelperLoginActivity::class.java).setup().get()
        // The agreement tick shows its unticked glyph before it is tapped.
        assertEquals(page.getString(R.string.login_universe_btn_unselect), page.findViewById<TextView>(R.id.tvSelect).text.toString())
        // Ticked first, since the login button acts only after the agreement tick.
        page.findViewById<View>(R.id.tvSelect).performClick()
        page.findViewById<View>(R.id.bntLogin).performClick()
        // The start that expects a result; its intent carries the request code that receiveResult
        // matches.
        val handOff = shadowOf(page).nextStartedActivityForResult
        // Popped and dropped so the later lookup of started activities returns the start that
        // follows the result, not this one.
        shadowOf(page).nextStartedActivity
        assertEquals("com.ixrovio.login.outlogin", handOff.intent.action)
        assertEquals("com.ixrovio.helper", handOff.intent.getStringExtra("bundleId"))

        // Delivers the token to the page's result handling, as the companion app would on
        // approval.
        shadowOf(page).receiveResult(handOff.intent, Activity.RESULT_OK, Intent().putExtra("token", grant))
        assertEquals(StreamStartHelperActivity::class.java.name, TestApp.nextStarted()?.component?.className)
        assertEquals(host.userId, AccountService.getInstance().uid)
    }
}
