/*
 * Each test starts BackendStub and the test app, then builds BindMobileActivity with an idToken
 * extra. The controller is kept in screen for teardown. The first test types a valid number and
 * sends twice: the first send starts the code page with the number and token, and the second
 * brings up the slide check fragment. The second test types a number that +86 rejects, picks
 * Canada from the country popup with real touch events, and checks that the prefix becomes +1 and
 * send is enabled.
 */
package com.ixrovio.login.ui

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.live.LiveTestRoom
import com.ixrovio.login.R
import com.ixrovio.login.ui.view.SlideVerificationDialog
import com.velvatra.commonlib.utils.CommonModule
import com.velvatra.indexable.layout.IndexableLayout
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
import org.robolectric.android.controller.ActivityController

/** A number to bind gets a code and the code page (with the third-party token); asking again at once needs the slide check (41208). */
@RunWith(RobolectricTestRunner::class)
class BindMobileActivityTest {

    /**
     * Null when a test fails before building its page, which the safe calls in close allow.
     */
    private var screen: ActivityController<BindMobileActivity>? = null

    @After
    fun close() {
        // Takes the page through pause, stop and destroy so it does not outlive the test.
        screen?.pause()?.stop()?.destroy()
    }

    @Test
    fun codeOpensTheCodePageAndASecondAskOpensTheSlideCheck() {
        BackendStub.start()
        CommonModule.init(TestApp.start(), false)
        // The idToken extra is the third-party token that must reach the code page as
        // bind_mobile_token.
        val page = Robolectric.buildActivity(BindMobileActivity::class.java, Intent().putExtra("idToken", "third-7"))
            .setup().also { screen = it }.get()
        page.findViewById<EditText>(R.id.etBindPhone).setText("13600007777")
        val send = page.findViewById<TextView>(R.id.tvSendVerification)
        // Eleven digits under the default prefix is enough for send to be enabled.
        assertTrue(send.isEnabled)
        // The send button says what it does.
        assertEquals(page.getString(R.string.login_get_verification_code), send.text.toString())

        send.performClick()
        val codePage = TestApp.nextStarted()!!
        assertEquals(VerificationCodeActivity::class.java.name, codePage.component?.className)
        assertEquals("13600007777", codePage.getStringExtra("sendcode_phone"))
        assertEquals("third-7", codePage.getStringExtra("bind_mobile_token"))

        // A second send at once has to end in a SlideVerificationDialog among the page's
        // fragments, rather than another code page.
        send.performClick()
        assertTrue(TestApp.waitUntil { page.supportFragmentManager.fragments.any { it is SlideVerificationDialog } })
    }

    /** Choosing another country checks the number again, so one too short for +86 can be sent with +1. */
    @Test
    fun choosingACountryChecksTheNumberAgain() {
        BackendStub.start()
        CommonModule.init(TestApp.start(), false)
        // visible() attaches the window, so the popup and the on-screen coordinates below are laid
        // out.
        val page = Robolectric.buildActivity(BindMobileActivity::class.java, Intent().putExtra("idToken", "third-8"))
            .setup().visible().also { screen = it }.get()
        // Seven digits is too short for +86, so send starts disabled.
        page.findViewById<EditText>(R.id.etBindPhone).setText("2025550")
        val send = page.findViewById<TextView>(R.id.tvSendVerification)
        assertFalse(send.isEnabled)

        page.findViewById<View>(R.id.tvPhonePrefix).performClick()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        assertTrue(TestApp.waitUntil { app.latestPopupWindow?.isShowing == true })
        val popup = app.latestPopupWindow
        // The country RecyclerView is the IndexableLayout's first child.
        val list = popup.contentView.findViewById<IndexableLayout>(R.id.index_layout).getChildAt(0) as RecyclerView
        // Re-evaluated on each call, because the rows bind only after the popup lays out; it finds
        // a bound row whose texts include Canada.
        val canada = { (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { "Canada" in LiveTestRoom.texts(it) } }
        assertTrue(TestApp.waitUntil { canada() != null })
        // The tap point is the row's centre in window coordinates; a row at (0, 300) sized 400 by
        // 60 gives (200, 330).
        val at = IntArray(2).also { canada()!!.getLocationInWindow(it) }
        val x = at[0] + canada()!!.width / 2f
        val y = at[1] + canada()!!.height / 2f
        val now = SystemClock.uptimeMillis()
        // A DOWN then an UP at the same point go to the popup's root view, so the tap passes
        // through the popup window's own hit testing rather than performClick.
        popup.contentView.rootView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        popup.contentView.rootView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0))
        assertTrue(TestApp.waitUntil { !popup.isShowing })

        // Once the popup has closed, the prefix reads +1 and the same seven digits now pass the
        // check, so send is enabled.
        assertEquals("+1", page.findViewById<TextView>(R.id.tvPhonePrefix).text.toString())
        assertTrue(send.isEnabled)
    }
}
