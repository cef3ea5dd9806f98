/*
 * Launches RouteActivity with different intents while the agreement version is 1 and checks
 * through TestApp which activity it starts. A scheme URI is routed by its path, a urlScheme extra
 * opens XxqH5Activity with the same url, and an intent carrying the IM notify-content extra starts
 * nothing; in the routed and ignored cases checked, RouteActivity finishes.
 */
package com.ixrovio.helper.container.activity

import android.content.Intent
import android.net.Uri
import com.ixrovio.helper.container.h5.XxqH5Activity
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.login.ui.LoginActivity
import com.ixrovio.userinfo.preference.GeneralPreference
import com.velvatra.commonlib.utils.CommonModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Once agreed, a deep link opens the page of its path, a web link the web page, and an IM notification nothing. */
@RunWith(RobolectricTestRunner::class)
class RouteActivityTest {

    @Before
    fun agreed() {
        CommonModule.init(TestApp.start(), false)
        // Every test here assumes consent was given; the After method sets the version back to 0
        // so other tests see a first start.
        GeneralPreference.getInstance().setAgreementVersion(1)
    }

    @After
    fun firstStartAgain() = GeneralPreference.getInstance().setAgreementVersion(0)

    /**
     * setup() runs create through resume, so routing done in those steps has happened when this
     * returns.
     */
    private fun open(intent: Intent) = Robolectric.buildActivity(RouteActivity::class.java, intent).setup().get()

    @Test
    fun schemeLinkOpensThePageOfItsPath() {
        // The path /login/entry must lead to LoginActivity.
        val route = open(Intent(Intent.ACTION_VIEW, Uri.parse("xyzlivehelper:///login/entry")))
        assertEquals(LoginActivity::class.java.name, TestApp.nextStarted()?.component?.className)
        assertTrue(route.isFinishing)
    }

    @Test
    fun webLinkOpensTheWebPageWithIt() {
        open(Intent().putExtra("urlScheme", "https://h.example/help?id=3"))
        val web = TestApp.nextStarted()!!
        assertEquals(XxqH5Activity::class.java.name, web.component?.className)
        assertEquals("https://h.example/help?id=3", web.getStringExtra("url"))
    }

    @Test
    fun imNotificationOpensNothing() {
        // Same link as the scheme test; only the notify-content extra differs, and with it nothing
        // may start.
        val route = open(Intent(Intent.ACTION_VIEW, Uri.parse("xyzlivehelper:///login/entry")).putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", "x"))
        assertNull(TestApp.nextStarted(5))
        assertTrue(route.isFinishing)
    }
}
