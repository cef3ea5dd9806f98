/*
 * Initializes Doric, passes the registry to XxqDoricLibrary and calls the common bridge's
 * disposeNetErrorCode with a code and a message, as a script would. The toast's whole view tree is
 * searched for that message, since its text may sit in any nested TextView.
 */
package com.ixrovio.helper.container.doric

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.github.pengfeizhou.jscore.JSObject
import com.github.pengfeizhou.jscore.JSString
import com.ixrovio.doric.plugin.XxqCommonPlugin
import com.ixrovio.helper.container.init.TestApp
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import pub.doric.Doric
import pub.doric.DoricContext
import pub.doric.DoricRegistry

/** The helper's Doric library registers its bridges; a script's report of a failed call shows the server's message. */
@RunWith(RobolectricTestRunner::class)
class XxqDoricLibraryTest {

    /**
     * Collects the text of every TextView in a view tree, depth first; null or any other view adds
     * nothing.
     */
    private fun texts(view: View?): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun scriptNetErrorShowsTheServerMessage() {
        val app = TestApp.start()
        Doric.init(app)
        XxqDoricLibrary().a(DoricRegistry.getInstance())
        val argument = JSObject()
        argument.put("code", JSString("8100"))
        // This message is what the toast must show; the code goes in as a string.
        argument.put("msg", JSString("网络开小差了"))

        DoricContext(app, "", "HelperPage", null).callNative(XxqCommonPlugin.XXQ_COMMON_BRIDGE, "disposeNetErrorCode", argument)
        // The toast may appear after callNative returns, so the test polls for it.
        assertTrue(TestApp.waitUntil { ShadowToast.getLatestToast() != null })
        assertTrue(texts(ShadowToast.getLatestToast().view).contains("网络开小差了"))
    }
}
