package com.ixrovio.live

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velvatra.util.app.AppLifecycleManager
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.google.gson.JsonParser
import com.ixrovio.baselive.im.extra.IMSupportListener
import com.ixrovio.baselive.im.extra.IMSupportManager
import com.ixrovio.live.liveroom.LiveRoomActivity
import com.ixrovio.live.liveroom.LiveRoomDriver
import com.ixrovio.live.liveroom.bottomcontainer.bottompanel.BntPanelView
import com.ixrovio.live.liveroom.bottomcontainer.bottompanel.GameBoxDialog
import com.ixrovio.live.liveroom.common.LiveRepository
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import com.ixrovio.backendstub.BackendState
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.helper.common.utils.HelperUserSaveManager
import com.ixrovio.userinfo.bean.AuthInfo
import com.velvatra.commonlib.utils.CommonModule
import com.velvatra.imservice.IMService
import io.reactivex.Flowable
import io.reactivex.subscribers.TestSubscriber
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** The live-room tests' setting: the backend stand-in with an anchor on air, a viewer signed in to the app, ARouter set going. */
class LiveTestRoom(title: String = "Evening talk", categoryId: Int = 2) {
    val state: BackendState
    val anchor: BackendState.User
    val viewer: BackendState.User
    val roomId: String

    init {
        // A page an earlier test left open (it failed before close()) would keep its room active.
        opened?.let { close(it) }
        // LiteAV's data report loads its natives once per sandbox and fails (none here): let it fail here, the same
        // for every room test, rather than inside the first room's play in the sandbox.
        runCatching { Class.forName("com.tencent.liteav.basic.datareport.TXCDRApi") }
        BackendStub.start()
        state = BackendStub.state
        anchor = state.newUser("anchor", null)
        state.login(anchor, null)
        roomId = (post("live/v2/room/create", """{"title":"$title","liveType":0,"categoryId":$categoryId}""") as Map<*, *>)["liveRoomId"] as String
        val app = RuntimeEnvironment.getApplication()
        CommonModule.init(app, false)
        TestApp.start()
        viewer = state.newUser("viewer", null)
        signIn(viewer)
        TestApp.signInIm(viewer)
    }

    /** Signs [user] in to the app (the token the app sends) and to the backend. */
    fun signIn(user: BackendState.User) {
        HelperUserSaveManager.getInstance().saveAuthInfo(AuthInfo().apply { token = state.login(user, null) })
    }

    fun post(path: String, json: String): Any? =
        state.dispatch("POST", path, emptyMap(), JsonParser.parseString(json).asJsonObject, emptyMap())

    /** Navigates to [uri] through ARouter (its interceptors run on their own thread) and returns the started intent. */
    fun navigate(uri: String): Intent? {
        ARouter.getInstance().build(Uri.parse(uri)).navigation()
        var opened: Intent? = null
        idle(100) { opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; opened != null }
        return opened
    }

    /** Opens the room page as the app's room links do (path-replaced to '/live/entry'), with the link's further [query], and waits until the page has entered the backend's room. */
    fun open(query: String = ""): ActivityController<LiveRoomActivity> {
        // The room's components find their dialogs' fragment manager through the tracked activities (App registers it).
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(AppLifecycleManager.getInstance())
        val controller = Robolectric.buildActivity(LiveRoomActivity::class.java, navigate("sampleapp://plugin/LivePlugin?liveRoomId=$roomId$query")).setup()
        opened = controller
        idle(100) { viewer.uid in state.rooms.getValue(roomId).audiences && LiveRoomDriver.getInstance().isRoomActive }
        return controller
    }

    /** Destroys the page (the room is left) and signs the viewer out, for the tests after. */
    fun close(controller: ActivityController<LiveRoomActivity>) {
        opened = null
        controller.pause().stop().destroy()
        RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(AppLifecycleManager.getInstance())
        IMService.getInstance().accountManager.logout()
        TestApp.signOut()
    }

    /** The server hands [json] to the room's chat room (the IM stand-in's); waits until the room's IM has taken it in. */
    fun receive(json: String) {
        val message = JSONObject.parseObject(json)
        var taken = false
        val listener = object : IMSupportListener {
            override fun onMessage(type: Int, data: String) {
                taken = taken || (type == message.getIntValue("type") && data == message.getString("data"))
            }
        }
        IMSupportManager.instance.addListener(listener)
        state.toChatRoom(roomId, json)
        TestApp.waitUntil { taken }
        IMSupportManager.instance.removeListener(listener)
    }

    companion object {
        private var opened: ActivityController<LiveRoomActivity>? = null

        fun idle(times: Int, until: () -> Boolean = { false }) {
            for (i in 0 until times) {
                shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
                if (until()) return
                Thread.sleep(30)
            }
        }

        /** The texts that show under [view], as the user sees them. */
        fun texts(view: View): List<String> = when {
            view.visibility != View.VISIBLE -> emptyList()
            view is TextView -> listOf(view.text.toString())
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }

        /** The first view of type [T] under [view]: what a ViewStub of the room inflated. */
        fun <T : View> find(view: View, type: Class<T>): T? = if (type.isInstance(view)) type.cast(view)
            else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), type) } }

        fun <T> await(flowable: Flowable<T>): TestSubscriber<T> = TestApp.await(flowable)
    }
}

/** The signed-in account as the app's login hands it to AccountService ([user]'s uid), which the room's own-user checks read. */
fun LiveTestRoom.useAccount(user: BackendState.User) {
    com.velvatra.accountservice.AccountService.getInstance().update(org.json.JSONObject().put("uid", user.uid).put("username", user.username))
    LiveTestRoom.idle(1)
}

/** Forgets the account of [useAccount] (while still signed in, so the live user cache follows), for the tests after. */
fun LiveTestRoom.forgetAccount() = useAccount(BackendState.User("", "", "", null))

/** Taps the room's "more" button, then the item [id] of the box it opens, as a viewer does. */
fun LiveTestRoom.tapMoreItem(page: ActivityController<LiveRoomActivity>, id: Int) {
    val fragments = { page.get().supportFragmentManager.fragments }
    LiveTestRoom.find(page.get().window.decorView, BntPanelView::class.java)!!.button(BntPanelView.ButtonType.MORE).performClick()
    LiveTestRoom.idle(20) { fragments().any { it is GameBoxDialog } }
    fragments().filterIsInstance<GameBoxDialog>().single().requireView().findViewById<View>(id).performClick()
}

/** The room's anchor links up with a rival host on air (their invite for [gameCode], accepted); the rival and the link's id. */
fun LiveTestRoom.linkRival(gameCode: String): Pair<BackendState.User, String> {
    val rival = state.newUser("rival", null)
    state.login(rival, null)
    post("live/v2/room/create", """{"title":"Rival night","liveType":0,"categoryId":2}""")
    post("live/facelink/set/available", "{}")
    state.login(anchor, null)
    post("live/facelink/invite", """{"inviteesUid":"${rival.uid}","gameCode":"$gameCode"}""")
    val linkId = state.linkInvites.values.last()["inviteId"] as String
    state.login(rival, null)
    post("live/facelink/accept", """{"inviteId":"$linkId"}""")
    return rival to linkId
}
