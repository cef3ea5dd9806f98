/*
 * Seeds an invite with id 77 in the backend stub, addressed to the signed-in user. It shows the
 * dialog with a message carrying that id and checks that the inviter's name is bound to
 * tvAnchorName. Clicking accept must change the stub's status from INVITED to ACCEPTED and remove
 * the dialog from its fragment manager. Both conditions are polled together in one waitUntil.
 */
package com.ixrovio.streaming.screen.room.container.uncontractcontainer.dialog.receiverinvite

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.baselive.im.msg.UnContractInviteUserUpMicMsg
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.streaming.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The play-with invite shows who invites, and accepting it answers the invite on the server and closes the dialog. */
@RunWith(RobolectricTestRunner::class)
class ReceiverPlayInviteDialogTest {

    @After
    fun signOut() = TestApp.signOut()

    @Test
    fun acceptingAnswersTheInviteAndCloses() {
        val me = TestApp.signInNew("invited")
        val state = BackendStub.state
        state.seatInvites["77"] = mutableMapOf("toUid" to me.uid, "status" to "INVITED")

        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val dialog = ReceiverPlayInviteDialog()
        // inviteId matches the key seeded above, so the stub entry being checked is the one this
        // dialog answers.
        dialog.setInviteMsg(UnContractInviteUserUpMicMsg().apply { inviteId = "77"; username = "Boss"; inviteTip = "来一起玩"; duration = 60 })
        dialog.show(controller.get().supportFragmentManager)
        // The view exists only once the dialog fragment has been created, so it is awaited before
        // any lookup.
        TestApp.waitUntil { dialog.view != null }
        assertEquals("Boss", dialog.requireView().findViewById<TextView>(R.id.tvAnchorName).text.toString())

        dialog.requireView().findViewById<android.view.View>(R.id.btnAccept).performClick()
        assertTrue(TestApp.waitUntil { state.seatInvites["77"]!!["status"] == "ACCEPTED" && !dialog.isAdded })
        controller.pause().stop().destroy()
    }
}
