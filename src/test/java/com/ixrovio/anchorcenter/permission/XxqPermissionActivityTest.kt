/*
 * Starts the app with the common module and H5 helper initialised, then grants only the camera
 * permission through Robolectric's shadow application. It then opens the permission page. The
 * camera row's status must read 已开启, and the ungranted audio row must read 去设置. Clicking the
 * camera row's rule link must start XxqH5Activity. That intent builds the web activity, and the
 * test waits until TestApp reports the camera help page's address as loaded.
 */
package com.ixrovio.anchorcenter.permission

import android.Manifest
import android.widget.TextView
import com.ixrovio.anchorcenter.R
import com.ixrovio.helper.container.h5.H5Helper
import com.ixrovio.helper.container.h5.XxqH5Activity
import com.ixrovio.helper.container.init.TestApp
import com.velvatra.commonlib.utils.CommonModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Each permission shows whether it is granted, and its help link opens its help page in the web page. */
@RunWith(RobolectricTestRunner::class)
class XxqPermissionActivityTest {

    @Test
    fun showsGrantedStatesAndOpensTheHelpPage() {
        val app = TestApp.start()
        CommonModule.init(app, false)
        H5Helper.init(app)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val page = Robolectric.buildActivity(XxqPermissionActivity::class.java).setup().get()
        val camera = page.findViewById<XxqPermissionItemView>(R.id.permissionCamera)
        val audio = page.findViewById<XxqPermissionItemView>(R.id.permissionAudio)
        assertEquals("已开启", camera.findViewById<TextView>(R.id.permissionStatus).text.toString())
        assertEquals("去设置", audio.findViewById<TextView>(R.id.permissionStatus).text.toString())

        camera.findViewById<TextView>(R.id.permissionRule).performClick()
        val help = TestApp.nextStarted()!!
        assertEquals(XxqH5Activity::class.java.name, help.component?.className)
        val web = Robolectric.buildActivity(XxqH5Activity::class.java, help).setup().get()
        assertTrue(TestApp.waitUntil { TestApp.loadedUrl(web) == "https://web.app.example/pandora/1905" })
    }
}
