package com.ixrovio.im.session.viewmodel

import android.content.Intent
import android.view.View
import android.widget.Switch
import android.widget.TextView
import com.google.gson.JsonParser
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.backendstub.Fail
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.helper.container.init.TestApp.waitUntil
import com.ixrovio.im.R
import com.ixrovio.im.session.ChatSettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** I3: blocking a contact from the chat settings stops their messages, and the page shows them blocked; unblocking lets them through again. */
@RunWith(RobolectricTestRunner::class)
class ChatMsgSetViewModelTest {

    /** Sends a message from [fromToken]'s account to [toUid] on the stand-in; null when accepted, else the refusal. */
    private fun sendAs(fromToken: String, toUid: String): String? = try {
        BackendStub.state.dispatch("POST", "msg/message", emptyMap(),
            JsonParser.parseString("""{"toUid":"$toUid","type":"1","content":"hi"}""").asJsonObject,
            mapOf("x-accesstoken" to fromToken))
        null
    } catch (f: Fail) {
        f.msg
    }

    @Test
    fun blockAndUnblockFromChatSettings() {
        TestApp.startOnStandIn()
        val state = BackendStub.state
        val other = state.newUser("other", null)
        val otherToken = state.login(other, null)
        val me = state.newUser("me", null)
        state.login(me, null)
        val viewModel = ChatMsgSetViewModel(RuntimeEnvironment.getApplication())

        viewModel.addBlackList(other.uid, other.accId)
        waitUntil { sendAs(otherToken, me.uid) != null }
        assertEquals("对方已将你拉黑", sendAs(otherToken, me.uid))

        // The settings page shows the contact, the pin and do-not-disturb rows and the block switch on.
        val page = Robolectric.buildActivity(ChatSettingActivity::class.java, Intent().putExtra("uid", other.uid)).setup()
        val screen = page.get()
        assertTrue(waitUntil { screen.findViewById<View>(R.id.rlDefriend).visibility == View.VISIBLE })
        assertEquals("other", screen.findViewById<TextView>(R.id.tvName).text.toString())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.rlMsgTop).visibility)
        assertTrue(screen.findViewById<Switch>(R.id.swDefriend).isChecked)
        page.destroy()

        viewModel.unBlackList(other.uid)
        waitUntil { sendAs(otherToken, me.uid) == null }
        assertEquals(null, sendAs(otherToken, me.uid))
    }
}
