/*
 * Gives the panel a bundle whose load never finishes, adds it to a window, and reads its private
 * countdown by reflection while detaching and reattaching it. The countdown must be live while
 * attached, disposed once removed, and live again after re-adding.
 */
package com.ixrovio.live.liveroom.activitycontainer.activityparts.view

import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import io.reactivex.disposables.Disposable
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import pub.doric.async.AsyncResult
import pub.doric.loader.DoricJSLoaderManager
import pub.doric.loader.IDoricJSLoader

/** The chest banner's panel: its countdown, running while the bundle loads, stops when the panel leaves the window and goes on when it comes back. */
@RunWith(RobolectricTestRunner::class)
class DoricActivityPanelTest {

    @Test
    fun countdownStopsWhenThePanelIsDetachedBeforeItsBundleLoads() {
        // A bundle that never arrives.
        DoricJSLoaderManager.a().a(object : IDoricJSLoader {
            override fun a(source: String): Boolean = source == "test://Live_PendingChest"
            // An AsyncResult with no result set, so the panel keeps waiting on it.
            override fun b(source: String): AsyncResult<String> = AsyncResult()
        })
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        try {
            val root = FrameLayout(controller.get())
            controller.get().setContentView(root)
            val panel = DoricActivityPanel(controller.get())
            // The countdown time goes in the JSON string and starts the timer even though the
            // bundle has not loaded.
            panel.setupPanel("test://Live_PendingChest", "TreasureBox", """{"countDownTime":5000}""")
            root.addView(panel)
            // The field is read again on each call, because reattaching must install a new
            // Disposable: a disposed one never becomes undisposed.
            val timer = { DoricActivityPanel::class.java.getDeclaredField("timer").apply { isAccessible = true }.get(panel) as Disposable }
            assertFalse(timer().isDisposed)

            root.removeView(panel)
            assertTrue(timer().isDisposed)
            root.addView(panel)
            assertFalse(timer().isDisposed)
            // Removing the panel again disposes its timer before the activity is destroyed.
            root.removeView(panel)
        } finally {
            controller.destroy()
        }
    }
}
