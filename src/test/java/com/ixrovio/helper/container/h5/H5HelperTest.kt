/*
 * Builds an H5Context and H5PluginManager on a plain FragmentActivity after H5Helper.init, then
 * hands a parsed H5Event to every plugin the manager lists for its action. The remindDialog test
 * checks that the activity finishes; the version-name test captures the bridge result with an
 * overriding H5BridgeContext and compares its version field with the package's versionName.
 */
package com.ixrovio.helper.container.h5

import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.ixrovio.helper.container.h5.plugin.XxqJumpPlugin
import com.ixrovio.helper.container.init.YppRouterInit
import com.velvatra.android.h5container.core.H5Context
import com.velvatra.android.h5container.core.H5Event
import com.velvatra.android.h5container.core.H5PluginManager
import com.velvatra.android.h5container.web.H5BridgeContext
import com.velvatra.commonlib.utils.CommonModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** After H5Helper.init each page gets the helper bridge plugins; a remindDialog event closes the page, a version-name event answers the app's version name. */
@RunWith(RobolectricTestRunner::class)
class H5HelperTest {

    @Test
    fun remindDialogFromThePageClosesIt() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val app = RuntimeEnvironment.getApplication()
        YppRouterInit().init(app)
        H5Helper.init(app)
        val context = H5Context(activity, XxqH5ViewPage(false, true))
        val manager = H5PluginManager(context)
        // The action field of this bridge message is what selects the plugins to run.
        val event = H5Event.toH5Event("""{"action":"remindDialog","params":{}}""")!!
        // A null plugin list fails here, so the test also proves some plugin handles the action
        // after init.
        manager.getEventPlugins(event.action)!!.forEach { it.handleEvent(H5BridgeContext(context, manager), event) }
        assertTrue(activity.isFinishing)
    }

    @Test
    fun versionNameEventAnswersTheAppsVersionName() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val app = RuntimeEnvironment.getApplication()
        YppRouterInit().init(app)
        CommonModule.init(app, false)
        H5Helper.init(app)
        val context = H5Context(activity, XxqH5ViewPage(false, true))
        val manager = H5PluginManager(context)
        var answer: Any? = null
        // Overriding sendBridgeResult captures whatever a plugin answers for the check below.
        val bridge = object : H5BridgeContext(context, manager) {
            override fun sendBridgeResult(event: H5Event?, result: Any?) {
                answer = result
            }
        }
        val event = H5Event.toH5Event("""{"action":"yrlive_versionname","params":{}}""")!!
        manager.getEventPlugins(event.action)!!.forEach { it.handleEvent(bridge, event) }
        // The answer must be a fastjson JSONObject whose version equals the versionName from
        // PackageManager.
        assertEquals(app.packageManager.getPackageInfo(app.packageName, 0).versionName, (answer as JSONObject).getString("version"))
    }
}
