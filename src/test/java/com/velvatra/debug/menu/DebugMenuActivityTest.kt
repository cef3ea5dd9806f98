/*
 * Each row test goes through clickRow, which starts the menu, lays out its list, clicks the row
 * with the given title and returns the menu controller with the intent the click started. The
 * request log case first makes one app config request with debug switched on, then checks the row
 * statuses and the first request listed. The mock case feeds a scanner result back and checks that
 * it is shown and stored. The WebView case follows the forwarding page into the debug page and on
 * to the H5 container.
 */
package com.velvatra.debug.menu

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixrovio.helper.container.data.api.AppApi
import com.ixrovio.helper.container.init.TestApp
import com.velvatra.android.h5container.DebugActivity
import com.velvatra.android.h5container.H5Activity
import com.velvatra.debug.R
import com.velvatra.debug.debug.DebugSP
import com.velvatra.debug.menu.mock.MockActivity
import com.velvatra.debug.menu.request.RequestListActivity
import com.velvatra.debug.menu.webview.WebViewDebugActivity
import com.velvatra.debug.online.debug.DebugServiceImpl
import com.velvatra.qrcode.ScannerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The debug menu lists its pages; its rows open the app's recorded requests, the mock page (which takes a scanned mock url) and the WebView page. */
@RunWith(RobolectricTestRunner::class)
class DebugMenuActivityTest {

    /** Opens the menu and clicks the row titled [title]; the menu and the intent of the page it starts. */
    private fun clickRow(title: String): Pair<ActivityController<DebugMenuActivity>, Intent> {
        TestApp.start()
        val menu = Robolectric.buildActivity(DebugMenuActivity::class.java).setup()
        // Idling lets work the menu posts at start-up run before its list is read.
        shadowOf(Looper.getMainLooper()).idle()
        val rows = menu.get().findViewById<RecyclerView>(R.id.main_recyclerView)
        // A RecyclerView has no child views until it is measured and laid out. measure(0, 0)
        // passes unspecified specs, and the 1080 by 1920 box leaves room for the rows. Only
        // laid-out rows count in childCount, so a row that doesn't fit makes first throw.
        rows.measure(0, 0)
        rows.layout(0, 0, 1080, 1920)
        val row = (0 until rows.childCount).map { rows.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.item_text).text == title }
        row.performClick()
        // With an interceptor registered, ARouter hands the start back to the main looper from its own thread.
        return menu to TestApp.nextStarted()!!
    }

    /** The app's requests made while debug is on are listed, newest first, with the answer's code; the rows' labels are their own. */
    @Test
    fun requestLogRowOpensTheAppsRequestsMadeWhileDebugIsOn() {
        TestApp.startOnStandIn()
        // Debug as the server grants it (DebugServiceImpl.requestDebugMode).
        val debug = DebugServiceImpl::class.java.getDeclaredField("debugEnabled").apply { isAccessible = true }
        // The field is static, so it is set with a null receiver; it is true only around the one
        // getAppConfig call and false again afterwards.
        debug.set(null, true)
        TestApp.await(AppApi.getAppConfig())
        debug.set(null, false)

        val (menu, opened) = clickRow("请求记录")
        val rows = menu.get().findViewById<RecyclerView>(R.id.main_recyclerView)
        val status = (0 until rows.childCount).map { rows.getChildAt(it) }
                .associate { it.findViewById<TextView>(R.id.item_text).text.toString() to it.findViewById<TextView>(R.id.item_text_status).text.toString() }
        assertEquals("close", status["Mock"])
        assertEquals("", status["请求记录"])
        assertEquals(RequestListActivity::class.java.name, opened.component?.className)
        val list = Robolectric.buildActivity(RequestListActivity::class.java, opened).setup()
        val requests = list.get().findViewById<RecyclerView>(R.id.debug_request_recyclerView)
        requests.measure(0, 0)
        requests.layout(0, 0, 1080, 1920)
        // Child 0 is the newest entry, the app config request made above, with 8000 as its code.
        assertEquals("/config/client/appconfig", requests.getChildAt(0).findViewById<TextView>(R.id.item_text_url).text.toString())
        assertEquals("8000", requests.getChildAt(0).findViewById<TextView>(R.id.item_text_code).text.toString())
        list.pause().stop().destroy()
        menu.pause().stop().destroy()
    }

    @Test
    fun mockRowOpensTheMockPageWhichTakesAScannedUrl() {
        val (menu, opened) = clickRow("Mock")
        assertEquals(MockActivity::class.java.name, opened.component?.className)
        val mock = Robolectric.buildActivity(MockActivity::class.java, opened).setup()
        // The scan button has no id here, so it is found among the url view's siblings by its
        // text; first throws if it is missing.
        val page = mock.get().findViewById<View>(R.id.debug_mock_url).parent as ViewGroup
        (0 until page.childCount).map { page.getChildAt(it) }.first { (it as? Button)?.text == "扫码获取mock url" }.performClick()
        // nextStartedActivity takes the intent off the application's queue, so each start is read
        // once.
        val scan = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(ScannerActivity::class.java.name, scan.component?.className)

        // receiveResult calls the page's result handler for the scan intent, with the scanner's
        // result code and the url.
        shadowOf(mock.get()).receiveResult(scan, ScannerActivity.SCAN_RESULT_CODE,
                Intent().putExtra(ScannerActivity.SCAN_RESULT_KEY, "http://127.0.0.1:9/mock"))
        assertEquals("http://127.0.0.1:9/mock", mock.get().findViewById<TextView>(R.id.debug_mock_url).text.toString())
        // The url is stored too: DebugSP holds it under key_mock_url, with an empty default when
        // absent.
        assertEquals("http://127.0.0.1:9/mock", DebugSP.getString("key_mock_url", ""))
        mock.pause().stop().destroy()
        menu.pause().stop().destroy()
    }

    @Test
    fun webViewRowOpensTheTypedUrlInTheH5Container() {
        val (menu, opened) = clickRow("WebView调试")
        assertEquals(WebViewDebugActivity::class.java.name, opened.component?.className)
        val forward = Robolectric.buildActivity(WebViewDebugActivity::class.java, opened).setup()
        // The WebView debug page finishes during setup; the page it started is taken next and
        // built as the debug activity.
        assertTrue(forward.get().isFinishing)
        val debugPage = Robolectric.buildActivity(DebugActivity::class.java, TestApp.nextStarted()).setup()
        debugPage.get().findViewById<EditText>(com.velvatra.h5container.R.id.h5_debug_url).setText("http://127.0.0.1:9/h5/page")
        debugPage.get().findViewById<View>(com.velvatra.h5container.R.id.h5_debug_open).performClick()
        val web = TestApp.nextStarted()!!
        assertEquals(H5Activity::class.java.name, web.component?.className)
        assertEquals("http://127.0.0.1:9/h5/page", web.getStringExtra("url"))
        debugPage.pause().stop().destroy()
        forward.pause().stop().destroy()
        menu.pause().stop().destroy()
    }
}
