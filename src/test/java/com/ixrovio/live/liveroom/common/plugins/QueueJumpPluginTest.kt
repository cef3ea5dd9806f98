/*
 * Loads a play-with page in H5Activity and delivers the queue-jump bridge message the way page
 * script would: through the web chrome client's prompt hook, as the bridge prefix plus the
 * URL-encoded JSON. Once the jump dialog has a view, the test reads its title, checks that the
 * confirm button sits below the title and clicks confirm. It then waits for JavaScript evaluated
 * on the web view that names callback cb_9. Teardown and sign-out run before the assertions, so a
 * failing check still leaves the app signed out.
 */
package com.ixrovio.live.liveroom.common.plugins

import android.content.Intent
import android.view.View
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.widget.TextView
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.live.LiveModule
import com.ixrovio.live.LiveTestRoom
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.pendantcontainer.playwith.QueueJumpingDialog
import com.velvatra.android.h5container.H5Activity
import com.velvatra.android.h5container.H5Manager
import com.velvatra.android.h5container.common.H5Constant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URLEncoder

/** The live module's H5 plugins serve a play-with page: its queue-jump call shows the jump card (its parts one under another), and confirming answers "ok" to the page. */
@RunWith(RobolectricTestRunner::class)
class QueueJumpPluginTest {

    @Test
    fun jumpCardConfirmAnswersThePage() {
        LiveTestRoom()
        val app = TestApp.start()
        H5Manager.init(app, H5Manager.Builder())
        LiveModule.initModules()
        val page = Robolectric.buildActivity(H5Activity::class.java, Intent(app, H5Activity::class.java).putExtra("url", "http://127.0.0.1/h5/playwith")).setup()
        val webView = page.get().h5ActivityDelegate.bridgeContext.h5Context.webView
        // The title asserted below is built from queueIndex 3 and waitTime 12, and callbackId cb_9
        // is the id the answer must carry.
        val message = """{"action":"yrlive_showJumpQueueAlert","callbackId":"cb_9","params":{"jumpQueueType":1,"queueIndex":3,"waitTime":12,"giftNum":2,"giftPrice":10,"giftName":"Rose","giftImageUrl":"http://127.0.0.1/h5/gift/1.png"}}"""
        // The prompt's default value is empty, and the result receiver ignores whatever it is
        // handed.
        shadowOf(webView).webChromeClient.onJsPrompt(webView, webView.url,
            H5Constant.BRIDGE_URL_PREFIX + URLEncoder.encode(message, "UTF-8"), "", JsPromptResult(JsResult.ResultReceiver { }))
        // Waits for the view as well as the fragment, because the next line reads the card through
        // requireView.
        TestApp.waitUntil { page.get().supportFragmentManager.fragments.any { it is QueueJumpingDialog && it.view != null } }
        val card = page.get().supportFragmentManager.fragments.filterIsInstance<QueueJumpingDialog>().single().requireView()
        val title = card.findViewById<TextView>(R.id.tv_title).text.toString()
        // The card's parts stand one under another: the confirm button below the title, not drawn over it.
        val buttonBelowTitle = card.findViewById<View>(R.id.btn_sure).top >= card.findViewById<View>(R.id.tv_title).bottom
        card.findViewById<View>(R.id.btn_sure).performClick()
        // lastEvaluatedJavascript holds only the latest script run on the web view, so the wait is
        // for one that carries this callback's id.
        TestApp.waitUntil { shadowOf(webView).lastEvaluatedJavascript?.contains("cb_9") == true }
        val answer = shadowOf(webView).lastEvaluatedJavascript
        page.pause().stop().destroy()
        TestApp.signOut()

        assertEquals("排在第 3 位，预计等待 12 分钟", title)
        assertTrue(buttonBelowTitle)
        assertTrue(answer, answer.contains("cb_9") && answer.contains("ok"))
    }
}
