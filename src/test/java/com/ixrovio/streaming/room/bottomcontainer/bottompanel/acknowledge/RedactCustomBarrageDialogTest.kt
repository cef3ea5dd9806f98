package com.ixrovio.streaming.room.bottomcontainer.bottompanel.acknowledge

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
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
}
