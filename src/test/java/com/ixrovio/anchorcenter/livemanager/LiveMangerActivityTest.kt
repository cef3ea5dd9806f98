package com.ixrovio.anchorcenter.livemanager

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.google.gson.JsonObject
import com.ixrovio.anchorcenter.R
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.helper.container.init.TestApp
import com.velvatra.commonlib.utils.CommonModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A1: the host's room admins are listed; removing one takes them off the server's list and the page. */
@RunWith(RobolectricTestRunner::class)
class LiveMangerActivityTest {

    @After
    fun signOut() = TestApp.signOut()

    @Test
    fun listsTheAdminsAndRemovesOne() {
        BackendStub.start()
        CommonModule.init(TestApp.start(), false)
        val state = BackendStub.state
        val admin = state.newUser("roomadmin", null)
        val token = state.login(state.newUser("anchor-a1", null), null)
        val asHost = mapOf("x-accesstoken" to token)
        TestApp.signIn(token)
        state.dispatch("POST", "live/command/admin/add", emptyMap(), JsonObject().apply { addProperty("userId", admin.uid) }, asHost)

        val page = Robolectric.buildActivity(LiveMangerActivity::class.java).setup().visible().get()
        val list = page.findViewById<RecyclerView>(R.id.rlvLiveManager)
        val adapter = list.adapter as BaseQuickAdapter<*, *>
        assertTrue(TestApp.waitUntil { adapter.data.size == 1 })
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        list.getChildAt(0).findViewById<View>(R.id.tvRelieve).performClick()

        assertTrue(TestApp.waitUntil { adapter.data.isEmpty() })
        assertEquals(emptyList<Any>(), state.dispatch("POST", "live/command/anchor/admin/list", emptyMap(), JsonObject(), asHost))
    }
}
