/*
 * Navigates with ARouter to /webpage/entry/noback with a url and a container height, checks that
 * ScreenTransWebActivity is the activity started, then builds it from the recorded intent. It
 * waits until the sheet's loaded url equals the BackendStub page url, and a back press must finish
 * it.
 */
package com.ixrovio.helper.container.h5

import com.alibaba.android.arouter.launcher.ARouter
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.helper.container.init.TestApp
import com.velvatra.commonlib.utils.CommonModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The bottom web sheet opened by its route loads its url, and back closes it. */
@RunWith(RobolectricTestRunner::class)
class ScreenTransWebActivityTest {

    @Test
    fun sheetLoadsItsUrlAndBackClosesIt() {
        val app = TestApp.start()
        CommonModule.init(app, false)
        H5Helper.init(app)
        // The page path is appended to the base url that BackendStub.start() returns.
        val url = "${BackendStub.start()}h5/game-choice"
        ARouter.getInstance().build("/webpage/entry/noback").withString("url", url).withInt("containerHeight", 400).navigation()
        val opened = TestApp.nextStarted()!!
        assertEquals(ScreenTransWebActivity::class.java.name, opened.component?.className)

        // Building from the recorded intent carries the router's extras into the sheet.
        val sheet = Robolectric.buildActivity(ScreenTransWebActivity::class.java, opened).setup().get()
        assertTrue(TestApp.waitUntil { TestApp.loadedUrl(sheet) == url })
        sheet.onBackPressed()
        assertTrue(sheet.isFinishing)
    }
}
