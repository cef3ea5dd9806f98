package com.ixrovio.anchorcenter.livemanager

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.google.gson.JsonObject
import com.ixrovio.anchorcenter.R
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.helperuser.livemanager.view.LiveAdminItemView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Signs a new host [name] in through the backend stand-in (router and common module set going); the host's request headers. */
fun signInHost(name: String): Map<String, String> {
    return mapOf("x-accesstoken" to TestApp.signInNew(name).uid)
}

/** Waits for the one row of a manager [list], taps its relieve button and waits until the list is empty. */
fun relieveTheOnlyRow(list: RecyclerView) {
    val adapter = list.adapter as BaseQuickAdapter<*, *>
    assertTrue(TestApp.waitUntil { adapter.data.size == 1 })
    list.measure(0, 0)
    list.layout(0, 0, 1080, 1920)
    list.getChildAt(0).findViewById<View>(R.id.tvRelieve).performClick()
    assertTrue(TestApp.waitUntil { adapter.data.isEmpty() })
}

/** The host's room admins are listed; removing one takes them off the server's list and the page. */
@RunWith(RobolectricTestRunner::class)
class LiveMangerActivityTest {

    @After
    fun signOut() = TestApp.signOut()

    @Test
    fun listsTheAdminsAndRemovesOne() {
        val asHost = signInHost("anchor-a1")
        val state = BackendStub.state
        state.dispatch("POST", "live/command/admin/add", emptyMap(), JsonObject().apply { addProperty("userId", state.newUser("roomadmin", null).uid) }, asHost)

        val page = Robolectric.buildActivity(LiveMangerActivity::class.java).setup().visible().get()
        // The admin's gender badge: the stand-in's gender 0 is a woman, as the user card reads it.
        val list = page.findViewById<RecyclerView>(R.id.rlvLiveManager)
        assertTrue(TestApp.waitUntil { list.adapter!!.itemCount == 1 })
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        val gender = list.getChildAt(0).findViewById<LiveAdminItemView>(R.id.liveAdminItem).getGenderView().drawable
        assertEquals(R.drawable.common_gender_female, shadowOf(gender).createdFromResId)
        relieveTheOnlyRow(list)
        assertEquals(emptyList<Any>(), state.dispatch("POST", "live/command/anchor/admin/list", emptyMap(), JsonObject(), asHost))
    }
}
