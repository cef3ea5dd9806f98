/*
 * Checks that the room notice pop-up fills its title and content from the notice the backend stub
 * holds for the current room. Each test signs a host in, creates a room, posts a notice to
 * live/notice/<liveRoomId> and stores the room in HelperRepository before building the pop-up. The
 * texts are then awaited before being asserted.
 */
package com.ixrovio.streaming.room.container.headercontainer.toppanel.view

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.streaming.data.bean.StreamRoomInfo
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.streaming.R
import com.ixrovio.streaming.common.utils.data.HelperRepository
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The notice pop-up of the host's room shows the room's notice from the backend. */
@RunWith(RobolectricTestRunner::class)
class NoticePopupwindowTest {

    @Test
    fun popupShowsTheRoomNotice() {
        TestApp.startOnStandIn()
        val state = BackendStub.state
        state.login(state.newUser("host", null), null)
        // The create call answers with a map; its liveRoomId entry names the notice path below.
        val room = state.dispatch("POST", "live/v2/room/create", emptyMap(),
            JsonParser.parseString("""{"title":"t","liveType":0,"categoryId":1}""").asJsonObject, emptyMap()) as Map<*, *>
        state.dispatch("POST", "live/notice/${room["liveRoomId"]}", emptyMap(),
            JsonParser.parseString("""{"title":"Rules","notice":"Be kind"}""").asJsonObject, emptyMap())
        // Round-tripping the stub's map through Gson turns it into a StreamRoomInfo, so the
        // repository holds this room by the time the pop-up is constructed.
        HelperRepository.getInstance().setRoomInfo(Gson().fromJson(Gson().toJson(room), StreamRoomInfo::class.java))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        val popup = NoticePopupwindow(activity, 0f)
        val content = popup.findViewById<TextView>(R.id.tvNoticeContent)
        // The wait is on the content, which only matches once the notice has been applied; after
        // that both texts are checked.
        TestApp.waitUntil { content.text == "Be kind" }
        assertEquals("Rules", popup.findViewById<TextView>(R.id.tvNoticeTitle).text.toString())
        assertEquals("Be kind", content.text.toString())
    }

    @Test
    fun untitledNoticeStillShowsItsContent() {
        TestApp.startOnStandIn()
        val state = BackendStub.state
        state.login(state.newUser("host", null), null)
        val room = state.dispatch("POST", "live/v2/room/create", emptyMap(),
            JsonParser.parseString("""{"title":"t","liveType":0,"categoryId":1}""").asJsonObject, emptyMap()) as Map<*, *>
        // The notice is posted with no title field, so the pop-up has to use its placeholder
        // title.
        state.dispatch("POST", "live/notice/${room["liveRoomId"]}", emptyMap(),
            JsonParser.parseString("""{"notice":"Be kind"}""").asJsonObject, emptyMap())
        HelperRepository.getInstance().setRoomInfo(Gson().fromJson(Gson().toJson(room), StreamRoomInfo::class.java))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        val popup = NoticePopupwindow(activity, 0f)
        val title = popup.findViewById<TextView>(R.id.tvNoticeTitle)
        // The wait is on the placeholder title text. The content must still be the posted text.
        TestApp.waitUntil { title.text == "暂无标题" }
        assertEquals("Be kind", popup.findViewById<TextView>(R.id.tvNoticeContent).text.toString())
    }
}
