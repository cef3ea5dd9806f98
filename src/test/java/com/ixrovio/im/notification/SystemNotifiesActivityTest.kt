package com.ixrovio.im.notification

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.im.IMUtil
import com.ixrovio.im.R
import com.ixrovio.im.data.bean.NoticeBaseInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The system notice page lists the account's system notices from the server, and not its other kinds. */
@RunWith(RobolectricTestRunner::class)
class SystemNotifiesActivityTest {

    /**
     * Runs after each test and undoes the TestApp.signIn that each test makes.
     */
    @After
    fun signOut() = TestApp.signOut()

    @Test
    fun listsTheSystemNoticesOfTheAccount() {
        val app = TestApp.startOnStandIn()
        // IM is initialized on the app that startOnStandIn returns, before sign-in.
        IMUtil.initIM(app, app.packageName)
        val state = BackendStub.state
        val me = state.newUser("notified", null)
        TestApp.signIn(state.login(me, null))
        // Local builder for a notice map; only listType and title vary, and toUid ties the notice
        // to the signed-in user.
        fun notice(type: Int, title: String) = mapOf("toUid" to me.uid, "listType" to type, "title" to title, "content" to "$title …",
            "img" to "", "url" to "", "createTimeStr" to "今天", "businessData" to emptyMap<String, Any>(), "patternId" to 0, "isExpose" to false)
        state.notices.add(notice(1, "系统维护通知"))
        // The seeds have listType 1 and listType 2, and the assertion below expects only the
        // listType 1 title on this page.
        state.notices.add(notice(2, "活动开始了"))

        val page = Robolectric.buildActivity(SystemNotifiesActivity::class.java).setup().get()
        @Suppress("UNCHECKED_CAST")
        val adapter = page.findViewById<RecyclerView>(R.id.rlvNoticeList).adapter as BaseQuickAdapter<NoticeBaseInfo, *>
        // Loading is asynchronous, so the test waits for a non-empty list; the exact-list check
        // then shows that the listType 2 notice was not added.
        assertTrue(TestApp.waitUntil { adapter.data.isNotEmpty() })
        assertEquals(listOf("系统维护通知"), adapter.data.map { it.title })
    }

    /** A guild notice on the host message page shows its words in a row of readable height. */
    @Test
    fun hostNoticeRowShowsItsWords() {
        val app = TestApp.startOnStandIn()
        IMUtil.initIM(app, app.packageName)
        val state = BackendStub.state
        val me = state.newUser("host notified", null)
        TestApp.signIn(state.login(me, null))
        // A listType 4 notice with isbutton false; the row for it has text but no accept button to
        // press.
        state.notices.add(mapOf("toUid" to me.uid, "listType" to 4, "type" to 0, "title" to "公会邀请", "content" to "欢迎加入公会",
            "createTimeStr" to "今天", "patternId" to 0, "isbutton" to false))

        val page = Robolectric.buildActivity(AnchorMessageActivity::class.java).setup()
        val list = page.get().findViewById<RecyclerView>(R.id.rlvNoticeList)
        assertTrue(TestApp.waitUntil { list.adapter?.itemCount == 1 })
        // The list is sized to an exact 1080 by 1920, so it creates the row and gives it a height
        // to test.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val content = list.getChildAt(0).findViewById<TextView>(R.id.tvContent)
        assertEquals("欢迎加入公会", content?.text?.toString())
        // If the height is at least one line, the content is not collapsed to zero.
        assertTrue(content.height >= content.lineHeight)
        page.pause().stop().destroy()
    }

    /** Agreeing to a guild's invitation on the host message page first asks the server's question: whether to join that guild. */
    @Test
    fun agreeingToAGuildInvitationAsksToJoinIt() {
        val app = TestApp.startOnStandIn()
        IMUtil.initIM(app, app.packageName)
        val state = BackendStub.state
        val me = state.newUser("host invited", null)
        TestApp.signIn(state.login(me, null))
        // The same mutable map goes into both the notices and the union message stores; unionName
        // is the name that the dialog title repeats.
        val invite = mutableMapOf<String, Any?>("toUid" to me.uid, "listType" to 4, "type" to 0, "status" to 0, "unionName" to "星光公会",
            "title" to "公会邀请", "content" to "星光公会邀请你加入", "createTimeStr" to "今天", "patternId" to 0, "isbutton" to true, "data" to mapOf("msgId" to "u1"))
        state.notices.add(invite)
        state.unionMsgs.add(invite)

        val page = Robolectric.buildActivity(AnchorMessageActivity::class.java).setup()
        val list = page.get().findViewById<RecyclerView>(R.id.rlvNoticeList)
        assertTrue(TestApp.waitUntil { list.adapter?.itemCount == 1 })
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.getChildAt(0).findViewById<View>(R.id.tvAccept).performClick()
        // The dialog opens asynchronously after the accept click, so the test waits until it is
        // showing before it reads the title.
        assertTrue(TestApp.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        assertEquals("确定加入星光公会吗？", ShadowDialog.getLatestDialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text.toString())
        page.pause().stop().destroy()
    }
}
