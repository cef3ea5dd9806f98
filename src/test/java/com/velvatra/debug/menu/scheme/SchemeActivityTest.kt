/*
 * Starts the scheme page and calls schemeQrCode to open the scanner. It then feeds back a result
 * holding a route path and checks that the path is shown and that the next started page is the
 * request list it names.
 */
package com.velvatra.debug.menu.scheme

import android.content.Intent
import android.widget.TextView
import com.ixrovio.helper.container.init.TestApp
import com.velvatra.debug.R
import com.velvatra.debug.menu.request.RequestListActivity
import com.velvatra.qrcode.ScannerActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The scheme page routes a scanned path through ARouter. */
@RunWith(RobolectricTestRunner::class)
class SchemeActivityTest {

    @Test
    fun scannedPathIsRouted() {
        TestApp.start()
        val page = Robolectric.buildActivity(SchemeActivity::class.java).setup()
        // Called directly with a null argument instead of through a view click; the scanner start
        // it makes is read next.
        page.get().schemeQrCode(null)
        val scan = TestApp.nextStarted()!!
        assertEquals(ScannerActivity::class.java.name, scan.component?.className)

        shadowOf(page.get()).receiveResult(scan, ScannerActivity.SCAN_RESULT_CODE,
                Intent().putExtra(ScannerActivity.SCAN_RESULT_KEY, "/debug/request/list"))
        assertEquals("/debug/request/list", page.get().findViewById<TextView>(R.id.debug_scheme_url).text.toString())
        assertEquals(RequestListActivity::class.java.name, TestApp.nextStarted()?.component?.className)
        page.pause().stop().destroy()
    }
}
