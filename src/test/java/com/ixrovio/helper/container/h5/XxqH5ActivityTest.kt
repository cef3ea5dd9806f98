/*
 * Opens XxqH5Activity with a BackendStub url and needLogin set to "1", once signed in and once
 * signed out. Signed in, the page stays open and loads the url; signed out, it finishes at once
 * and LoginActivity is the next activity started. The After method signs out so the session does
 * not reach other tests.
 */
package com.ixrovio.helper.container.h5

import android.content.Intent
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.login.ui.LoginActivity
import com.velvatra.commonlib.utils.CommonModule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The web page loads its url; a page that needs login closes and opens the login page when signed out. */
@RunWith(RobolectricTestRunner::class)
class XxqH5ActivityTest {

    @Before
    fun start() {
        val app = TestApp.start()
        CommonModule.init(app, false)
        H5Helper.init(app)
    }

    @After
    fun signOut() = TestApp.signOut()

    private fun open(url: String) = Robolectric.buildActivity(XxqH5Activity::class.java,
        Intent().putExtra("url", url).putExtra("needLogin", "1")).setup().get()

    @Test
    fun signedInPageLoadsItsUrl() {
        val url = "${BackendStub.start()}h5/anchor-tutorial"
        // Creates a user, logs it in on the stub and signs the app in with the returned grant, all
        // before the page opens.
        TestApp.signIn(BackendStub.state.login(BackendStub.state.newUser("reader", null), null))
        val page = open(url)
        assertFalse(page.isFinishing)
        assertTrue(TestApp.waitUntil { TestApp.loadedUrl(page) == url })
    }

    @Test
    fun pageThatNeedsLoginClosesAndOpensLoginWhenSignedOut() {
        val page = open("${BackendStub.start()}h5/anchor-tutorial")
        // Checked right after setup with no wait, so the page must close during its own start-up.
        assertTrue(page.isFinishing)
        assertEquals(LoginActivity::class.java.name, TestApp.nextStarted()?.component?.className)
    }
}
