/*
 * Registers a probe plugin and a loader for the dialog's bundle, shows the dialog in a bare
 * activity, gets the probe from the dialog panel's context, then dismisses the dialog and checks
 * that the probe was torn down.
 */
package com.ixrovio.live.liveroom.activitycontainer.activitydialog.annual

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.ixrovio.live.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pub.doric.DoricContext
import pub.doric.DoricPanel
import pub.doric.DoricRegistry
import pub.doric.async.AsyncResult
import pub.doric.extension.bridge.DoricPlugin
import pub.doric.loader.DoricJSLoaderManager
import pub.doric.loader.IDoricJSLoader
import pub.doric.plugin.DoricJavaPlugin

/** The treasure-box prize dialog: closing it tears down the script context of its panel. */
@RunWith(RobolectricTestRunner::class)
class DoricActivityDialogTest {

    /**
     * The name given here is the key the test uses later to get this plugin from the panel's
     * context.
     */
    @DoricPlugin(name = "prizeDialogProbe")
    class Probe(context: DoricContext) : DoricJavaPlugin(context) {
        var tornDown = false
        override fun onTearDown() {
            tornDown = true
        }
    }

    @Test
    fun closingTheDialogTearsDownItsPanel() {
        // The registration must happen before the dialog is shown, so the panel's context can
        // supply the probe.
        DoricRegistry.getInstance().a(Probe::class.java)
        // This loader's a claims only the prize bundle's source, and its b hands back a fixed
        // one-class script that is already resolved.
        DoricJSLoaderManager.a().a(object : IDoricJSLoader {
            override fun a(source: String): Boolean = source == "bundle://Live_TreasureBoxPrize"
            override fun b(source: String): AsyncResult<String> = AsyncResult("Entry(class TreasureBoxPrize {})")
        })
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        try {
            val dialog = DoricActivityDialog.newInstance("{}")
            dialog.showIfNotSaved(controller.get().supportFragmentManager, "prize")
            // Idling runs the pending fragment commit, so the dialog's view and panel exist before
            // requireView.
            shadowOf(Looper.getMainLooper()).idle()
            val probe = dialog.requireView().findViewById<DoricPanel>(R.id.doricPanel).doricContext.obtainPlugin("prizeDialogProbe") as Probe

            // Dismissal is queued, and the idle that follows runs it so teardown happens before
            // the assert.
            dialog.dismissAllowingStateLoss()
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(probe.tornDown)
        } finally {
            // Destroying the activity in finally still happens when an assert fails.
            controller.destroy()
        }
    }
}
