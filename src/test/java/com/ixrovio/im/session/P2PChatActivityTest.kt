package com.ixrovio.im.session

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.ixrovio.album.loader.entity.MediaItem
import com.ixrovio.album.model.ImageSelectedCollection
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.im.IMUtil
import com.ixrovio.im.R
import com.ixrovio.im.data.api.IMBusinessApi
import com.ixrovio.im.session.viewmodel.P2PChatViewModel
import com.ixrovio.userinfo.api.UserApi
import com.ixrovio.userinfo.bean.UserInfo
import com.velvatra.accountservice.AccountService
import com.velvatra.imservice.model.CustomNotification
import com.velvatra.imservice.sdk.IMObserver
import com.velvatra.lux.widget.LuxAvatarView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/**
 * Text typed in the one-to-one chat and sent reaches the server for the contact, and the input clears, and the host's
 * own line shows in a row of its own (its avatar a photo); the IM server's stranger warning shows on the chat's bar, and
 * closing it tells the server, whose answer takes the bar away; a picked picture shows its upload progress while it is
 * sent, and no longer once sent.
 */
@RunWith(RobolectricTestRunner::class)
class P2PChatActivityTest {

    private var screen: ActivityController<P2PChatActivity>? = null

    /** Closing the page takes its IM observers away (an open one keeps the app's listener managers registered on the IM SDK). */
    @After
    fun closeAndSignOut() {
        screen?.pause()?.stop()?.destroy()
        TestApp.signOut()
    }

    @Test
    fun sentTextReachesTheContact() {
        val app = TestApp.startOnStandIn()
        IMUtil.initIM(app, app.packageName)
        val state = BackendStub.state
        val friend = state.newUser("friend", null)
        val me = state.newUser("chatter", null)
        TestApp.signIn(state.login(me, null))
        // The account as the app's login hands it on (the warning's close names the user by it), a photo as its avatar.
        val photo = File(app.cacheDir, "avatar.png").apply { ImageIO.write(BufferedImage(1080, 1080, BufferedImage.TYPE_INT_RGB), "png", this) }
        AccountService.getInstance().update(org.json.JSONObject().put("uid", me.uid).put("avatar", photo.path))

        val intent = Intent(app, P2PChatActivity::class.java)
            .putExtra("uid", friend.uid).putExtra("accId", friend.accId).putExtra("name", friend.username)
        val page = Robolectric.buildActivity(P2PChatActivity::class.java, intent).setup().also { screen = it }.get()
        TestApp.waitUntil { page.findViewById<View>(R.id.et_chat) != null }
        page.findViewById<EditText>(R.id.et_chat).setText("你好，今晚开播吗")
        page.findViewById<View>(R.id.btnSend).performClick()

        assertTrue(TestApp.waitUntil { synchronized(state) { state.messages.any { it["fromUid"] == me.uid && it["toUid"] == friend.uid } } })
        assertTrue(state.messages.last()["content"].toString().contains("你好，今晚开播吗"))
        assertEquals("", page.findViewById<EditText>(R.id.et_chat).text.toString())
        // The sent line's row, once its avatar is drawn, takes a small part of the screen.
        val list = page.findViewById<RecyclerView>(R.id.messageListView)
        val screenSize = page.resources.displayMetrics
        fun layOut() {
            list.measure(View.MeasureSpec.makeMeasureSpec(screenSize.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screenSize.heightPixels, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, screenSize.widthPixels, screenSize.heightPixels)
        }
        fun ownRow() = (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<LuxAvatarView>(R.id.message_item_portrait_right)?.getImageView(1)?.drawable != null }
        assertTrue(TestApp.waitUntil { layOut(); ownRow() != null })
        assertTrue(ownRow()!!.height < screenSize.heightPixels / 4)

        // The IM server's custom notification, as the app's notification manager takes it from the IM SDK.
        val manager = Class.forName("com.velvatra.android.message.notification.IMNotificationManager")
        @Suppress("UNCHECKED_CAST")
        val notifications = manager.getDeclaredField("customNotificationObserver").apply { isAccessible = true }.get(null) as IMObserver<CustomNotification>
        notifications.onEvent(CustomNotification().apply { content = """{"type":"1016","data":{"msg":"对方是陌生人，谨防诈骗"}}""" })
        val bar = page.findViewById<View>(R.id.warnBar)
        assertTrue(TestApp.waitUntil { bar.visibility == View.VISIBLE })
        assertEquals("对方是陌生人，谨防诈骗", page.findViewById<TextView>(R.id.warnTex).text.toString())
        page.findViewById<View>(R.id.closeWarn).performClick()
        assertTrue(TestApp.waitUntil { bar.visibility == View.GONE })
        assertTrue(state.closedRiseNotices.contains(me.uid to friend.uid))

        // A picture picked in the album shows in the list with its upload progress while it is sent (over one 64 kB
        // block, so the upload reports progress on the way); the list is laid out as each report comes.
        val picture = File(app.cacheDir, "pick.jpg").apply { writeBytes(ByteArray(200_000)) }
        ImageSelectedCollection.getInstance().addSelected(MediaItem().apply { filePath = picture.path })
        val chat = page.supportFragmentManager.fragments.filterIsInstance<P2PChatFragment>().single()
        val shown = ArrayList<String>()
        ViewModelProvider(chat).get(P2PChatViewModel::class.java).sentMessage.observe(chat) {
            list.measure(0, 0)
            list.layout(0, 0, 1080, 1920)
            (0 until list.childCount).firstNotNullOfOrNull { list.getChildAt(it).findViewById<TextView>(R.id.message_item_image_progress) }
                ?.let { shown += it.text.toString() }
        }
        chat.onActivityResult(P2PChatFragment.albumRequestCode, Activity.RESULT_OK, null)
        assertTrue(TestApp.waitUntil { shown.any { it.endsWith("%") } })
        // Once sent, the picture's progress goes.
        assertTrue(TestApp.waitUntil {
            layOut()
            (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<View>(R.id.message_item_image_progress) }
                .let { progress -> progress.isNotEmpty() && progress.none { it.isShown } }
        })
    }

    /** The emoticon panel shows a page per group the server has; a tapped emoticon goes to the contact as a custom message naming it. */
    @Test
    fun tappedEmoticonReachesTheContact() {
        val app = TestApp.startOnStandIn()
        IMUtil.initIM(app, app.packageName)
        val state = BackendStub.state
        val friend = state.newUser("friend", null)
        val me = state.newUser("chatter", null)
        TestApp.signIn(state.login(me, null))
        // Emoticons are sent from level 2 on (below, a tap introduces them instead).
        AccountService.getInstance().update(org.json.JSONObject().put("uid", me.uid).put("level", 2))
        val intent = Intent(app, P2PChatActivity::class.java)
            .putExtra("uid", friend.uid).putExtra("accId", friend.accId).putExtra("name", friend.username)
        val page = Robolectric.buildActivity(P2PChatActivity::class.java, intent).setup().also { screen = it }.get()
        TestApp.waitUntil { page.findViewById<View>(R.id.tvChangeKeyboard) != null }
        page.findViewById<View>(R.id.tvChangeKeyboard).performClick()

        val pager = page.findViewById<ViewPager2>(R.id.vpEmotions)
        val grid = { pager.findViewById<RecyclerView>(R.id.rlvEmotions)?.takeIf { pager.isShown && it.childCount > 0 } }
        assertTrue(TestApp.waitUntil { grid() != null })
        assertEquals(state.emoticonGroups.size, pager.adapter!!.itemCount)
        grid()!!.getChildAt(0).performClick()
        assertTrue(TestApp.waitUntil { synchronized(state) { state.messages.any { it["fromUid"] == me.uid && it["toUid"] == friend.uid } } })
        assertTrue(synchronized(state) { state.messages.last()["content"].toString() }.contains("\"emojiId\":\"e1\""))
    }

    /** The server gives a user the level their spending earns: after gifts of 100 diamonds, the user's info names level 2, and a tapped emoticon is sent. */
    @Test
    fun giftsSentEarnTheLevelThatSendsEmoticons() {
        val app = TestApp.startOnStandIn()
        IMUtil.initIM(app, app.packageName)
        val state = BackendStub.state
        val friend = state.newUser("friend", null)
        val me = state.newUser("giver", null)
        TestApp.signIn(state.login(me, null))
        repeat(10) { TestApp.await(IMBusinessApi.sendGift(friend.uid, 0, "2", 0, "", "", 10)) }
        // The user's info as the app loads it after a login or a payment.
        AccountService.getInstance().update(TestApp.await(UserApi.requestUserInfo()).values().single())
        assertEquals(2, AccountService.getInstance().getService(UserInfo::class.java).level)
        val intent = Intent(app, P2PChatActivity::class.java)
            .putExtra("uid", friend.uid).putExtra("accId", friend.accId).putExtra("name", friend.username)
        val page = Robolectric.buildActivity(P2PChatActivity::class.java, intent).setup().also { screen = it }.get()
        TestApp.waitUntil { page.findViewById<View>(R.id.tvChangeKeyboard) != null }
        page.findViewById<View>(R.id.tvChangeKeyboard).performClick()
        val grid = { page.findViewById<RecyclerView>(R.id.rlvEmotions)?.takeIf { it.isShown && it.childCount > 0 } }
        assertTrue(TestApp.waitUntil { grid() != null })
        grid()!!.getChildAt(0).performClick()
        assertTrue(TestApp.waitUntil { synchronized(state) { state.messages.any { it["fromUid"] == me.uid && it["toUid"] == friend.uid } } })
    }

    /** Back to a chat whose view was made anew (as from the back stack), a sent line shows once in the list. */
    @Test
    fun aLineSentAfterTheViewIsMadeAnewShowsOnce() {
        val app = TestApp.startOnStandIn()
        IMUtil.initIM(app, app.packageName)
        val state = BackendStub.state
        val friend = state.newUser("friend", null)
        val me = state.newUser("chatter", null)
        TestApp.signIn(state.login(me, null))
        val intent = Intent(app, P2PChatActivity::class.java)
            .putExtra("uid", friend.uid).putExtra("accId", friend.accId).putExtra("name", friend.username)
        val page = Robolectric.buildActivity(P2PChatActivity::class.java, intent).setup().also { screen = it }.get()
        TestApp.waitUntil { page.findViewById<View>(R.id.et_chat) != null }
        val chat = page.supportFragmentManager.fragments.filterIsInstance<P2PChatFragment>().single()
        page.supportFragmentManager.beginTransaction().detach(chat).commitNow()
        page.supportFragmentManager.beginTransaction().attach(chat).commitNow()

        val rows = page.findViewById<RecyclerView>(R.id.messageListView).adapter!!
        val before = rows.itemCount
        page.findViewById<EditText>(R.id.et_chat).setText("还在吗")
        page.findViewById<View>(R.id.btnSend).performClick()
        assertTrue(TestApp.waitUntil { rows.itemCount > before })
        assertEquals(before + 1, rows.itemCount)
    }
}
