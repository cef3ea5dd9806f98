package com.ixrovio.im.session.viewmodel

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.backendstub.Fail
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.helper.container.init.TestApp.waitUntil
import com.ixrovio.im.R
import com.ixrovio.im.session.ChatSettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Blocking a contact from the chat settings stops their messages, and the page shows them blocked; unblocking lets
 * them through again. The pin and do-not-disturb switches set what their words say and show it again on reopening.
 */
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
        // The layout shows every row from the start; the page is loaded once the contact's name is in.
        assertTrue(waitUntil { screen.findViewById<TextView>(R.id.tvName).text.toString() == "other" })
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.rlMsgTop).visibility)
        assertTrue(screen.findViewById<Switch>(R.id.swDefriend).isChecked)
        page.destroy()

        viewModel.unBlackList(other.uid)
        waitUntil { sendAs(otherToken, me.uid) == null }
        assertEquals(null, sendAs(otherToken, me.uid))
    }

    /** The switch on [page] that carries [word], as a reader finds it. */
    private fun switchSaying(page: View, word: String): Switch? = (page as? Switch)?.takeIf { it.text.toString() == word }
        ?: (page as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { switchSaying(g.getChildAt(it), word) } }

    private fun tap(view: View) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5f, 5f, 0))
    }

    @Test
    fun pinAndDoNotDisturbAreKeptAndShownOnReopening() {
        TestApp.startOnStandIn()
        val state = BackendStub.state
        val fan = state.newUser("fan", null)
        val host = state.newUser("host", null)
        val token = state.login(host, null)
        TestApp.signIn(token)
        /** The settings page as the chat's toolbar opens it for [fan], loaded. */
        fun open() = ARouter.getInstance().build("/p2p/messageSetting").withString("uid", fan.uid).withString("accId", fan.accId)
            .navigation().let { Robolectric.buildActivity(ChatSettingActivity::class.java, TestApp.nextStarted()).setup() }
            .also { page -> assertTrue(waitUntil { page.get().findViewById<TextView>(R.id.tvName).text.toString() == "fan" }) }
        /** The server's settings for the fan: pin, do-not-disturb (1 is on). */
        fun kept() = (state.dispatch("GET", "msg/setting/list", mapOf("anotherUid" to fan.uid), JsonObject(), mapOf("x-accesstoken" to token))
            as Map<*, *>)["firstSetList"].let { list -> (list as List<*>).map { (it as Map<*, *>)["name"] to it["status"] } }
        val pinWord = RuntimeEnvironment.getApplication().getString(R.string.im_ctl_pin_chat)
        val muteWord = RuntimeEnvironment.getApplication().getString(R.string.im_ctl_do_not_disturb)

        var page = open()
        val pin = switchSaying(page.get().window.decorView, pinWord)!!
        tap(pin)
        assertTrue(waitUntil { pin.isChecked })
        assertEquals(listOf("置顶聊天" to 1, "消息免打扰" to 0), kept())
        page.destroy()

        page = open()
        assertTrue(switchSaying(page.get().window.decorView, pinWord)!!.isChecked)
        val mute = switchSaying(page.get().window.decorView, muteWord)!!
        assertFalse(mute.isChecked)
        tap(mute)
        assertTrue(waitUntil { mute.isChecked })
        assertEquals(listOf("置顶聊天" to 1, "消息免打扰" to 1), kept())
        page.destroy()

        // Reopened, both show on, each switch in the row the page shows or hides with it.
        page = open()
        val screen = page.get()
        assertTrue(switchSaying(screen.window.decorView, pinWord)!!.isChecked)
        assertTrue(switchSaying(screen.window.decorView, muteWord)!!.isChecked)
        assertEquals(R.id.rlMsgTop, (switchSaying(screen.window.decorView, pinWord)!!.parent as View).id)
        assertEquals(R.id.rlMsgNotDisturb, (switchSaying(screen.window.decorView, muteWord)!!.parent as View).id)
        assertEquals(R.id.rlDefriend, (screen.findViewById<View>(R.id.swDefriend).parent as View).id)
        page.destroy()
        TestApp.signOut()
    }
}
