/*
 * Checks that a real-time click reaches the backend stub's collected events after the app's
 * tracker init. It also uses reflection on DataCenter's private pageStack and pageRef to see how
 * dialogs are pushed and removed. DataCenter is a singleton, so those tests undo their stack and
 * pageRef changes by hand.
 */
package com.velvatra.tracker

import androidx.fragment.app.DialogFragment
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.helper.container.init.TrackerInit
import com.velvatra.tracker.annotation.PageId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Stack

/** After the app's tracker init, a real-time click is uploaded to the collector with its page and params. */
@RunWith(RobolectricTestRunner::class)
class YppTrackerTest {

    @Test
    fun realTimeClickReachesTheCollector() {
        BackendStub.start()
        val app = TestApp.start()
        TrackerInit().init(app)

        YppTracker.trackPage("ElementId-S8LIB", "PageId-S8LIB", mapOf("roomId" to "42"), true)

        val collected = BackendStub.state.collected
        // Each read of collected locks on it while waitUntil polls for the click with this
        // elementId.
        assertTrue(TestApp.waitUntil { synchronized(collected) { collected.any { it.get("elementId")?.asString == "ElementId-S8LIB" } } })
        val click = synchronized(collected) { collected.first { it.get("elementId")?.asString == "ElementId-S8LIB" } }
        assertEquals("PageId-S8LIB", click.get("pageId").asString)
        assertTrue(click.get("args").asString, click.get("args").asString.contains("42"))
    }

    @PageId(name = "PageId-TestDialog")
    class TestDialog : DialogFragment()

    @Suppress("UNCHECKED_CAST")
    private fun pageStack(center: DataCenter): Stack<Any> =
        DataCenter::class.java.getDeclaredField("pageStack").apply { isAccessible = true }.get(center) as Stack<Any>

    @Test
    fun dialogRegisteredBeforeAnyPageResumedIsTracked() {
        val center = DataCenter.getInstance()
        val pageRef = DataCenter::class.java.getDeclaredField("pageRef").apply { isAccessible = true }
        val savedRef = pageRef.get(center)
        // Clearing pageRef makes register run as if no page had resumed yet. The saved value is
        // restored at the end so later users of the singleton find it unchanged.
        pageRef.set(center, null)
        val dialog = TestDialog()

        center.register(dialog)

        val stack = pageStack(center)
        assertSame(dialog, stack.peek())
        stack.remove(dialog)
        pageRef.set(center, savedRef)
    }

    @Test
    fun closingALowerDialogKeepsTheDialogsAboveInOrder() {
        val center = DataCenter.getInstance()
        val lower = TestDialog()
        val middle = TestDialog()
        val top = TestDialog()
        center.register(lower)
        center.register(middle)
        center.register(top)

        // Removing the lowest of three stacked dialogs must leave middle directly below top. The
        // test then removes those two, so the shared stack is left as it was found.
        center.unregister(lower)

        val stack = pageStack(center)
        assertSame(top, stack.peek())
        assertSame(middle, stack[stack.size - 2])
        stack.removeAll(listOf(middle, top))
    }
}
