package com.ixrovio.streaming.room.bottomcontainer.bottompanel.acknowledge

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.FragmentActivity
import com.google.gson.JsonObject
import com.ixrovio.backendstub.BackendState
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.streaming.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** S14: the host writes a custom auto barrage with its interval; saving stores it for the host and hands it back. */
@RunWith(RobolectricTestRunner::class)
class RedactCustomBarrageDialogTest {

    @Test
    fun savedCustomBarrageIsStoredAndReturnedWithItsInterval() {
        TestApp.startOnStandIn()
        val host = BackendStub.state.newUser("host", null)
        BackendStub.state.login(host, null)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val saved = ArrayList<BarrageInfo>()
        val dialog = RedactCustomBarrageDialog.newInstance(null) { saved.add(it) }
        dialog.show(activity.supportFragmentManager, "redact")
        shadowOf(Looper.getMainLooper()).idle()

        dialog.requireView().findViewById<EditText>(R.id.edtCustomBarrageDesc).setText("Welcome in")
        dialog.requireView().findViewById<EditText>(R.id.edtCustomInterval).setText("10")
        dialog.requireView().findViewById<View>(R.id.tvRightView).performClick()
        TestApp.waitUntil { saved.isNotEmpty() }

        assertEquals("Welcome in", saved.single().content)
        assertEquals(600, saved.single().intervalTime)
        val stored = BackendStub.state.dispatch("GET", "anchor/barrage/content/list", mapOf("type" to "${BarrageType.CUSTOM.type}"),
            com.google.gson.JsonObject(), emptyMap()) as Map<*, *>
        assertEquals(listOf("Welcome in" to 600), (stored["list"] as List<*>).map { (it as Map<*, *>)["content"] to it["intervalTime"] })
    }

    /** S14: gift thanks on and no message chosen: the log (BarrageRecordDialog) thanks with the message the 答谢弹幕 page shows; then with the one chosen. */
    @Test
    fun giftThanksLogUsesTheShownThankYouMessage() {
        TestApp.startOnStandIn()
        val state = BackendStub.state
        val host = state.newUser("host", null)
        val fan = state.newUser("fan", null)
        fun post(path: String, u: BackendState.User, body: JsonObject.() -> Unit) =
            state.dispatch("POST", path, emptyMap(), JsonObject().apply(body), mapOf("X-AccessToken" to state.login(u, null)))
        post("anchor/barrage/save", host) { addProperty("type", 1); addProperty("content", "Thanks A") }
        val chosen = post("anchor/barrage/save", host) { addProperty("type", 1); addProperty("content", "Thanks B") } as Map<*, *>
        post("anchor/barrage/config/save", host) { addProperty("thanksGiftStatus", true); addProperty("thanksContentId", 0); addProperty("giftThreshold", 1) }
        post("trade/reward/gift", fan) { addProperty("giftId", 1); addProperty("receiveUid", host.uid) }
        state.login(host, null)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = BarrageRecordDialog().also { it.show(activity.supportFragmentManager, "record") }
        shadowOf(Looper.getMainLooper()).idle()
        val adapter = dialog.requireView().findViewById<RecyclerView>(R.id.rvBarrageRecord).adapter as BarrageRecordAdapter
        TestApp.waitUntil { adapter.data.isNotEmpty() }
        assertEquals(listOf("Thanks A fan Rosex1"), adapter.data.map { it.barrageContent })
        // choosing a message (AcknowledgeBarrageDialog) sends its id alone: the gift thanks stay on, with it
        post("anchor/barrage/config/save", host) { addProperty("thanksContentId", chosen["id"] as Int) }
        post("trade/reward/gift", fan) { addProperty("giftId", 1); addProperty("receiveUid", host.uid) }
        val log = post("anchor/barrage/log", host) {} as Map<*, *>
        assertEquals("Thanks B fan Rosex1", ((log["list"] as List<*>).first() as Map<*, *>)["barrageContent"])
    }
}
