/*
 * The tests put one guild request into the stub's unionMsgs as a mutable map, open
 * UnionMessageActivity and press the card's confirm button, which shows an AlertDialog. The stub
 * updates the same map object, so the test reads request["status"] to see what the server
 * recorded. A positive answer must change status from 0 to 1 and remove the card's buttons. A
 * negative answer must leave status at 0 and keep the buttons. The screen field holds the open
 * page, so that teardown can close it even after a failed assertion.
 */
package com.ixrovio.im.notification

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.im.IMUtil
import com.ixrovio.im.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** A guild request shows its buttons; agreeing and confirming hands the agreement to the server and the card shows it, without its buttons. */
@RunWith(RobolectricTestRunner::class)
class UnionMessageActivityTest {

    /**
     * Set by each test as soon as it builds the page; it stays null if a test fails before that.
     */
    private var screen: ActivityController<UnionMessageActivity>? = null

    @After
    fun closeAndSignOut() {
        // The safe calls skip teardown of a page that was never built, and sign-out still runs.
        screen?.pause()?.stop()?.destroy()
        TestApp.signOut()
    }

    @Test
    fun agreeingToAGuildRequestIsSentAndShown() {
        val app = TestApp.startOnStandIn()
        IMUtil.initIM(app, app.packageName)
        val state = BackendStub.state
        val me = state.newUser("guild-host", null)
        TestApp.signIn(state.login(me, null))
        // Status 0 marks an unhandled request, and the test expects the card for it to show its
        // text buttons. The map is mutable so the stub can write the status back.
        val request = mutableMapOf<String, Any?>("toUid" to me.uid, "status" to 0, "createTimeStr" to "刚刚", "patternId" to 3,
            "title" to "入会申请", "content" to "星光公会邀请你加入", "data" to mapOf("msgId" to "u1", "toastText" to "星光公会的邀请"))
        state.unionMsgs.add(request)

        val page = Robolectric.buildActivity(UnionMessageActivity::class.java).setup().also { screen = it }.get()
        val list = page.findViewById<RecyclerView>(R.id.rlvNoticeList)
        assertTrue(TestApp.waitUntil { list.adapter?.itemCount == 1 })
        // measure(0, 0) passes an unspecified size in both directions; after layout the first card
        // exists as child 0.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        val card = list.getChildAt(0)
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.clTextButton).visibility)
        // Confirming does not send anything yet; it only opens the dialog that the next lines
        // answer.
        card.findViewById<View>(R.id.btnTextConfirm).performClick()

        assertTrue(TestApp.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The status becomes 1 only when the stub handles the agreement, so this wait shows the
        // request reached the server.
        assertTrue(TestApp.waitUntil { request["status"] == 1 })
        // The card redraws when the app has the server's answer, which may come after the server saved it.
        assertTrue(TestApp.waitUntil {
            // The layout is redone on each poll, because the card is redrawn only when the app
            // gets the server's answer.
            list.measure(0, 0)
            list.layout(0, 0, 1080, 1920)
            list.getChildAt(0).findViewById<View>(R.id.clTextButton).visibility == View.GONE
        })
        // The handled card keeps no buttons.
        assertFalse(list.getChildAt(0).findViewById<View>(R.id.btnTextConfirm).isShown)
        // Both the confirm and the reject buttons are checked, so a half-hidden button group also
        // fails the test.
        assertFalse(list.getChildAt(0).findViewById<View>(R.id.btnTextReject).isShown)
    }

    /** Agreeing and then cancelling the confirmation sends nothing: the card, drawn again, still offers its buttons. */
    @Test
    fun cancellingTheConfirmationKeepsTheButtons() {
        val app = TestApp.startOnStandIn()
        IMUtil.initIM(app, app.packageName)
        val state = BackendStub.state
        val me = state.newUser("guild-host", null)
        TestApp.signIn(state.login(me, null))
        val request = mutableMapOf<String, Any?>("toUid" to me.uid, "status" to 0, "createTimeStr" to "刚刚", "patternId" to 3,
            "title" to "入会申请", "content" to "星光公会邀请你加入", "data" to mapOf("msgId" to "u1", "toastText" to "星光公会的邀请"))
        state.unionMsgs.add(request)

        val page = Robolectric.buildActivity(UnionMessageActivity::class.java).setup().also { screen = it }.get()
        val list = page.findViewById<RecyclerView>(R.id.rlvNoticeList)
        assertTrue(TestApp.waitUntil { list.adapter?.itemCount == 1 })
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        list.getChildAt(0).findViewById<View>(R.id.btnTextConfirm).performClick()
        assertTrue(TestApp.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()

        // Forces the adapter to rebind, so the check below sees the card drawn again from current
        // data and not a stale view.
        list.adapter!!.notifyDataSetChanged()
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        // The status is still 0, so cancelling sent no agreement to the stub.
        assertEquals(0, request["status"])
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById<View>(R.id.clTextButton).visibility)
    }
}
