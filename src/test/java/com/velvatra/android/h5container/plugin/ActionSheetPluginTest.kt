/*
 * Starts the app, sets up the common module and H5Manager, and opens H5Activity on a loopback URL.
 * Each test hands the WebView's chrome client a prompt made of the bridge prefix and a URL-encoded
 * ui_showActionSheet message. It then waits for a BottomMenuDialog with a view and reads its child
 * TextViews in order. Tapping the second button must evaluate JavaScript naming the callback with
 * clickResult 1 and close the sheet. The activity is torn down in finally, so a failed assertion
 * still releases it.
 */
package com.velvatra.android.h5container.plugin

import android.content.Intent
import android.view.ViewGroup
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.widget.TextView
import com.ixrovio.helper.container.init.TestApp
import com.velvatra.android.h5container.H5Activity
import com.velvatra.android.h5container.H5Manager
import com.velvatra.android.h5container.common.H5Constant
import com.velvatra.android.h5container.dialog.BottomMenuDialog
import com.velvatra.commonlib.utils.CommonModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URLEncoder

/** A page's action sheet lists its title, its buttons and the cancel row; a tapped button answers its index and closes the sheet. */
@RunWith(RobolectricTestRunner::class)
class ActionSheetPluginTest {

    @Test
    fun tappedButtonAnswersItsIndex() {
        val app = TestApp.start()
        CommonModule.init(app, false)
        H5Manager.init(app, H5Manager.Builder())
        val page = Robolectric.buildActivity(H5Activity::class.java, Intent(app, H5Activity::class.java).putExtra("url", "http://127.0.0.1/h5/sheet")).setup()
        try {
            val webView = page.get().h5ActivityDelegate.bridgeContext.h5Context.webView
            // buttonList is itself a JSON string inside params, so its quotes are escaped; it
            // decodes to the two buttons Camera and Album.
            val message = """{"action":"ui_showActionSheet","callbackId":"cb_3","params":{"title":"Photo","buttonList":"[\"Camera\",\"Album\"]"}}"""
            shadowOf(webView).webChromeClient.onJsPrompt(webView, webView.url,
                H5Constant.BRIDGE_URL_PREFIX + URLEncoder.encode(message, "UTF-8"), "", JsPromptResult(JsResult.ResultReceiver { }))
            val sheets = { page.get().supportFragmentManager.fragments.filterIsInstance<BottomMenuDialog>() }
            assertTrue(TestApp.waitUntil { sheets().any { it.view != null } })
            val rows = sheets().single().requireView() as ViewGroup
            // Rows are read in child order: the title first, then the buttons, then the cancel row
            // last.
            val texts = (0 until rows.childCount).map { rows.getChildAt(it) as TextView }
            assertEquals(listOf("Photo", "Camera", "Album", "取消"), texts.map { it.text.toString() })

            // Row 2 is Album, which is button index 1 once the title row is left out, so the
            // answer must carry clickResult 1.
            texts[2].performClick()
            assertTrue(TestApp.waitUntil { shadowOf(webView).lastEvaluatedJavascript?.contains("cb_3") == true })
            val answer = shadowOf(webView).lastEvaluatedJavascript
            // The pattern includes a backslash before the quote because the result appears inside
            // a JavaScript string with its quotes escaped.
            assertTrue(answer, answer.contains("""clickResult\":1""") && TestApp.waitUntil { sheets().isEmpty() })
        } finally {
            page.pause().stop().destroy()
        }
    }

    @Test
    fun sheetWithoutButtonListShowsOnlyTheCancelRow() {
        val app = TestApp.start()
        CommonModule.init(app, false)
        H5Manager.init(app, H5Manager.Builder())
        val page = Robolectric.buildActivity(H5Activity::class.java, Intent(app, H5Activity::class.java).putExtra("url", "http://127.0.0.1/h5/sheet")).setup()
        try {
            val webView = page.get().h5ActivityDelegate.bridgeContext.h5Context.webView
            val message = """{"action":"ui_showActionSheet","callbackId":"cb_4","params":{"title":"Photo"}}"""
            shadowOf(webView).webChromeClient.onJsPrompt(webView, webView.url,
                H5Constant.BRIDGE_URL_PREFIX + URLEncoder.encode(message, "UTF-8"), "", JsPromptResult(JsResult.ResultReceiver { }))
            val sheets = { page.get().supportFragmentManager.fragments.filterIsInstance<BottomMenuDialog>() }
            assertTrue(TestApp.waitUntil { sheets().any { it.view != null } })
            val rows = sheets().single().requireView() as ViewGroup
            val texts = (0 until rows.childCount).map { rows.getChildAt(it) as TextView }
            // With no buttonList, no button rows are built, so only the title and the cancel row
            // appear.
            assertEquals(listOf("Photo", "取消"), texts.map { it.text.toString() })
        } finally {
            page.pause().stop().destroy()
        }
    }
}
