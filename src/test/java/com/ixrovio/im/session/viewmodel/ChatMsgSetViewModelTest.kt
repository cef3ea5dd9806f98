package com.ixrovio.im.session.viewmodel

import com.google.gson.JsonParser
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.backendstub.Fail
import com.ixrovio.helper.container.init.TestApp.waitUntil
import com.velvatra.commonlib.utils.CommonModule
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** I3: blocking a contact from the chat settings stops their messages; unblocking lets them through again. */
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
        CommonModule.init(RuntimeEnvironment.getApplication(), false)
        BackendStub.start()
        val state = BackendStub.state
        val other = state.newUser("other", null)
        val otherToken = state.login(other, null)
        val me = state.newUser("me", null)
        state.login(me, null)
        val viewModel = ChatMsgSetViewModel(RuntimeEnvironment.getApplication())

        viewModel.addBlackList(other.uid, other.accId)
        waitUntil { sendAs(otherToken, me.uid) != null }
        assertEquals("对方已将你拉黑", sendAs(otherToken, me.uid))

        viewModel.unBlackList(other.uid)
        waitUntil { sendAs(otherToken, me.uid) == null }
        assertEquals(null, sendAs(otherToken, me.uid))
    }
}
