package com.ixrovio.im.notification

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.im.IMUtil
import com.ixrovio.im.R
import com.ixrovio.im.msg.RecentContactsWrapper
import com.netease.nimlib.sdk.NimStandIn
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.velvatra.commonlib.utils.CommonModule
import com.velvatra.imservice.IMService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** I1: a conversation filed as a stranger's (contact set 3001) is listed in the stranger folder. */
@RunWith(RobolectricTestRunner::class)
class StrangerListRecentActivityTest {

    private var screen: ActivityController<StrangerListRecentActivity>? = null

    /** Closing the page clears its view model (which stops listening to the sessions); the conversation leaves the process-wide IM store. */
    @After
    fun closeAndForgetTheConversation() {
        screen?.pause()?.stop()?.destroy()
        IMService.getInstance().contactManager.deleteRecentContact("stranger9", null)
    }

    @Test
    fun strangerConversationIsListedInTheFolder() {
        val app = TestApp.start()
        CommonModule.init(app, false)
        IMUtil.initIM(app, app.packageName)
        val message = MessageBuilder.createTextMessage("stranger9", SessionTypeEnum.P2P, "在吗")
        message.setFromAccount("stranger9")
        NimStandIn.get().receive(message)
        shadowOf(Looper.getMainLooper()).idle()
        IMService.getInstance().contactManager.setContactType("stranger9", 3001, null)

        val page = Robolectric.buildActivity(StrangerListRecentActivity::class.java).setup().also { screen = it }.get()
        val list = page.findViewById<RecyclerView>(R.id.rlStrangeList)
        assertTrue(TestApp.waitUntil { (list.adapter as? BaseQuickAdapter<*, *>)?.data?.isNotEmpty() == true })
        assertEquals(listOf("stranger9"), (list.adapter as BaseQuickAdapter<*, *>).data.map { (it as RecentContactsWrapper).contactId })
    }
}
