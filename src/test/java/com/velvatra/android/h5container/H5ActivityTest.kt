package com.velvatra.android.h5container

import android.content.Intent
import android.os.Looper
import android.webkit.JsPromptResult
import android.webkit.JsResult
import com.ixrovio.helper.container.init.YppRouterInit
import com.velvatra.android.h5container.common.H5Constant
import com.velvatra.android.h5container.widget.H5WebView
import com.velvatra.commonlib.utils.CommonModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.net.URLEncoder

/** A web page opens its URL in a WebView of the pool, which gets it back emptied when the page closes; a bridge call is answered. */
@RunWith(RobolectricTestRunner::class)
class H5ActivityTest {

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        YppRouterInit().init(app)
        CommonModule.init(app, false)
        H5Manager.init(app, H5Manager.Builder())
    }

    private fun open(url: String): ActivityController<H5Activity> {
        val app = RuntimeEnvironment.getApplication()
        return Robolectric.buildActivity(H5Activity::class.java, Intent(app, H5Activity::class.java).putExtra("url", url)).setup()
    }

    private fun webViewOf(activity: H5Activity): H5WebView =
        activity.h5ActivityDelegate.bridgeContext.h5Context.webView

    @Test
    fun pageLoadsItsUrlInAPooledWebViewThatGoesBackEmptied() {
        val first = open("http://127.0.0.1/h5/first")
        val webView = webViewOf(first.get())
        assertEquals("http://127.0.0.1/h5/first", shadowOf(webView).lastLoadedUrl)

        // Closing the page hands the view back to the pool, detached and emptied for the next page.
        first.pause().stop().destroy()
        assertNull(webView.parent)
        assertEquals("", shadowOf(webView).lastLoadedUrl)
        val second = webViewOf(open("http://127.0.0.1/h5/second").get())
        assertEquals("http://127.0.0.1/h5/second", shadowOf(second).lastLoadedUrl)
    }

    @Test
    fun bridgeCallFromThePageIsAnsweredToItsCallback() {
        val webView = webViewOf(open("http://127.0.0.1/h5/page").get())
        val message = """{"action":"device_getDeviceInfo","callbackId":"cb_7","params":{}}"""
        val handled = shadowOf(webView).webChromeClient.onJsPrompt(webView, webView.url,
            H5Constant.BRIDGE_URL_PREFIX + URLEncoder.encode(message, "UTF-8"), "", JsPromptResult(JsResult.ResultReceiver { }))
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(handled)
        val answer = shadowOf(webView).lastEvaluatedJavascript
        assertTrue(answer, answer.contains("callbackToWeb") && answer.contains("cb_7") && answer.contains("Android"))
    }

    @Test
    fun loadingArgsWithANonNumericRateKeepTheDefaultLoading() {
        val url = "http://127.0.0.1/h5/page?_loadingArgs_=rate%3Dfast"
        val page = open(url).get()

        // The page still sets up and loads its URL, with the default weight (the default loading view).
        assertEquals(1.0f, page.h5ActivityDelegate.bridgeContext.h5Context.viewPage.progressWeight, 0f)
        assertEquals(url, shadowOf(webViewOf(page)).lastLoadedUrl)
    }

    @Test
    fun recreatedPageStillReachesItsBridge() {
        val page = open("http://127.0.0.1/h5/page").recreate()

        // The restored fragment is picked up again, so the page's bridge is still reachable.
        assertNotNull(page.get().h5ActivityDelegate.bridgeContext)
    }
}
