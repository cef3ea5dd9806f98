/*
 * Opens XxqCustomDoricDialog for a component whose script is already in the Doric cache and whose
 * version BackendStub reports, then polls until the page fragment inside the dialog's
 * NavHostFragment holds a DoricPanel with a context. The cache file is named by component key and
 * version to match the stub's componentKey and version entries, and a YPPDoricBundleLoader goes
 * through DoricJSLoaderManager before the dialog opens.
 */
package com.ixrovio.doric.widget

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.doric.R
import com.ixrovio.helper.container.init.YppRouterInit
import com.velvatra.android.doricdownload.utils.FileUtils
import com.velvatra.doric.common.YPPDoricBundleLoader
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pub.doric.DoricContext
import pub.doric.DoricPanel
import pub.doric.loader.DoricJSLoaderManager
import java.io.File

/** A room Doric dialog opens its page host, which loads the dialog's bundle into its panel under the bundle's alias. */
@RunWith(RobolectricTestRunner::class)
class XxqLoadDoricFragmentTest {

    @Test
    fun dialogPageLoadsItsBundleIntoThePanel() {
        val app = RuntimeEnvironment.getApplication()
        YppRouterInit().init(app)
        BackendStub.start()
        val script = "Entry(class GiftPanel {})"
        // The file path is <cache>/room_gift/2, key then version, matching the stub entry on the
        // next line; parent folders are made first so writeText has a directory to write into.
        File(FileUtils.getDoricCachePath(app), "room_gift/2").apply { parentFile!!.mkdirs() }.writeText(script)
        BackendStub.state.doricComponents["room_gift"] = mapOf("componentKey" to "room_gift", "version" to "2")
        DoricJSLoaderManager.a().a(YPPDoricBundleLoader())

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = XxqCustomDoricDialog.newInstance("room_gift", true, "{\"giftId\":3}", DialogLayoutConfig())
        dialog.show(activity.supportFragmentManager, "room_gift")
        var context: DoricContext? = null
        // Each round idles the main looper, looks for the context and sleeps 20 ms; after 100
        // rounds, about two seconds of sleeping, context can still be null and the !! below fails
        // the test.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            // Two levels of child managers: the dialog's holds the NavHostFragment, whose own
            // holds the page; any missing step gives null and the loop tries again.
            val host = dialog.childFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment?
            val page = host?.childFragmentManager?.fragments?.firstOrNull() as XxqLoadDoricFragment?
            context = page?.view?.findViewById<DoricPanel>(R.id.xxqDoricPanel)?.doricContext
            if (context != null) break
            Thread.sleep(20)
        }

        assertEquals(script, context!!.c())
        assertEquals("gift", context.b())
    }
}
