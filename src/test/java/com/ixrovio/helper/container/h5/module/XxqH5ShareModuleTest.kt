/*
 * Opens XxqH5Activity on a BackendStub page and sends it a share_openSharePicker bridge event with
 * a title, link and description. Once a SharePanel fragment has a view, its item list is laid out
 * by hand and the last item is clicked, which must put the page url as the clipboard's first item.
 * The controller is kept so the After method can pause, stop and destroy the activity.
 */
package com.ixrovio.helper.container.h5.module

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.helper.container.h5.H5Helper
import com.ixrovio.helper.container.h5.XxqH5Activity
import com.ixrovio.helper.container.init.TestApp
import com.velvatra.android.h5container.core.H5Event
import com.velvatra.commonlib.utils.CommonModule
import com.velvatra.share.R
import com.velvatra.share.share.SharePanel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

/** The page's share event opens the share panel; its copy item puts the shared link on the clipboard. */
@RunWith(RobolectricTestRunner::class)
class XxqH5ShareModuleTest {

    /**
     * Null until the test builds the page; close() then does nothing.
     */
    private var screen: ActivityController<XxqH5Activity>? = null

    @After
    fun close() {
        screen?.pause()?.stop()?.destroy()
    }

    @Test
    fun shareEventOpensThePanelAndCopiesTheLink() {
        val app = TestApp.start()
        CommonModule.init(app, false)
        H5Helper.init(app)
        val url = "${BackendStub.start()}h5/anchor-activity"
        val page = Robolectric.buildActivity(XxqH5Activity::class.java, Intent().putExtra("url", url)).setup().also { screen = it }.get()
        val event = H5Event.toH5Event("""{"action":"share_openSharePicker","params":{"title":"活动","link":"$url","desc":"来看看"}}""")

        // The test requires sendEvent to return true for this event.
        assertTrue(page.h5ActivityDelegate.bridgeContext.sendEvent(event))
        assertTrue(TestApp.waitUntil { page.supportFragmentManager.fragments.any { it is SharePanel && it.view != null } })
        val items = page.supportFragmentManager.fragments.first { it is SharePanel }.requireView().findViewById<RecyclerView>(R.id.list_threepart)
        // Without measure and layout the RecyclerView has no child views to click; 1080 by 400 is
        // the area it is given.
        items.measure(0, 0)
        items.layout(0, 0, 1080, 400)
        // The test relies on the copy-link item being the last child laid out.
        items.getChildAt(items.childCount - 1).performClick()

        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(url, clipboard.primaryClip?.getItemAt(0)?.text?.toString())
    }
}
