package com.ixrovio.login.ui

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.login.R
import com.ixrovio.login.ui.view.SlideVerificationDialog
import com.velvatra.commonlib.utils.CommonModule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

/** L4: a number to bind gets a code and the code page (with the third-party token); asking again at once needs the slide check (41208). */
@RunWith(RobolectricTestRunner::class)
class BindMobileActivityTest {

    private var screen: ActivityController<BindMobileActivity>? = null

    @After
    fun close() {
        screen?.pause()?.stop()?.destroy()
    }

    @Test
    fun codeOpensTheCodePageAndASecondAskOpensTheSlideCheck() {
        BackendStub.start()
        CommonModule.init(TestApp.start(), false)
        val page = Robolectric.buildActivity(BindMobileActivity::class.java, Intent().putExtra("idToken", "third-7"))
            .setup().also { screen = it }.get()
        page.findViewById<EditText>(R.id.etBindPhone).setText("13600007777")
        val send = page.findViewById<TextView>(R.id.tvSendVerification)
        assertTrue(send.isEnabled)
        // The send button says what it does.
        assertEquals(page.getString(R.string.login_get_verification_code), send.text.toString())

        send.performClick()
        val codePage = TestApp.nextStarted()!!
        assertEquals(VerificationCodeActivity::class.java.name, codePage.component?.className)
        assertEquals("13600007777", codePage.getStringExtra("sendcode_phone"))
        assertEquals("third-7", codePage.getStringExtra("bind_mobile_token"))

        send.performClick()
        assertTrue(TestApp.waitUntil { page.supportFragmentManager.fragments.any { it is SlideVerificationDialog } })
    }
}
