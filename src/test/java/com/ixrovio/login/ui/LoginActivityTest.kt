package com.ixrovio.login.ui

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.login.R
import com.ixrovio.login.ui.view.VerificationCodeView
import com.ixrovio.streaming.room.StreamStartHelperActivity
import com.velvatra.indexable.layout.IndexableLayout
import com.velvatra.accountservice.AccountService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A new number signs in with the texted code and goes on to complete the profile; a known account signs in with its password. */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    @Before
    fun start() {
        TestApp.startOnStandIn()
    }

    private fun loginPage(phone: String): LoginActivity {
        val page = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        page.findViewById<EditText>(R.id.etLoginPhone).setText(phone)
        page.findViewById<View>(R.id.tvSelect).performClick()
        return page
    }

    @After
    fun signOut() = TestApp.signOut()

    @Test
    fun smsCodeSignsANewNumberInAndAsksForTheProfile() {
        loginPage("13900002468").findViewById<View>(R.id.tvSureLogin).performClick()
        val codeEntry = TestApp.nextStarted()!!
        assertEquals(VerificationCodeActivity::class.java.name, codeEntry.component?.className)
        assertEquals("13900002468", codeEntry.getStringExtra("sendcode_phone"))

        val page = Robolectric.buildActivity(VerificationCodeActivity::class.java, codeEntry).setup().get()
        // The stand-in texts nothing: its code is the number's last four digits reversed.
        (page.findViewById<VerificationCodeView>(R.id.verificationCodeView).getFocusableView() as EditText).setText("8642")
        assertEquals(PerfectUserInfoActivity::class.java.name, TestApp.nextStarted()?.component?.className)
        assertTrue(BackendStub.state.users.values.any { it.mobile == "13900002468" })
    }

    @Test
    fun passwordSignsAKnownAccountIn() {
        val user = BackendStub.state.newUser("pwuser", "13700001357")
        BackendStub.state.passwords[user.uid] = "secret99"
        val page = loginPage("13700001357")
        page.findViewById<View>(R.id.tvLoginType).performClick()
        page.findViewById<EditText>(R.id.etLoginPassword).setText("secret99")
        page.findViewById<View>(R.id.tvSureLogin).performClick()

        assertEquals(StreamStartHelperActivity::class.java.name, TestApp.nextStarted()?.component?.className)
        assertEquals(user.userId, AccountService.getInstance().uid)
    }

    /** The phone prefix opens the stand-in's country list, its rows clear of the index bar; the country tapped in the list as the popup lays it out becomes the prefix. */
    @Test
    fun countryListOpensAndTheTappedCountryBecomesThePrefix() {
        val page = Robolectric.buildActivity(LoginActivity::class.java).setup().visible().get()
        page.findViewById<View>(R.id.tvPhonePrefix).performClick()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        assertTrue(TestApp.waitUntil { app.latestPopupWindow?.isShowing == true })
        val popup = app.latestPopupWindow
        // The popup's window lays the list out; a tap on a country's row goes through that window.
        val window = popup.contentView.rootView
        val list = popup.contentView.findViewById<IndexableLayout>(R.id.index_layout).getChildAt(0) as RecyclerView
        fun texts(v: View): List<String> = when (v) {
            is TextView -> listOf(v.text.toString())
            is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
            else -> emptyList()
        }
        val canada = { (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { "Canada" in texts(it) } }
        assertTrue(TestApp.waitUntil { canada() != null })
        // The rows end where the index bar begins; every letter it lists gets a share of its height.
        val bar = (list.parent as ViewGroup).getChildAt(1) as ViewGroup
        assertTrue(list.right <= bar.left)
        assertTrue((0 until bar.childCount).all { bar.getChildAt(it).height > 0 && bar.getChildAt(it).bottom <= bar.height })
        val at = IntArray(2).also { canada()!!.getLocationInWindow(it) }
        val x = at[0] + canada()!!.width / 2f
        val y = at[1] + canada()!!.height / 2f
        val now = SystemClock.uptimeMillis()
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0))
        assertTrue(TestApp.waitUntil { !popup.isShowing })

        assertEquals("+1", page.findViewById<TextView>(R.id.tvPhonePrefix).text.toString())
    }

    /** The agreement tick shows its unticked glyph before it is tapped; the password field shows only in password mode. */
    @Test
    fun tickShowsAndThePasswordFieldOnlyInPasswordMode() {
        val page = Robolectric.buildActivity(LoginActivity::class.java).setup().visible().get()
        assertEquals(page.getString(R.string.login_universe_btn_unselect), page.findViewById<TextView>(R.id.tvSelect).text.toString())
        val password = page.findViewById<View>(R.id.etLoginPassword)
        assertFalse(password.isShown)
        page.findViewById<View>(R.id.tvLoginType).performClick()
        assertTrue(password.isShown)
        page.findViewById<View>(R.id.tvLoginType).performClick()
        assertFalse(password.isShown)
    }
}
