/*
 * Drives the capture activity under Robolectric. One case fakes a finished load and a fixed
 * WebView size, clicks save, and checks the single file in the screenshot folder by its decoded
 * size. The other case omits share data, clicks share and reads the toast. Two recursive helpers
 * search the view tree, one for the WebView and one for toast text.
 */
package com.velvatra.android.h5container.plugin.page

import android.Manifest
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Looper
import android.view.View
import android.webkit.WebView
import com.ixrovio.helper.container.init.TestApp
import com.velvatra.android.h5container.H5Manager
import com.velvatra.commonlib.utils.CommonModule
import com.velvatra.h5container.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The capture page opened by page_openActivityDialog saves a picture of its web page at the page's size; sharing needs the page's share data. */
@RunWith(RobolectricTestRunner::class)
class WebViewCatptureActivityTest {

    @Test
    fun saveWritesAPictureOfThePage() {
        val app = TestApp.start()
        CommonModule.init(app, false)
        H5Manager.init(app, H5Manager.Builder())
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // This intent carries shareData, an empty JSON object; the share case below leaves it out.
        val intent = Intent(app, WebViewCatptureActivity::class.java).putExtra("url", "http://127.0.0.1/h5/card").putExtra("shareData", "{}")
        val controller = Robolectric.buildActivity(WebViewCatptureActivity::class.java, intent).setup().visible()
        val activity = controller.get()
        val decor = activity.window.decorView
        val webView = findWebView(decor)!!
        // The page finishes loading (the WebView's client hears it as from a loaded page) and the WebView gets a phone screen's
        // size: Robolectric's WebView ignores layout (its provider takes no frame), so its bounds are set as layout would.
        shadowOf(webView).webViewClient.onPageFinished(webView, webView.url)
        shadowOf(Looper.getMainLooper()).idle()
        webView.right = 720
        webView.bottom = 1232

        activity.findViewById<View>(R.id.saveQRCode)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The folder sits under the external files dir, or the internal one when that is null.
        // listFiles gives null for a missing folder, and orEmpty makes that an empty array, so the
        // count reads 0 instead of throwing.
        val shots = File(activity.getExternalFilesDir(null) ?: activity.filesDir, "screenshot").listFiles().orEmpty()
        assertEquals(1, shots.size)
        // inJustDecodeBounds makes decodeFile read only the header and fill outWidth and
        // outHeight, which must equal the 720 by 1232 bounds set above.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(shots[0].path, bounds)
        assertEquals(720, bounds.outWidth)
        assertEquals(1232, bounds.outHeight)
        controller.pause().stop().destroy()
    }

    @Test
    fun shareWithoutShareDataIsRefused() {
        val app = TestApp.start()
        CommonModule.init(app, false)
        H5Manager.init(app, H5Manager.Builder())
        val intent = Intent(app, WebViewCatptureActivity::class.java).putExtra("url", "http://127.0.0.1/h5/card")
        val controller = Robolectric.buildActivity(WebViewCatptureActivity::class.java, intent).setup()

        controller.get().findViewById<View>(R.id.shareQRCode)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // With no toast the view is null and texts gives an empty list, so the check fails. Blank
        // texts are dropped, so exactly one message must remain.
        assertEquals(listOf("分享失败，参数错误"), texts(ShadowToast.getLatestToast()?.view).filter { it.isNotEmpty() })
        controller.pause().stop().destroy()
    }

    /**
     * Works depth-first in child order: a TextView (a Button too) gives its text, a ViewGroup
     * gives its children's texts, and anything else or null gives nothing.
     */
    private fun texts(view: View?): List<String> = (view as? android.widget.TextView)?.let { listOf(it.text.toString()) }
        ?: (view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } } ?: emptyList()

    private fun findWebView(view: View): WebView? = view as? WebView
        ?: (view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findWebView(g.getChildAt(it)) } }
}
