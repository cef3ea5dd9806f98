package com.ixrovio.im.session

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.im.IMUtil
import com.ixrovio.im.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** I2: text typed in the one-to-one chat and sent reaches the server for the contact, and the input clears. */
@RunWith(RobolectricTestRunner::class)
class P2PChatActivityTest {

    @After
    fun signOut() = TestApp.signOut()

    @Test
    fun sentTextReachesTheContact() {
        val app = TestApp.startOnStandIn()
        IMUtil.initIM(app, app.packageName)
        val state = BackendStub.state
        val friend = state.newUser("friend", null)
        val me = state.newUser("chatter", null)
        TestApp.signIn(state.login(me, null))

        val intent = Intent(app, P2PChatActivity::class.java)
            .putExtra("uid", friend.uid).putExtra("accId", friend.accId).putExtra("name", friend.username)
        val page = Robolectric.buildActivity(P2PChatActivity::class.java, intent).setup().get()
        TestApp.waitUntil { page.findViewById<View>(R.id.et_chat) != null }
        page.findViewById<EditText>(R.id.et_chat).setText("你好，今晚开播吗")
        page.findViewById<View>(R.id.btnSend).performClick()

        assertTrue(TestApp.waitUntil { state.messages.any { it["fromUid"] == me.uid && it["toUid"] == friend.uid } })
        assertTrue(state.messages.last()["content"].toString().contains("你好，今晚开播吗"))
        assertEquals("", page.findViewById<EditText>(R.id.et_chat).text.toString())
    }
}
