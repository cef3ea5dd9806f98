package com.ixrovio.im.notification

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.ixrovio.backendstub.BackendStub
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.im.IMUtil
import com.ixrovio.im.R
import com.ixrovio.im.msg.RecentContactsWrapper
import com.ixrovio.im.recent.NewRecentContactsFragment
import com.ixrovio.im.session.ChatSettingActivity
import com.netease.nimlib.sdk.NimStandIn
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.velvatra.commonlib.utils.CommonModule
import com.velvatra.imservice.IMService
import com.velvatra.lux.widget.LuxAvatarView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/**
 * A conversation is listed in the conversation list, one row per conversation however large the writer's avatar
 * picture, and a long press on it opens its pin / delete menu; one filed as a stranger's (contact set 3001) in the
 * stranger folder. One pinned and muted in its chat settings comes first, with its pin and muted marks, until the
 * list's long press unpins it.
 */
@RunWith(RobolectricTestRunner::class)
class StrangerListRecentActivityTest {

    private var screen: ActivityController<out FragmentActivity>? = null

    /** Closing the page clears its view model (which stops listening to the sessions); the conversation leaves the process-wide IM store. */
    @After
    fun closeAndForgetTheConversation() {
        screen?.pause()?.stop()?.destroy()
        listOf("stranger9", "friend8", "friend7").forEach { IMService.getInstance().contactManager.deleteRecentContact(it, null) }
    }

    /** A message from [account] arrives, its sender's profile ([avatar], a picture) on it as the app sends it. */
    private fun receiveFrom(account: String, avatar: String? = null) {
        val app = TestApp.start()
        CommonModule.init(app, false)
        IMUtil.initIM(app, app.packageName)
        val message = MessageBuilder.createTextMessage(account, SessionTypeEnum.P2P, "在吗")
        message.setFromAccount(account)
        avatar?.let { message.setRemoteExtension(mutableMapOf<String, Any>("nickname" to account, "userAvatar" to it)) }
        NimStandIn.get().receive(message)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun listed(list: RecyclerView): List<String?>? = (list.adapter as? BaseQuickAdapter<*, *>)?.data?.map { (it as RecentContactsWrapper).contactId }

    @Test
    fun conversationIsListedInTheConversationList() {
        // Two fans write, each with a photo (1080 pixels square) as avatar.
        val photo = File(RuntimeEnvironment.getApplication().cacheDir, "avatar.png")
            .apply { ImageIO.write(BufferedImage(1080, 1080, BufferedImage.TYPE_INT_RGB), "png", this) }
        receiveFrom("friend8", photo.path)
        receiveFrom("friend7", photo.path)
        val page = Robolectric.buildActivity(FragmentActivity::class.java).setup().also { screen = it }.get()
        page.supportFragmentManager.beginTransaction().add(android.R.id.content, NewRecentContactsFragment.newInstance()).commitNow()
        val list = page.findViewById<RecyclerView>(R.id.rlvConversationList)

        assertTrue(TestApp.waitUntil { listed(list)?.containsAll(listOf("friend8", "friend7")) == true })
        // Both rows show whole on the screen once the avatars are drawn.
        val screenSize = page.resources.displayMetrics
        assertTrue(TestApp.waitUntil {
            list.measure(View.MeasureSpec.makeMeasureSpec(screenSize.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screenSize.heightPixels, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, screenSize.widthPixels, screenSize.heightPixels)
            (0 until list.childCount).all { list.getChildAt(it).findViewById<LuxAvatarView>(R.id.ivAvatar).getImageView(1)?.drawable != null }
        })
        assertEquals(2, list.childCount)
        assertTrue(list.getChildAt(1).bottom <= screenSize.heightPixels)
        // A long press on a row offers to pin or delete it, in a menu tall enough to show both.
        list.getChildAt(0).performLongClick()
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue(TestApp.waitUntil { menu?.isShowing == true && menu.contentView.height > 0 })
        assertTrue(menu!!.contentView.findViewById<View>(R.id.tvDeleteRecent).let { it.isShown && it.bottom <= menu.height })
    }

    @Test
    fun strangerConversationIsListedInTheFolder() {
        receiveFrom("stranger9")
        IMService.getInstance().contactManager.setContactType("stranger9", 3001, null)

        val page = Robolectric.buildActivity(StrangerListRecentActivity::class.java).setup().also { screen = it }.get()
        val list = page.findViewById<RecyclerView>(R.id.rlStrangeList)
        assertTrue(TestApp.waitUntil { listed(list)?.isNotEmpty() == true })
        assertEquals(listOf("stranger9"), listed(list))
    }

    @Test
    fun pinAndDoNotDisturbSetInTheChatSettingsShowInTheList() {
        TestApp.startOnStandIn()
        val state = BackendStub.state
        val fan = state.newUser("fan", null)
        TestApp.signIn(state.login(state.newUser("host", null), null))
        receiveFrom("friend8")
        receiveFrom(fan.accId)
        ARouter.getInstance().build("/p2p/messageSetting").withString("uid", fan.uid).withString("accId", fan.accId).navigation()
        val settings = Robolectric.buildActivity(ChatSettingActivity::class.java, TestApp.nextStarted()).setup()
        // The layout shows every row from the start; the settings are in once the contact's name is.
        assertTrue(TestApp.waitUntil { settings.get().findViewById<TextView>(R.id.tvName).text.toString() == "fan" })
        for (switch in listOf(R.id.swNotDisturb, R.id.swTopMsg).map { settings.get().findViewById<Switch>(it) }) {
            val t = SystemClock.uptimeMillis()
            switch.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
            switch.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5f, 5f, 0))
            assertTrue(TestApp.waitUntil { switch.isChecked })
        }
        settings.pause().stop().destroy()

        val page = Robolectric.buildActivity(FragmentActivity::class.java).setup().also { screen = it }.get()
        page.supportFragmentManager.beginTransaction().add(android.R.id.content, NewRecentContactsFragment.newInstance()).commitNow()
        val list = page.findViewById<RecyclerView>(R.id.rlvConversationList)
        assertTrue(TestApp.waitUntil { listed(list) == listOf(fan.accId, "friend8") && list.childCount == 2 })
        val row = list.getChildAt(0)
        assertTrue(row.findViewById<View>(R.id.ivMsgTop).isShown && row.findViewById<View>(R.id.tvCloseNotification).isShown)
        // Muted, its unread message shows as a dot.
        assertTrue(row.findViewById<android.widget.ImageView>(R.id.ivUnreadOval).let { it.isShown && it.drawable != null })
        assertEquals(View.GONE, list.getChildAt(1).findViewById<View>(R.id.ivMsgTop).visibility)
        // The list's own long press unpins it.
        row.performLongClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!.contentView.findViewById<View>(R.id.tvTopMsg).performClick()
        assertTrue(TestApp.waitUntil { (0..1).none { list.getChildAt(it).findViewById<View>(R.id.ivMsgTop).isShown } })
        IMService.getInstance().contactManager.deleteRecentContact(fan.accId, null)
        TestApp.signOut()
    }
}
