package com.velvatra.debug.menu

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixrovio.helper.container.init.TestApp
import com.velvatra.debug.R
import com.velvatra.debug.menu.request.RequestListActivity
import com.velvatra.debug.online.debug.DebugServiceImpl
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** DB1: the debug menu lists its pages; its request-log row opens the list of the recorded requests. */
@RunWith(RobolectricTestRunner::class)
class DebugMenuActivityTest {

    @Test
    fun requestLogRowOpensTheRecordedRequests() {
        val app = RuntimeEnvironment.getApplication()
        TestApp.start()
        DebugServiceImpl().addRequestData(mapOf("url" to "https://host.example/live/room", "code" to 8000,
                "delay" to 12L, "header" to "", "request" to "{\"id\":1}", "response" to "{}"))

        val menu = Robolectric.buildActivity(DebugMenuActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val rows = menu.findViewById<RecyclerView>(R.id.main_recyclerView)
        rows.measure(0, 0)
        rows.layout(0, 0, 1080, 1920)
        val row = (0 until rows.childCount).map { rows.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.item_text).text == "请求记录" }
        row.performClick()
        // With an interceptor registered, ARouter hands the start back to the main looper from its own thread.
        val opened = TestApp.nextStarted()
        assertEquals(RequestListActivity::class.java.name, opened!!.component?.className)
        val list = Robolectric.buildActivity(RequestListActivity::class.java, opened).setup().get()
        assertEquals(1, list.findViewById<RecyclerView>(R.id.debug_request_recyclerView).adapter?.itemCount)
    }
}
