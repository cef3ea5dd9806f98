/*
 * Each case initialises Doric, builds a context for a HomePage script and calls the badgeManager
 * plugin with a tagId of homeTab. It then reads the settled promise by the id that callNative
 * returned.
 */
package com.velvatra.doric.common

import com.github.pengfeizhou.jscore.JSObject
import com.github.pengfeizhou.jscore.JSString
import com.ixrovio.helper.container.init.DoricInit
import com.ixrovio.helper.container.init.TestApp
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pub.doric.DoricContext

/** A script asks the common library's badge plugin for a tag's red dot, which shows none while no badge is due. */
@RunWith(RobolectricTestRunner::class)
class DoricBadgeManagerTest {

    @Test
    fun scriptGetsTheRedDotOfItsTag() {
        val app = TestApp.start()
        DoricInit().init(app)
        val page = DoricContext(app, "", "HomePage", null)
        val argument = JSObject().apply { put("tagId", JSString("homeTab")) }

        val answer = page.getSettled(page.callNative("badgeManager", "getBadgeInfo", argument))
        // single() requires the promise to carry exactly one value, a JSONObject with the tag and
        // its show flag.
        val info = answer.values.single().value as JSONObject
        assertEquals(listOf("homeTab", false), listOf(info.getString("tagId"), info.getBoolean("isShow")))
    }

    @Test
    fun hidingABadgeAnswersTheScript() {
        val app = TestApp.start()
        DoricInit().init(app)
        val page = DoricContext(app, "", "HomePage", null)
        val argument = JSObject().apply { put("tagId", JSString("homeTab")) }

        val answer = page.getSettled(page.callNative("badgeManager", "hiddenBadge", argument))
        // getSettled gives null for an unsettled promise, so both an unsettled call and a failed
        // call fail here.
        assertTrue("promise settled", answer != null && answer.success)
    }
}
