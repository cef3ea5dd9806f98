/*
 * Starts the test app and shows the dialog from a bare FragmentActivity. The dialog is reached
 * through Robolectric's latest-dialog record. The test then checks that the content text contains
 * the service QQ from LoginTools, and that tapping copy puts exactly that QQ on the clipboard and
 * dismisses the dialog.
 */
package com.ixrovio.login.dialog

import android.content.ClipboardManager
import android.content.Context
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.login.R
import com.ixrovio.login.tools.LoginTools
import com.velvatra.commonlib.utils.CommonModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The customer-service dialog shows the service QQ, and copying puts it on the clipboard and closes the dialog. */
@RunWith(RobolectricTestRunner::class)
class CustomerServiceDialogTest {

    @Test
    fun copyPutsTheServiceNumberOnTheClipboard() {
        // The app is kept because its clipboard service is read after the copy.
        val app = TestApp.start()
        CommonModule.init(app, false)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = CustomerServiceDialog()
        dialog.show(activity.supportFragmentManager)
        // Showing a dialog fragment commits it asynchronously, so the test polls before looking up
        // views.
        TestApp.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val shown = ShadowDialog.getLatestDialog()
        val qq = LoginTools.getServiceQq()
        // contains rather than equals: the content text only has to include the QQ.
        assertTrue(shown.findViewById<TextView>(R.id.tvCustomerContent).text.contains(qq))

        shown.findViewById<TextView>(R.id.tvCopy).performClick()
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals(qq, clip.getItemAt(0).text.toString())
        // Dismissal is polled because it may take effect after the click returns.
        assertTrue(TestApp.waitUntil { !shown.isShowing })
    }
}
