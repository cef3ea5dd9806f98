package com.ixrovio.streaming.room

import android.app.Activity
import android.content.Intent
import com.ixrovio.streaming.module.cover.CoverUploadActivity
import android.Manifest
import com.ixrovio.baselive.base.Provider
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.live.liveroom.common.entity.RoundRoomPreviewState
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.ixrovio.backendstub.BackendState
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.helper.container.init.TestApp
import android.content.ClipboardManager
import com.ixrovio.streaming.room.pendantcontainer.roundroom.KickedRoundRoomDialog
import com.ixrovio.streaming.room.previewcontainer.roundroom.RoundRoomChannelDialog
import com.ixrovio.streaming.room.previewcontainer.BackChoiceDialog
import android.widget.GridView
import com.ixrovio.streaming.R
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.streaming.dialog.StmExitDialog
import com.ixrovio.streaming.screen.common.utils.data.HelperMsgSendPreference
import com.ixrovio.streaming.screen.room.container.bottomcontainer.push.PushSettingDialog
import com.velvatra.lux.widget.button.LuxSwitch
import com.ixrovio.streaming.room.previewcontainer.PushStmType
import com.ixrovio.streaming.room.previewcontainer.room.SpeedChoiceDialog
import com.ixrovio.streaming.screen.room.container.bottomcontainer.bottompanel.dialog.MoreDialog
import com.ixrovio.streaming.screen.room.container.bottomcontainer.chat.ChatInputDialog
import com.velvatra.util.app.AppLifecycleManager
import android.location.LocationManager
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.ixrovio.streaming.room.previewcontainer.room.PreviewTopView
import com.velvatra.locationservice.LocationService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import org.robolectric.android.controller.ActivityController
import java.util.concurrent.TimeUnit
import androidx.fragment.app.Fragment
import com.velvatra.accountservice.AccountService
import com.ixrovio.live.liveroom.dialogcontainer.usercard.LivePeopleInfoDialog
import com.velvatra.lux.widget.dialog.LuxActionSheet
import com.google.gson.JsonObject
import com.ixrovio.streaming.im.ChatRoomHelper
import com.velvatra.android.h5container.H5Manager
import com.ixrovio.baselive.im.msg.GameStartMessage
import com.ixrovio.baselive.im.msg.LiveCustomMessageParser
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.streaming.room.gamecontainer.flappyboke.FlappybokeComponent
import com.ixrovio.streaming.room.gamecontainer.flappyboke.FlappybokeGameView
import android.view.WindowManager
import com.ixrovio.streaming.module.float_.StmFloatWindowHelper
import com.ixrovio.streaming.module.float_.view.StmFloatWindow
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import com.alibaba.fastjson.JSONObject
import com.ixrovio.baselive.im.core.IMSdk
import com.velvatra.imservice.IMService
import com.ixrovio.streaming.room.dialogcontainer.WarnLiveHostDialog
import com.ixrovio.streaming.room.dialogcontainer.AnchorBehaviorDialog
import com.ixrovio.streaming.room.dialogcontainer.StmDialogComponent
import com.ixrovio.helper.container.h5.XxqH5ViewPage
import com.ixrovio.live.liveroom.pendantcontainer.redpacket.CreateRedPacketActivity
import com.ixrovio.streaming.common.plugins.ShowPeopleInfoCardPlugin
import com.ixrovio.streaming.common.tools.ShadowUploadManager
import com.ixrovio.streaming.room.bottomcontainer.bottompanel.GameBoxDialog
import com.ixrovio.streaming.room.bottomcontainer.bottompanel.StmBottomPanelComponent
import com.ixrovio.streaming.room.bottomcontainer.bottompanel.acknowledge.AcknowledgeBarrageDialog
import com.ixrovio.streaming.room.bottomcontainer.bottompanel.acknowledge.AcknowledgeBarrageFragment
import com.ixrovio.streaming.room.bottomcontainer.bottompanel.acknowledge.RedactAcknowledgeDialog
import com.ixrovio.streaming.room.bottomcontainer.bottompanel.acknowledge.AutoSendBarrageDialog
import com.ixrovio.streaming.room.bottomcontainer.bottompanel.acknowledge.CustomBarrageFragment
import androidx.viewpager2.widget.ViewPager2
import com.qiniu.android.http.ResponseInfo
import com.velvatra.android.h5container.core.H5Context
import com.velvatra.android.h5container.core.H5Event
import com.velvatra.android.h5container.core.H5PluginManager
import com.velvatra.android.h5container.web.H5BridgeContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.robolectric.annotation.Config
import pub.doric.DoricContext
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import com.google.gson.JsonParser
import com.ixrovio.streaming.screen.common.utils.data.HelperRepository
import com.ixrovio.streaming.screen.room.container.uncontractcontainer.dialog.micoperation.MicOperationDialog
import com.ixrovio.live.liveroom.headercontainer.secondarytoppanel.NoticePopupwindow
import com.ixrovio.live.liveroom.headercontainer.secondarytoppanel.PublishNoticeActivity
import com.ixrovio.streaming.common.plugins.ChoiceChannelPlugin
import com.ixrovio.streaming.screen.room.container.bottomcontainer.push.PushFilterManager
import com.ixrovio.streaming.screen.view.ScreenDragFloatWindow

/** The start-stream route, the broadcast home and going live, through the app's own screens and the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class StreamingFlowTest {

    private lateinit var anchor: BackendState.User

    @Before
    fun setUp() {
        val app = TestApp.startOnStandIn()
        // The app's lifecycle tracker (which finds the current screen for dialogs) follows this test's application.
        app.registerActivityLifecycleCallbacks(AppLifecycleManager.getInstance())
        anchor = BackendStub.state.newUser("anchor", null)
        BackendStub.state.login(anchor, null)
    }

    // The room driver and its containers live for the whole sandbox: each test's screens are closed again.
    private val opened = ArrayList<ActivityController<StreamingActivity>>()

    @After
    fun tearDown() {
        HelperRepository.getInstance().accompany = false // PlayWithLive turns play-with on
        SonaSingleton.pushing = false
        opened.forEach { runCatching { it.pause().stop().destroy() } }
        LiveRepository.getInstance().unInit() // the host's room marked the live repository as the host's (setTitleAndCover)
        IMService.getInstance().accountManager.logout()
    }

    private fun idleUntil(seconds: Int, done: () -> Boolean): Boolean {
        // At least [seconds] of wall time too: a loaded machine answers the stand-in's calls slower than the looper's clock.
        val deadline = System.nanoTime() + seconds * 1_000_000_000L
        var round = 0
        while (round++ < seconds * 10 || System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            if (done()) return true
            Thread.sleep(50)
        }
        return done()
    }

    private fun openHome(roomType: String? = null): StreamingActivity {
        val postcard = ARouter.getInstance().build("/stream/start")
        LogisticsCenter.completion(postcard)
        val start = Intent(RuntimeEnvironment.getApplication(), postcard.destination).putExtra("roomType", roomType)
        val helperPage = Robolectric.buildActivity(StreamStartHelperActivity::class.java, start).setup()
        val helper = helperPage.get()
        // A round room asks for the microphone first.
        idleUntil(2) { shadowOf(helper).peekNextStartedActivity() != null }
        val next = shadowOf(helper).nextStartedActivity
        assertEquals(StreamingActivity::class.java.name, next.component?.className)
        val activity = Robolectric.buildActivity(StreamingActivity::class.java, next).also { opened.add(it) }.setup().get()
        // The helper finished once it started the page: it ends as the system ends it (the app goes to the background with the page).
        if (helper.isFinishing) helperPage.pause().stop().destroy()
        idleUntil(1) { false }
        return activity
    }

    /** /stream/start passes on to the broadcast home, which offers the PC and mobile-game tabs in the helper build. */
    @Test
    fun streamStartOpensTheBroadcastHomeWithTheGameTabs() {
        val activity = openHome()

        assertTrue(activity.supportFragmentManager.fragments.any { it is StreamMainFragment })
        fun tab(id: Int) = activity.findViewById<View>(id)
        assertEquals("播端游", tab(R.id.toPCTab).findViewById<TextView>(R.id.content).text.toString())
        assertEquals("播手游", tab(R.id.toHandGameTab).findViewById<TextView>(R.id.content).text.toString())
        assertEquals(View.GONE, tab(R.id.toVideoTab).visibility)
        assertEquals(View.GONE, tab(R.id.toAudioTab).visibility)
    }

    private fun <T : View> find(activity: StreamingActivity, id: Int, seconds: Int = 3): T {
        idleUntil(seconds) { activity.findViewById<View>(id)?.isShown == true }
        return activity.findViewById(id)
    }

    /** On the mobile-game tab the host types a title and starts the live. */
    /** The host's live rooms on the stand-in, read under its lock: its server thread opens rooms while the app calls. */
    private fun liveRooms() = synchronized(BackendStub.state) { BackendStub.state.rooms.values.filter { it.anchorUid == anchor.uid && it.live } }

    private fun startLive(activity: StreamingActivity) {
        activity.findViewById<View>(R.id.toHandGameTab).performClick()
        find<EditText>(activity, R.id.etLiveTitle).setText("My game")
        find<View>(activity, R.id.btnStartLive).performClick()
        idleUntil(10) { liveRooms().isNotEmpty() }
    }

    /**
     * The room page of the mobile-game tab. Going live enters the room's chat and Sona room, whose screen push runs
     * on TRTC: its natives don't load here, so the push result is posted as the engine would.
     */
    private fun goLive(): StreamingActivity {
        val activity = openHome()
        startLive(activity)
        // The app asks for the push only once it took the room's answer, which comes a moment after the stand-in opens the room.
        idleUntil(5) { LiveRepository.getInstance().anchorUid == anchor.uid }
        LiveHelper.postEvent(LiveEvent.PushStreamResultEvent(true, PushStmType.fallbackType, 2))
        find<View>(activity, R.id.txvStreamingClose)
        return activity
    }

    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun clickRow(list: RecyclerView, text: String) {
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).any { t -> t.startsWith(text) } }.performClick()
        idleUntil(1) { false }
    }

    /** [root] laid out at the screen's width, as a window would; [v]'s top and bottom in it. */
    private fun layOut(root: View) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        root.layout(0, 0, root.measuredWidth, root.measuredHeight)
    }

    private fun topIn(root: View, v: View): Int = if (v === root) 0 else v.top + topIn(root, v.parent as View)

    /** Starting the live opens the room with the typed title on the backend, and the form gives way to the countdown. */
    @Test
    fun startLiveOpensTheRoomAndHidesTheForm() {
        val activity = openHome()
        startLive(activity)

        val room = liveRooms().single()
        assertEquals("My game", room.title)
        // The app takes the room's answer a moment after the stand-in opens it.
        assertTrue(idleUntil(10) { !activity.findViewById<View>(R.id.btnStartLive).isShown })
    }

    /** A first broadcast (no channel in the host's config yet) goes live in the channel picked on the channel page. */
    @Test
    fun firstBroadcastKeepsTheChosenChannel() {
        val activity = openHome()
        activity.findViewById<View>(R.id.toHandGameTab).performClick()
        val channel = find<TextView>(activity, R.id.channelName)
        assertTrue(idleUntil(5) { channel.text.toString() == "Games" })
        ChoiceChannelPlugin().handleEvent(null, H5Event.toH5Event("""{"action":"live_channel_select","params":{"tab":2,"categoryId":7}}"""))
        assertTrue(idleUntil(5) { channel.text.toString() == "Channel 7" })
        activity.findViewById<EditText>(R.id.etLiveTitle).setText("My game")
        activity.findViewById<View>(R.id.btnStartLive).performClick()

        assertTrue(idleUntil(10) { liveRooms().isNotEmpty() })
        assertEquals(7, liveRooms().single().categoryId)
    }

    /** The mobile-game tab's channel offers no play-with; "想开黑" sends the host's wish for it and shows it sent. */
    @Test
    fun wantPlayWithSendsTheWish() {
        val activity = openHome()
        activity.findViewById<View>(R.id.toHandGameTab).performClick()
        val want = find<TextView>(activity, R.id.unsupportedBtn)
        assertTrue(TestApp.waitUntil { want.text.toString() == "想开黑" })
        want.performClick()

        assertTrue(TestApp.waitUntil { want.text.toString() == "已反馈" })
        assertTrue(BackendStub.state.accompanyWishes.any { it.first == anchor.uid })
    }

    /** A tap on the mobile-game form's cover opens the cover page; the cover it returns becomes the form's. */
    @Test
    fun coverTapOpensTheCoverPageAndTakesItsCover() {
        val activity = openHome()
        activity.findViewById<View>(R.id.toHandGameTab).performClick()
        val cover = find<View>(activity, R.id.rlPreviewImg)
        cover.performClick()

        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(CoverUploadActivity::class.java.name, started.intent.component?.className)
        assertEquals("手游", started.intent.getStringExtra("from_source"))
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
            Intent().putExtra("rectangle_path", "/covers/c.jpg").putExtra("rectangle_url", "https://cdn/c.jpg"))
        val form = generateSequence(cover) { it.parent as? View }.filterIsInstance<PreviewTopView>().first()
        assertEquals("https://cdn/c.jpg", form.getCoverImageReq())
    }

    /**
     * The location label: the host agrees, the permission and GPS are on, and the one-shot fix (handed to the AMap
     * service as its SDK would) is looked up on the backend: the label shows its city.
     */
    @Test
    fun locationLabelShowsTheCityOfTheFix() {
        val activity = openHome()
        activity.findViewById<View>(R.id.toHandGameTab).performClick()
        val top = find<PreviewTopView>(activity, R.id.previewTopView)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(activity.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        top.findViewById<View>(R.id.llLocation).performClick()
        idleUntil(2) { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val service = LocationService.getLocationService()
        assertTrue(idleUntil(2) { service.isLocating })
        val fix = AMapLocation("gps").apply { latitude = 31.25; longitude = 121.45; province = "上海市"; city = "上海市" }
        (service as AMapLocationListener).onLocationChanged(fix)

        assertTrue(idleUntil(5) { top.findViewById<TextView>(R.id.tvLocation).text.toString() == "上海市" })
        assertEquals("上海市" to true, top.getLocation() to top.getShowLocation())
    }

    /** The room page shows the host's name and number and the live time. */
    @Test
    fun roomPageShowsTheHostAndTheLiveTime() {
        val activity = goLive()

        assertTrue(texts(activity.findViewById(R.id.anchorVerticalPanel)).contains("anchor"))
        assertTrue(texts(activity.findViewById(R.id.anchorVerticalPanel)).any { anchor.userId in it })
        assertTrue(idleUntil(3) { activity.findViewById<TextView>(R.id.txvStreamingDuration).text.startsWith("直播时长 00:0") })
    }

    /** Two viewers enter the room: the header's online row shows their two avatars. */
    @Test
    fun enteredViewersShowInTheHeadersOnlineRow() {
        val activity = goLive()
        val roomId = liveRooms().single().liveRoomId
        repeat(2) { BackendStub.state.dispatch("POST", "live/v3/room/biz/enter", emptyMap(), JsonParser.parseString("""{"liveRoomId":"$roomId"}""").asJsonObject,
            mapOf("x-accesstoken" to BackendStub.state.newUser("fan$it", null).uid)) }
        val online = activity.findViewById<RecyclerView>(R.id.rvVerticalOnline)
        assertTrue(idleUntil(8) { online.adapter?.itemCount == 2 })
    }

    /** The host's room shows the contribution and notice strip; its notice opens the host's notice. */
    @Test
    fun stripNoticeShowsTheHostsNotice() {
        val activity = goLive()
        BackendStub.state.dispatch("POST", "live/notice/v2/save", emptyMap(), JsonParser.parseString("""{"title":"Rules","notice":"Be kind"}""").asJsonObject, emptyMap())
        find<View>(activity, R.id.tvShowNotice).performClick()

        fun content() = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.contentView?.findViewById<TextView>(R.id.tvNoticeContent)?.text?.toString()
        assertTrue(idleUntil(3) { content() == "Be kind" })
        // The title row (title, the host's edit) stands above the notice's text.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        layOut(popup)
        val title = popup.findViewById<TextView>(R.id.tvNoticeTitle)
        val edit = popup.findViewById<TextView>(R.id.tvNoticeOperation)
        assertTrue(topIn(popup, popup.findViewById(R.id.tvNoticeContent)) >= topIn(popup, title) + title.height)
        assertTrue(edit.text.isNotEmpty() && edit.width > 0)
    }

    /**
     * The host, signed in to IM as after a login, enters its room's chat and Sona room: the push request does so after
     * making the push plugin, whose TRTC natives don't load here (the page's close leaves them again).
     */
    private fun enterChat() {
        TestApp.signInIm(anchor)
        var entered = false
        ChatRoomHelper.enterRoom(SonaSingleton.sonaRoom) { entered = it }
        assertTrue(idleUntil(3) { entered })
    }

    /** A viewer enters the room and says [text]: the server hands it to the room's chat room. */
    private fun viewerSays(text: String) {
        val fan = BackendStub.state.newUser("Ann", null)
        fun post(path: String, json: String) = BackendStub.state.dispatch("POST", path, emptyMap(), JsonParser.parseString(json).asJsonObject,
            mapOf("x-accesstoken" to fan.uid))
        val roomId = liveRooms().single().liveRoomId
        post("sona/enter", """{"bizRoomId":"$roomId","productCode":"LIVE"}""")
        post("sona/msg/send", """{"roomId":"$roomId","messageType":100,"attach":"{\"type\":11100,\"data\":{\"text\":\"$text\"}}"}""")
    }

    /** A viewer's chat line, which the server hands the room's chat room, comes through the host's Sona room to its chat. */
    @Test
    fun viewerChatLineIsListedInTheChat() {
        val activity = goLive()
        enterChat()
        viewerSays("hello host")
        val list = activity.findViewById<View>(R.id.chatMessageView).findViewById<RecyclerView>(R.id.rvMessage)

        assertTrue(idleUntil(3) {
            list.measure(0, 0)
            list.layout(0, 0, 1080, 1920)
            texts(list).any { "hello host" in it }
        })
    }

    /** The mic button of the bottom bar mutes the host and shows the muted mic. */
    @Test
    fun micButtonMutesTheHost() {
        val activity = goLive()
        val mic = activity.findViewById<TextView>(R.id.btnMic)
        mic.performClick()

        assertTrue(idleUntil(2) { mic.text == activity.getString(R.string.stm_icon_mic_off) })
    }

    /** The push button opens the notification settings; the room-messages switch is kept; go-to-settings opens the system's; close closes them. */
    @Test
    fun pushButtonOpensTheNotificationSettings() {
        val activity = goLive()
        activity.findViewById<View>(R.id.btnPush).performClick()
        idleUntil(2) { activity.supportFragmentManager.fragments.any { it is PushSettingDialog } }
        val dialog = activity.supportFragmentManager.fragments.first { it is PushSettingDialog }
        val wanted = !HelperMsgSendPreference.getInstance().isSupportPushMessage()
        dialog.requireView().findViewById<LuxSwitch>(R.id.swPushMessage).isChecked = wanted
        // The switches draw the app theme's track and thumb, not the bare panel theme's ON/OFF text.
        assertTrue(!dialog.requireView().findViewById<LuxSwitch>(R.id.swPushMessage).showText)

        assertEquals(wanted, HelperMsgSendPreference.getInstance().isSupportPushMessage())
        dialog.requireView().findViewById<TextView>(R.id.btnSetting).performClick()
        assertTrue(generateSequence { shadowOf(activity).nextStartedActivity }.any { it.action == android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS })
        dialog.requireView().findViewById<TextView>(R.id.btnClose).performClick()
        assertTrue(idleUntil(2) { activity.supportFragmentManager.fragments.none { it is PushSettingDialog } })
    }

    /** A viewer's line that comes while the app is in the background shows in the room's floating window. */
    @Test
    fun lineInTheBackgroundShowsInTheFloatingWindow() {
        ShadowSettings.setCanDrawOverlays(true)
        goLive()
        enterChat()
        PushFilterManager.instance.setFilterEnabled("push", false) // the room-messages switch on (a test before may have turned it off)
        opened.last().pause().stop()
        // Pages earlier tests left started still count as started: they stop too, as the app goes to the background.
        while (!AppLifecycleManager.getInstance().isAppBackground) AppLifecycleManager.getInstance().onActivityStopped(opened.last().get())
        try {
            viewerSays("hello")
            val wm = RuntimeEnvironment.getApplication().getSystemService(WindowManager::class.java)
            assertTrue(idleUntil(3) { Shadow.extract<ShadowWindowManagerImpl>(wm).views.filterIsInstance<ScreenDragFloatWindow<*>>().any { "hello" in texts(it) } })
        } finally {
            opened.last().start().resume()
        }
    }

    /**
     * Live, the host's notice pop-up (the one the room's top panel opens; the panel's notice entry is not in its
     * layout yet) offers the edit; the notice published there shows when the pop-up opens again.
     */
    @Test
    fun hostEditsTheNoticeAndSeesIt() {
        val activity = goLive()
        val notice = NoticePopupwindow(activity, 0f)
        val edit = notice.findViewById<View>(R.id.tvNoticeOperation)
        // The layout shows the edit from the start: the host's notice is in once its content reads.
        assertTrue(idleUntil(10) { edit.visibility == View.VISIBLE && notice.findViewById<TextView>(R.id.tvNoticeContent).text.isNotEmpty() })
        edit.performClick()
        val editorPage = Robolectric.buildActivity(PublishNoticeActivity::class.java, TestApp.nextStarted(250)).setup()
        val editor = editorPage.get()
        editor.findViewById<EditText>(R.id.etNoticeTitle).setText("Tonight")
        editor.findViewById<EditText>(R.id.etNoticeContent).setText("Songs at nine")
        editor.findViewById<View>(R.id.tvNoticePublish).performClick()
        assertTrue(idleUntil(5) { editor.isFinishing })
        editorPage.pause().stop().destroy()

        val popup = NoticePopupwindow(activity, 0f)
        assertTrue(idleUntil(5) { popup.findViewById<TextView>(R.id.tvNoticeContent).text.toString() == "Songs at nine" })
        assertEquals("Tonight", popup.findViewById<TextView>(R.id.tvNoticeTitle).text.toString())
    }

    /** The chat button of the bottom bar opens the chat input. */
    @Test
    fun chatButtonOpensTheChatInput() {
        val activity = goLive()
        activity.findViewById<View>(R.id.btnChat).performClick()

        assertTrue(idleUntil(2) { activity.supportFragmentManager.fragments.any { it is ChatInputDialog } })
    }

    /** More -> stream quality -> a lower choice tells the backend the room's new definition. */
    @Test
    fun moreMenuQualityChoiceSwitchesTheRoomDefinition() {
        val activity = goLive()
        activity.findViewById<View>(R.id.btnMore).performClick()
        idleUntil(2) { activity.supportFragmentManager.fragments.any { it is MoreDialog } }
        val more = activity.supportFragmentManager.fragments.first { it is MoreDialog }
        clickRow(more.requireView().findViewById(R.id.rlvTools), "开播清晰度")
        val speed = activity.supportFragmentManager.fragments.first { it is SpeedChoiceDialog }
        clickRow(speed.requireView().findViewById(R.id.backList), "720P")

        val room = liveRooms().single()
        assertTrue(idleUntil(8) { room.definition == 1 })
    }

    /** A host with a task, done once a viewer shared the room: the more menu offers the host tasks with the reward dot. */
    @Test
    fun moreMenuOffersTheHostTasksWithTheRewardDot() {
        val state = BackendStub.state
        state.anchorTasks[anchor.uid] = mutableMapOf("shareLiveRoom" to 1)
        state.dispatch("POST", "anchor/task/v1/report/action", emptyMap(), JsonObject().apply {
            addProperty("anchorUid", anchor.uid); addProperty("action", "shareLiveRoom") }, mapOf("x-accesstoken" to state.newUser("sharer", null).uid))
        val activity = goLive()
        activity.findViewById<View>(R.id.btnMore).performClick()
        fun task() = fragments(activity).firstOrNull { it is MoreDialog }?.view?.findViewById<RecyclerView>(R.id.rlvTools)?.let { list ->
            list.measure(0, 0)
            list.layout(0, 0, 1080, 1920)
            (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { texts(it).contains("主播任务") }
        }

        assertTrue(TestApp.waitUntil { task() != null })
        assertEquals(View.VISIBLE, task()!!.findViewById<View>(R.id.vMoreDot).visibility)
    }

    /** Close -> "关闭直播": the backend room stops and the summary page opens. */
    @Test
    fun closeEndsTheLiveAndOpensTheSummary() {
        val activity = goLive()
        activity.findViewById<View>(R.id.txvStreamingClose).performClick()
        idleUntil(2) { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        assertTrue(idleUntil(10) { liveRooms().isEmpty() })
        assertTrue(idleUntil(3) { shadowOf(activity).nextStartedActivity?.component?.className == EndStreamActivity::class.java.name })
    }

    /** With overlay permission the close opens the exit dialog; its "关闭直播" stops the room and opens the summary. */
    @Test
    fun closeWithOverlayPermissionEndsTheLiveFromTheExitDialog() {
        ShadowSettings.setCanDrawOverlays(true)
        val activity = goLive()
        activity.findViewById<View>(R.id.txvStreamingClose).performClick()
        idleUntil(2) { fragments(activity).any { it is StmExitDialog && it.view != null } }
        val dialog = fragments(activity).first { it is StmExitDialog }.requireView()
        layOut(dialog)
        val close = dialog.findViewById<TextView>(R.id.exitLeft)
        assertEquals("关闭直播", close.text.toString())
        assertTrue(close.width > 0 && dialog.findViewById<View>(R.id.exitClose).width > 0)
        close.performClick()

        assertTrue(idleUntil(10) { liveRooms().isEmpty() })
        assertTrue(idleUntil(3) { shadowOf(activity).nextStartedActivity?.component?.className == EndStreamActivity::class.java.name })
    }

    /** The PC tab's copy button puts the PC tool's link on the clipboard. */
    @Test
    fun pcTabCopiesThePcToolLink() {
        val activity = openHome()
        activity.findViewById<View>(R.id.toPCTab).performClick()
        find<View>(activity, R.id.btnCopy).performClick()

        val clip = activity.getSystemService(ClipboardManager::class.java).primaryClip
        assertTrue(clip!!.getItemAt(0).text.startsWith("http"))
    }

    /** Kicked from the round room, "recreate" leaves this page and starts the host's own room again. */
    @Test
    fun kickedFromTheRoundRoomRecreatesTheOwnRoom() {
        val activity = openHome()
        val dialog = KickedRoundRoomDialog.newInstance().also { it.show(activity.supportFragmentManager) }
        idleUntil(2) { dialog.view != null }
        dialog.requireView().findViewById<View>(R.id.btnRecreate).performClick()

        assertTrue(activity.isFinishing)
        val next = TestApp.nextStarted(250)
        assertEquals(StreamStartHelperActivity::class.java.name, next?.component?.className)
        assertTrue(next!!.getBooleanExtra("recreate", false))
    }

    /**
     * A round room of another host, offering two channels (and [moreChannels]), with [anchor] in its mic queue; [anchor] opens its voice preview
     * from the live room (the preview state the live room provides, then /stream/start for a ROUND room).
     */
    private fun openRoundPreview(moreChannels: List<Map<String, Any?>> = emptyList()): Pair<StreamingActivity, String> {
        val state = BackendStub.state
        val owner = state.newUser("roundOwner", null)
        val id = "9${owner.uid}"
        state.rooms[id] = BackendState.Room(id, "L$id", owner.uid, "Round", "", LiveType.AUDIO_LIVE.typeId, 2)
        state.roundQueues[id] = linkedSetOf(anchor.uid)
        state.roundChannels[id] = (listOf(mapOf("name" to "Chat", "categoryId" to 5), mapOf("name" to "Sing", "categoryId" to 6)) + moreChannels).toMutableList()
        Provider.INSTANCE.provide(RoundRoomPreviewState(id, LiveType.AUDIO_LIVE))
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        return openHome(RoomType.ROUND.type) to id
    }

    /** The round's notice to the host that its turn has come (a custom notification, as the server sends it). */
    private fun turnComes(roomId: String) = IMSdk.getInstance().onCustomNotificationComing("10200",
        JSONObject.parseObject("""{"type":10208,"data":{"liveRoomId":"$roomId","chatroomId":"cr$roomId","pushUrl":""}}"""))

    /** In the round's preview the host gets ready on the round's channel; when its turn comes the turn is confirmed and the countdown runs. */
    @Test
    fun roundHostGetsReadyAndTakesItsTurn() {
        val (activity, roomId) = openRoundPreview()
        try {
            assertTrue(idleUntil(5) { activity.findViewById<TextView>(R.id.categoryName)?.text?.toString() == "Chat" })
            activity.findViewById<View>(R.id.btnStartLive).performClick()
            assertTrue(idleUntil(5) { activity.findViewById<TextView>(R.id.tvPrepare).text.toString() == "已准备" })
            assertEquals(5, BackendStub.state.roundReady[roomId]?.get(anchor.uid)?.get("categoryId"))

            turnComes(roomId)
            assertTrue(idleUntil(5) { LiveRepository.getInstance().liveRoomId == roomId })
            assertEquals(anchor.uid, BackendStub.state.roundOnAir[roomId])
            // The preview stays hidden behind the countdown (a refused turn brings it back).
            assertEquals(View.GONE, activity.findViewById<View>(R.id.audioPreviewRoot).visibility)
        } finally {
            Provider.INSTANCE.remove(RoundRoomPreviewState::class.java)
        }
    }

    /** The preview's channel opens the round's channel sheet with every channel; the one picked becomes the preview's. */
    @Test
    fun roundChannelSheetOffersEveryChannelAndTakesThePickedOne() {
        val (activity, _) = openRoundPreview(listOf(mapOf("name" to "Dance", "categoryId" to 7),
            mapOf("name" to "Talk", "categoryId" to 8), mapOf("name" to "Games", "categoryId" to 9)))
        try {
            assertTrue(idleUntil(5) { activity.findViewById<TextView>(R.id.categoryName)?.text?.toString() == "Chat" })
            activity.findViewById<View>(R.id.rootCategory).performClick()
            assertTrue(idleUntil(3) { fragments(activity).any { it is RoundRoomChannelDialog && it.view != null } })
            val grid = fragments(activity).first { it is RoundRoomChannelDialog }.requireView().findViewById<GridView>(R.id.channelChoiceList)
            idleUntil(1) { false }
            val cells = (0 until grid.childCount).map { grid.getChildAt(it) as TextView }.filter { it.bottom <= grid.height }
            assertEquals(listOf("Chat", "Sing", "Dance", "Talk", "Games"), cells.map { it.text.toString() })
            grid.performItemClick(cells[3], 3, 3L)

            assertTrue(idleUntil(3) { activity.findViewById<TextView>(R.id.categoryName).text.toString() == "Talk" })
        } finally {
            Provider.INSTANCE.remove(RoundRoomPreviewState::class.java)
        }
    }

    /** The preview's background change lists every background; the second one, tapped and saved, is the one the host gets ready with. */
    @Test
    fun backgroundChoiceOffersEveryBackgroundAndTakesThePickedOne() {
        fun background(id: Long, name: String) = mapOf("img" to "${BackendStub.state.baseUrl}h5/background/$id.png",
            "thumb" to "${BackendStub.state.baseUrl}h5/background/$id.png", "name" to name, "id" to id, "isChoice" to (id == 1L))
        BackendStub.state.backgrounds += listOf(background(1, "Plain"), background(2, "Stars"))
        val (activity, roomId) = openRoundPreview()
        try {
            val change = activity.findViewById<View>(R.id.tvBackChange)
            assertTrue(idleUntil(5) { change.hasOnClickListeners() })
            change.performClick()
            assertTrue(idleUntil(3) { fragments(activity).any { it is BackChoiceDialog && it.view != null } })
            val dialog = fragments(activity).first { it is BackChoiceDialog }.requireView()
            val list = dialog.findViewById<RecyclerView>(R.id.backList)
            layOut(list)
            val row = list.getChildAt(1)
            assertEquals("Stars", row.findViewById<TextView>(R.id.nameUnselect).text.toString())
            assertTrue(row.isShown)
            row.performClick()
            layOut(list)
            assertTrue(list.getChildAt(1).findViewById<View>(R.id.choiceIcon).isShown)
            dialog.findViewById<View>(R.id.choiceSave).performClick()
            activity.findViewById<View>(R.id.btnStartLive).performClick()

            assertTrue(idleUntil(5) { BackendStub.state.roundReady[roomId]?.get(anchor.uid)?.get("backgroundId") == "2" })
        } finally {
            Provider.INSTANCE.remove(RoundRoomPreviewState::class.java)
            BackendStub.state.backgrounds.clear()
        }
    }

    /** A turn the round refuses (the host was taken off the queue meanwhile) brings the preview back instead of the countdown. */
    @Test
    fun refusedTurnBringsThePreviewBack() {
        val (activity, roomId) = openRoundPreview()
        try {
            find<View>(activity, R.id.btnStartLive)
            BackendStub.state.roundQueues.getValue(roomId).remove(anchor.uid)
            val preview = activity.findViewById<View>(R.id.audioPreviewRoot)
            turnComes(roomId)
            assertEquals(View.GONE, preview.visibility)

            assertTrue(idleUntil(5) { preview.visibility == View.VISIBLE })
            assertEquals(View.GONE, activity.findViewById<View>(R.id.prepareCountDown).visibility)
            assertEquals(null, BackendStub.state.roundOnAir[roomId])
        } finally {
            Provider.INSTANCE.remove(RoundRoomPreviewState::class.java)
        }
    }

    private fun fragments(activity: StreamingActivity): List<Fragment> {
        fun all(f: Fragment): List<Fragment> = listOf(f) + f.childFragmentManager.fragments.flatMap { all(it) }
        return activity.supportFragmentManager.fragments.flatMap { all(it) }
    }

    /** A platform warning among the room's messages shows the warning dialog with its text. */
    @Test
    fun platformWarningShowsTheWarningDialog() {
        val activity = goLive()
        IMSdk.getInstance().onCustomNotificationComing("10200", JSONObject.parseObject("""{"type":10201,"data":{"content":"请调整直播内容"}}"""))

        assertTrue(idleUntil(3) {
            fragments(activity).any { it is WarnLiveHostDialog && it.view?.findViewById<TextView>(R.id.txv_warn_content)?.text?.toString() == "请调整直播内容" }
        })
    }

    /** A behaviour notice among the room's messages shows its dialog (video room's layout); the host's confirm reports it read. */
    @Test
    fun behaviourNoticeConfirmedIsReportedRead() {
        val activity = openHome()
        val id = "bn${anchor.uid}"
        BackendStub.state.behaviorNotices[id] = mutableMapOf("uid" to anchor.uid)
        val parent = activity.findViewById<ViewGroup>(R.id.streamingRoot)
        val root = activity.layoutInflater.inflate(R.layout.stm_fragment_streaming, parent, false) as ViewGroup
        parent.addView(root)
        val component = StmDialogComponent().apply { setup(root); onCreate() }
        try {
            IMSdk.getInstance().onCustomNotificationComing("10200", JSONObject.parseObject(
                """{"type":10240,"data":{"title":"提醒","content":"请规范直播","button":"知道了","duration":60,"messageId":"$id"}}"""))
            assertTrue(TestApp.waitUntil { fragments(activity).any { it is AnchorBehaviorDialog && it.view != null } })
            fragments(activity).first { it is AnchorBehaviorDialog }.requireView().findViewById<View>(R.id.btnSure).performClick()

            assertTrue(TestApp.waitUntil { BackendStub.state.behaviorNotices[id]?.get("action") == 2 })
        } finally {
            component.onDestroy()
        }
    }

    /** A viewer tapped in the room opens their card; the host's manage sheet mutes them for ten minutes on the backend. */
    @Test
    fun tappedViewerCardMutesTheViewer() = asHost { viewer ->
        val card = manageTheTappedViewer(viewer, "禁言10分钟")
        assertTrue(idleUntil(5) { management(viewer)["muteDuration"] == 10 })
        // The card places name, number and sign one under the other; manage and report carry their words.
        layOut(card)
        fun top(id: Int) = topIn(card, card.findViewById(id))
        assertTrue(top(R.id.tvUsername) < top(R.id.tvUserID) && top(R.id.tvUserID) < top(R.id.tvSign))
        assertTrue(listOf(R.id.btnManage, R.id.btnReport).all { card.findViewById<TextView>(it).width > 0 })
    }

    /** The host's card keeps the super manager's kick button hidden; the manage sheet's kick puts the viewer on the room's kicked list. */
    @Test
    fun tappedViewerCardKicksTheViewer() = asHost { viewer ->
        val card = manageTheTappedViewer(viewer, "踢出房间24小时")
        assertEquals(View.GONE, card.findViewById<View>(R.id.btnOutRoom).visibility)
        assertTrue(idleUntil(5) { management(viewer)["isKick"] == true })
    }

    /** The host signed in to the app (the card offers moderation to the room's own anchor) and a viewer. */
    private fun asHost(test: (BackendState.User) -> Unit) {
        val viewer = BackendStub.state.newUser("viewer", null)
        TestApp.signIn(BackendStub.state.login(anchor, null))
        AccountService.getInstance().update(org.json.JSONObject().put("uid", anchor.uid))
        try {
            test(viewer)
        } finally {
            AccountService.getInstance().update(org.json.JSONObject().put("uid", ""))
            idleUntil(1) { false }
            TestApp.signOut()
        }
    }

    /** Goes live, taps [viewer] in the room and picks [row] in their card's manage sheet; the card's view. */
    private fun manageTheTappedViewer(viewer: BackendState.User, row: String): View {
        val activity = goLive()
        LiveHelper.postEvent(LiveEvent.UserClickEvent(viewer.uid))
        idleUntil(5) { fragments(activity).any { it is LivePeopleInfoDialog && it.view?.findViewById<TextView>(R.id.tvUsername)?.text == "viewer" } }
        val card = fragments(activity).firstOrNull { it is LivePeopleInfoDialog } ?: throw AssertionError("no card: " + fragments(activity).map { it.javaClass.simpleName })
        card.requireView().findViewById<View>(R.id.btnManage).performClick()
        assertTrue("manage shown: ${card.requireView().findViewById<View>(R.id.btnManage).visibility}",
            idleUntil(5) { fragments(activity).any { it is LuxActionSheet && it.view != null } })
        val sheet = fragments(activity).first { it is LuxActionSheet }.requireView().findViewById<RecyclerView>(R.id.actionSheetRv)
        sheet.measure(0, 0)
        sheet.layout(0, 0, 1080, 1920)
        assertTrue("rows: ${texts(sheet)}", texts(sheet).contains(row))
        val view = card.requireView()
        clickRow(sheet, row)
        return view
    }

    private fun management(viewer: BackendState.User) = BackendStub.state.dispatch("POST", "live/command/management/query", emptyMap(),
        JsonObject().apply { addProperty("userId", viewer.uid); addProperty("anchorId", anchor.uid) }, emptyMap()) as Map<*, *>

    /** Close -> "小窗继续直播" leaves the page for the floating window with the live still on; tapping the window returns through /stream/start. */
    @Test
    fun closeToTheFloatingWindowKeepsTheLiveAndReturns() {
        ShadowSettings.setCanDrawOverlays(true)
        val activity = goLive()
        activity.findViewById<View>(R.id.txvStreamingClose).performClick()
        idleUntil(2) { fragments(activity).any { it is StmExitDialog && it.view != null } }
        fragments(activity).first { it is StmExitDialog }.requireView().findViewById<View>(R.id.exitRight).performClick()
        idleUntil(1) { false }

        try {
            assertTrue(activity.isFinishing)
            assertTrue(StmFloatWindowHelper.instance.isWindowOpen)
            val room = liveRooms().single()
            val wm = RuntimeEnvironment.getApplication().getSystemService(WindowManager::class.java)
            Shadow.extract<ShadowWindowManagerImpl>(wm).views.filterIsInstance<StmFloatWindow>().single()
                .findViewById<View>(R.id.stmFloatContainer).performClick()
            val next = TestApp.nextStarted(250)
            assertEquals(StreamStartHelperActivity::class.java.name, next?.component?.className)
            assertEquals(room.liveRoomId, next!!.getStringExtra("liveRoomId"))
            assertEquals(false, StmFloatWindowHelper.instance.isWindowOpen)
        } finally {
            // The push went on in the window, so the page kept its chat and Sona room: leave them for the tests after.
            StmFloatWindowHelper.instance.closeWindow()
            ChatRoomHelper.exitRoom()
            SonaSingleton.releaseSona()
        }
    }

    /**
     * A flappy-boke round starts in the game view of the room (its H5 game page); when the help panel's countdown
     * runs out, the game view goes and the backend gets the round's failed result.
     */
    @Test
    fun flappyBokeRoundReportsItsFailedResult() {
        H5Manager.init(RuntimeEnvironment.getApplication(), H5Manager.Builder())
        val activity = openHome()
        val room = BackendState.Room("fb${anchor.uid}", "fl${anchor.uid}", anchor.uid, "flappy", "", 1, 1).also { BackendStub.state.rooms[it.liveRoomId] = it }
        LiveRepository.getInstance().init(anchorUid = anchor.uid, liveRoomId = room.liveRoomId)
        val parent = activity.findViewById<ViewGroup>(R.id.streamingRoot)
        val root = activity.layoutInflater.inflate(R.layout.stm_fragment_streaming, parent, false) as ViewGroup
        parent.addView(root)
        val component = FlappybokeComponent().apply { setup(root); onCreate() }
        try {
            component.onGameStart(LiveCustomMessageParser.parse("""{"type":11459,"data":{"scene":"FLAPPY_BOKE","gameId":"g7","ext":{"difficulty":"2","feeType":"0"}}}""") as GameStartMessage)
            fun game() = (0 until root.childCount).map { root.getChildAt(it) }.filterIsInstance<FlappybokeGameView>().firstOrNull()
            assertTrue(idleUntil(2) { game()?.visibility == View.VISIBLE })
            LiveHelper.postEvent(LiveEvent.FBHelpFailureCountDown)

            assertTrue(idleUntil(5) { BackendStub.state.gameResults[room.liveRoomId] == listOf(mapOf("scene" to "FLAPPY_BOKE", "state" to 0, "gameId" to "g7")) })
            assertEquals(View.GONE, game()?.visibility)
        } finally {
            component.onDestroy()
        }
    }

    /**
     * Five quick taps on the page's log mark ask the backend for a log upload token and put the last three days'
     * Qiniu and Tencent log files, keyed by their dates, through Qiniu's UploadManager. The stand-in's token is no Qiniu
     * token (a real one sends the library to Qiniu's own zone host first, which no token can point elsewhere), so the
     * library refuses each put as an invalid token before any network call.
     */
    @Test
    @Config(shadows = [ShadowUploadManager::class])
    fun fiveTapsOnTheLogMarkUploadTheRecentLogs() {
        val dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null)!!
        fun date(pattern: String, daysAgo: Int) = SimpleDateFormat(pattern).format(Date(System.currentTimeMillis() - daysAgo * 86_400_000L))
        val qiniuToday = File(dir, "QNRTCLog/${date("MM-dd", 0)}.log")
        val tencentYesterday = File(dir, "log/tencent/liteav/LiteAV_${date("yyyyMMdd", 1)}.xlog")
        val logs = listOf(qiniuToday, File(dir, "QNRTCLog/${date("MM-dd", 5)}.log"), tencentYesterday,
            File(dir, "log/tencent/liteav/LiteAV_${date("yyyyMMdd", 4)}.xlog"))
        logs.forEach { it.parentFile!!.mkdirs(); it.writeText("log") }
        ShadowUploadManager.puts.clear()
        // The host is signed in to the app, whose account names the universe number the files are keyed by.
        TestApp.signIn(BackendStub.state.login(anchor, null))
        AccountService.getInstance().update(org.json.JSONObject().put("uid", anchor.uid).put("universeNo", anchor.userId))
        try {
            val activity = openHome()
            val mark = find<View>(activity, R.id.logReport)
            repeat(5) { mark.performClick() }

            assertTrue(idleUntil(5) { ShadowUploadManager.puts.size == 2 && ShadowUploadManager.puts.all { it.status != null } })
            val universe = anchor.userId
            val puts = ShadowUploadManager.puts.associate { File(it.path).name to it.key!!.substringAfterLast('/') }
            assertEquals(mapOf(qiniuToday.name to "universe_${universe}_qiniu_${date("MM-dd", 0)}-1.log",
                tencentYesterday.name to "universe_${universe}_tencent_${date("yyyyMMdd", 1)}-0.xlog"), puts)
            assertTrue(ShadowUploadManager.puts.all { it.token.startsWith("upload-") && it.token.contains("-log_stream_storage-") })
            assertTrue(ShadowUploadManager.puts.all { it.status == ResponseInfo.InvalidToken })
        } finally {
            logs.forEach { it.delete() }
            ShadowUploadManager.puts.clear()
            AccountService.getInstance().update(org.json.JSONObject().put("uid", ""))
            idleUntil(1) { false }
            TestApp.signOut()
        }
    }

    private val clickedUids = ArrayList<String>()

    @Subscribe
    fun onUserClick(event: LiveEvent.UserClickEvent) {
        clickedUids.add(event.uid)
    }

    /**
     * The broadcast home registers the streaming bridges: a Doric script asks the stream type of the page
     * (2: the mobile-game push), and an H5 page's info-card call posts the user tap that opens the card.
     */
    @Test
    fun streamingBridgesAnswerScriptsAndPages() {
        val activity = openHome()
        H5Manager.init(RuntimeEnvironment.getApplication(), H5Manager.Builder())
        val type = RoomSingleton.instance.roomData.nowPushType
        EventBus.getDefault().register(this)
        try {
            activity.setLiveType(PushStmType.fallbackType)
            val script = DoricContext(activity, "", "StreamPanel", null)
            val answer = script.getSettled(script.callNative("XxqStreamBridge", "getStreamType", null))
            script.teardown()
            assertEquals(2.0, answer.values.single().value)

            val page = H5Context(activity, XxqH5ViewPage(false, true))
            val manager = H5PluginManager(page)
            assertTrue(manager.hasEventPlugins("yrlive_keyboardWillShowInHalfWeb"))
            val event = H5Event.toH5Event("""{"action":"yrlive_showUserInfoCard","params":{"uid":"u42"}}""")!!
            manager.getEventPlugins(event.action)!!.filterIsInstance<ShowPeopleInfoCardPlugin>().single()
                .handleEvent(H5BridgeContext(page, manager), event)
            assertEquals(listOf("u42"), clickedUids)
        } finally {
            EventBus.getDefault().unregister(this)
            RoomSingleton.instance.setNowPushType(type)
        }
    }

    /**
     * The video room's bottom bar: its game button opens the game box with the room's games from the backend;
     * picking the red packet opens the red-packet page for the room.
     */
    @Test
    fun gameBoxListsTheRoomGamesAndOpensThePickedOne() {
        val activity = openHome()
        val room = BackendState.Room("gb${anchor.uid}", "gl${anchor.uid}", anchor.uid, "games", "", 1, 1).also { BackendStub.state.rooms[it.liveRoomId] = it }
        LiveRepository.getInstance().init(anchorUid = anchor.uid, liveRoomId = room.liveRoomId)
        val game = mapOf<String, Any?>("scene" to "REDPACKET", "name" to "红包", "icon" to "")
        BackendStub.state.roomGames.add(game)
        val parent = activity.findViewById<ViewGroup>(R.id.streamingRoot)
        val root = activity.layoutInflater.inflate(R.layout.stm_fragment_streaming, parent, false) as ViewGroup
        parent.addView(root)
        val component = StmBottomPanelComponent().apply { setup(root); onCreate() }
        try {
            idleUntil(2) { false }
            // The button opens the box only once the room's games have come.
            idleUntil(10) { StmBottomPanelComponent::class.java.getDeclaredField("mGameList").apply { isAccessible = true }.get(component) != null }
            val buttons = root.findViewById<ViewGroup>(R.id.bntPanel)
            (0 until buttons.childCount).map { buttons.getChildAt(it) as TextView }.first { it.text == "玩法" }.performClick()
            assertTrue(idleUntil(3) { fragments(activity).any { it is GameBoxDialog && it.view != null } })
            clickRow(fragments(activity).first { it is GameBoxDialog }.requireView().findViewById(R.id.rlvGameBox), "红包")

            val next = TestApp.nextStarted(250)
            assertEquals(CreateRedPacketActivity::class.java.name, next?.component?.className)
            assertEquals(room.liveRoomId, next!!.getStringExtra("liveRoomId"))
        } finally {
            BackendStub.state.roomGames.remove(game)
            component.onDestroy()
        }
    }

    /**
     * The host live on the mobile-game tab with play-with on (the value the preview writes for a channel that offers it)
     * and a viewer seated as the audience's seat-up seats them ([game] 1: they ask to play, 2: the host plays with them);
     * the room page then shows, and [seat] is the viewer's seat on its seat panel.
     */
    private inner class PlayWithLive(game: Int = 0) {
        val activity = openHome()
        val viewer: BackendState.User = BackendStub.state.newUser("seated", null)
        private val roomId: String
        val seatId: String

        init {
            startLive(activity)
            TestApp.waitUntil { !activity.findViewById<View>(R.id.btnStartLive).isShown }
            roomId = liveRooms().single().liveRoomId
            post("accompany/setting/update")
            seatId = seatUp(viewer)
            if (game == 1) post("accompany/intend", ""","seatId":"$seatId"""", BackendStub.state.login(viewer, null)).also { BackendStub.state.login(anchor, null) }
            if (game == 2) post("accompany/start", ""","seatId":"$seatId"""")
            HelperRepository.getInstance().accompany = true
            LiveHelper.postEvent(LiveEvent.PushStreamResultEvent(true, PushStmType.fallbackType, 2))
        }

        fun post(path: String, more: String = "", token: String? = null) = BackendStub.state.dispatch("POST", path, emptyMap(),
            JsonParser.parseString("""{"liveRoomId":"$roomId"$more}""").asJsonObject, token?.let { mapOf("x-accesstoken" to it) }.orEmpty())

        /** [user] takes a seat as the audience's seat-up does; the seat's id. */
        fun seatUp(user: BackendState.User): String =
            (((post("accompany/seat/up", token = BackendStub.state.login(user, null)) as Map<*, *>)["seatInfo"]) as Map<*, *>)["seatId"].toString()
                .also { BackendStub.state.login(anchor, null) }

        /** Who sits on the seats, as the backend's seat info lists them. */
        fun sitting() = seats().mapNotNull { (it["user"] as Map<*, *>?)?.get("uid") }

        fun seats() = ((post("accompany/seat/info") as Map<*, *>)["seatList"] as List<*>).map { it as Map<*, *> }

        fun seat(id: String = seatId): View? = activity.findViewById<ViewGroup>(R.id.llMicSeat)?.findViewWithTag(id)

        /** Whether the seat panel shows [name] on the seat [id]. */
        fun shows(name: String, id: String = seatId) = TestApp.waitUntil { seat(id)?.findViewById<TextView>(R.id.tvNickname)?.text == name }

        /** Taps the viewer's seat once it shows them and picks [operation] in the seat's operation sheet. */
        fun operate(operation: String) {
            assertTrue(shows("seated"))
            if (fragments(activity).none { it is MicOperationDialog }) seat()!!.performClick()
            TestApp.waitUntil { fragments(activity).any { it is MicOperationDialog && it.view != null } }
            clickRow(fragments(activity).first { it is MicOperationDialog }.requireView().findViewById(R.id.rvMicOperation), operation)
        }
    }

    private fun latestDialogMessage() = (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /** The seat panel shows the seated viewer; the seat's "抱下麦" takes them off the seat on the backend. */
    @Test
    fun hostTakesTheSeatedViewerOffTheMic() {
        val live = PlayWithLive()
        live.operate("抱下麦")

        assertTrue(TestApp.waitUntil { live.viewer.uid !in live.sitting() })
    }

    /** A viewer the host plays with is not taken off ("end the game first"); blacklisting them ends it and frees the seat. */
    @Test
    fun playingViewerStaysUntilBlacklisted() {
        val live = PlayWithLive(game = 2)
        live.operate("抱下麦")
        assertTrue(TestApp.waitUntil { latestDialogMessage() == "正在开黑该用户，无法抱下麦，请先结束开黑" })
        assertEquals(listOf(live.viewer.uid), live.sitting())

        live.operate("开黑拉黑")
        assertTrue(TestApp.waitUntil { latestDialogMessage() == "正在开黑该用户，拉黑后将结束开黑，确定要拉黑吗？" })
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(TestApp.waitUntil { live.sitting().isEmpty() })
    }

    /** Without play-with the room page offers the play-with entry with the live's channel instead of seats. */
    @Test
    fun withoutPlayWithTheRoomOffersTheEntry() {
        val activity = goLive()

        assertTrue(TestApp.waitUntil { activity.findViewById<View>(R.id.tvSetArrow)?.isShown == true })
        assertEquals("Games", activity.findViewById<TextView>(R.id.tvGameName).text.toString())
        assertEquals(null, activity.findViewById<View>(R.id.llMicSeat))
    }

    /** Closing while the host plays with a viewer warns that it ends the game; confirming ends the play-with and the live. */
    @Test
    fun closingWhilePlayingEndsThePlayWithAndTheLive() {
        val live = PlayWithLive(game = 2)
        assertTrue(live.shows("seated"))
        live.activity.findViewById<View>(R.id.txvStreamingClose).performClick()
        assertTrue(TestApp.waitUntil { latestDialogMessage() == "关播将结束开黑，麦上用户全部下麦。确认要关播吗？" })
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        assertTrue(TestApp.waitUntil { live.sitting().isEmpty() && liveRooms().isEmpty() })
    }

    /** The more menu's "麦位刷新" reads the seats again: a viewer seated since the page opened shows on the panel. */
    @Test
    fun micRefreshShowsANewlySeatedViewer() {
        val live = PlayWithLive()
        assertTrue(live.shows("seated"))
        val late = live.seatUp(BackendStub.state.newUser("late", null))
        live.activity.findViewById<View>(R.id.btnMore).performClick()
        fun others() = fragments(live.activity).firstOrNull { it is MoreDialog }?.view?.findViewById<RecyclerView>(R.id.rlvOthers)
        TestApp.waitUntil { others()?.adapter != null }
        clickRow(others()!!, "麦位刷新")

        assertTrue(live.shows("late", late))
    }

    /** After "抱下麦" the panel empties the seat as the room's seat message comes (no "麦位刷新"); its game row names the live's game. */
    @Test
    fun kickedViewerLeavesThePanelAndTheGameRowNamesTheGame() {
        val live = PlayWithLive()
        enterChat()
        live.operate("抱下麦")

        assertTrue(live.shows("等待上麦"))
        assertEquals("Games", live.activity.findViewById<TextView>(R.id.tvGameName).text.toString())
    }

    /** A viewer who asks to play: their seat's "和TA玩" starts the game with them on the backend. */
    @Test
    fun hostPlaysWithTheViewerWhoAsks() {
        val live = PlayWithLive(game = 1)
        assertTrue(live.shows("seated"))
        live.seat()!!.performClick()
        TestApp.waitUntil { fragments(live.activity).any { it is MicOperationDialog && it.view != null } }
        fragments(live.activity).first { it is MicOperationDialog }.requireView().findViewById<View>(R.id.btnPlay).performClick()

        assertTrue(TestApp.waitUntil { live.seats().single { it["seatId"].toString() == live.seatId }["gameState"] == 2 })
    }

    /**
     * On a game that offers play-with the form offers it; the host's play-with settings (a Doric dialog: the
     * saved switch, then its completion event) turn it on, and the live opens with the seats over the chat, the chat
     * and the bottom bar still on the page (a phone's screen: Robolectric's default one is shorter than the room's fixed parts).
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun playWithTurnedOnInTheFormOpensTheSeatsBesideTheChat() {
        val activity = openHome()
        activity.findViewById<View>(R.id.toHandGameTab).performClick()
        val companion = find<TextView>(activity, R.id.companionTitle)
        ChoiceChannelPlugin().handleEvent(null, H5Event.toH5Event("""{"action":"live_channel_select","params":{"tab":2,"categoryId":2}}"""))
        assertTrue(idleUntil(5) { companion.text.toString() == "该游戏支持开黑" })
        BackendStub.state.dispatch("POST", "accompany/setting/update", emptyMap(), JsonParser.parseString("""{"accompanySwitch":true,"gameId":2}""").asJsonObject, emptyMap())
        LiveHelper.postEvent(LiveEvent.DoricEvent("updateAccompanySettingComplete"))
        assertTrue(idleUntil(5) { activity.findViewById<TextView>(R.id.supportedBtn).text.toString() == "已开启" })
        activity.findViewById<EditText>(R.id.etLiveTitle).setText("Play with me")
        activity.findViewById<View>(R.id.btnStartLive).performClick()
        assertTrue(idleUntil(10) { liveRooms().isNotEmpty() })
        LiveHelper.postEvent(LiveEvent.PushStreamResultEvent(true, PushStmType.fallbackType, 2))

        assertTrue(idleUntil(10) { activity.findViewById<ViewGroup>(R.id.llMicSeat)?.childCount == 4 })
        // The page as the window lays it out.
        val page = activity.findViewById<View>(R.id.root)
        val chat = activity.findViewById<View>(R.id.chatMessageView)
        val more = activity.findViewById<View>(R.id.btnMore)
        val column = chat.parent as ViewGroup
        assertTrue((0 until column.childCount).map { column.getChildAt(it) }.joinToString { "${it.javaClass.simpleName} ${it.height}" },
            idleUntil(2) { chat.height > 0 })
        assertTrue("bar ${topIn(page, more) + more.height} of ${page.height}", topIn(page, more) + more.height <= page.height)
    }

    /** More -> "自动发弹幕" -> the custom tab lists the host's saved custom barrages. */
    @Test
    fun customBarrageTabListsTheSavedBarrages() {
        listOf("Welcome in", "Follow me").forEach {
            BackendStub.state.dispatch("POST", "anchor/barrage/save", emptyMap(), JsonObject().apply { addProperty("type", 2); addProperty("content", it) }, emptyMap())
        }
        val activity = goLive()
        activity.findViewById<View>(R.id.btnMore).performClick()
        idleUntil(2) { fragments(activity).any { it is MoreDialog && it.view != null } }
        clickRow(fragments(activity).first { it is MoreDialog }.requireView().findViewById(R.id.rlvTools), "自动发弹幕")
        assertTrue(idleUntil(3) { fragments(activity).any { it is AutoSendBarrageDialog && it.view != null } })
        fragments(activity).first { it is AutoSendBarrageDialog }.requireView().findViewById<ViewPager2>(R.id.vpContainer).currentItem = 1

        fun list() = fragments(activity).firstOrNull { it is CustomBarrageFragment }?.view?.findViewById<RecyclerView>(R.id.rvCustomBarrage)
        assertTrue(idleUntil(5) {
            list()?.let { it.measure(0, 0); it.layout(0, 0, 1080, 1920); texts(it) }.orEmpty().containsAll(listOf("Welcome in", "Follow me"))
        })
        // Under the tabs, the page's rows lie in the dialog's window as it is laid out (the tab row once took the window's height).
        idleUntil(1) { false }
        val window = fragments(activity).first { it is AutoSendBarrageDialog }.requireView().rootView
        val row = list()!!.getChildAt(0)
        val at = IntArray(2).also { row.getLocationInWindow(it) }
        assertTrue("row at ${at[1]} of ${window.height}", row.height > 0 && at[1] + row.height <= window.height)
        // Switched off, the barrage is kept off: the list answers it so when the tab loads again.
        row.findViewById<android.widget.CompoundButton>(R.id.barrageSwitch).performClick()
        fun kept() = ((BackendStub.state.dispatch("GET", "anchor/barrage/content/list", mapOf("type" to "2"), JsonObject(), emptyMap()) as Map<*, *>)["list"] as List<*>)
            .map { (it as Map<*, *>)["status"] }
        assertTrue(idleUntil(3) { kept() == listOf(false, true) })
    }

    /** ☑ on a thank-you message in the 答谢弹幕 page's dialog saves the choice; the page shows it, also when opened again. */
    @Test
    fun choosingAThankYouMessageSavesAndShowsIt() {
        listOf("Thanks A", "Thanks B").forEach {
            BackendStub.state.dispatch("POST", "anchor/barrage/save", emptyMap(), JsonObject().apply { addProperty("type", 1); addProperty("content", it) }, emptyMap())
        }
        val activity = goLive()
        fun page(): View {
            activity.findViewById<View>(R.id.btnMore).performClick()
            idleUntil(2) { fragments(activity).any { it is MoreDialog && it.view != null } }
            clickRow(fragments(activity).first { it is MoreDialog }.requireView().findViewById(R.id.rlvTools), "自动发弹幕")
            assertTrue(idleUntil(3) { fragments(activity).any { it is AcknowledgeBarrageFragment && it.view != null } })
            return fragments(activity).first { it is AcknowledgeBarrageFragment }.requireView()
        }
        val page = page()
        page.findViewById<View>(R.id.rlDesc).performClick()
        assertTrue(idleUntil(3) { fragments(activity).any { it is AcknowledgeBarrageDialog && it.view != null } })
        val list = fragments(activity).first { it is AcknowledgeBarrageDialog }.requireView().findViewById<RecyclerView>(R.id.rvBarrageAcknowledge)
        assertTrue(idleUntil(5) { list.let { it.measure(0, 0); it.layout(0, 0, 1080, 1920); texts(it) }.contains("Thanks B") })
        (0 until list.childCount).map { list.getChildAt(it) }.first { "Thanks B" in texts(it) }.findViewById<View>(R.id.tvBarrageSelect).performClick()

        assertTrue(idleUntil(3) { page.findViewById<TextView>(R.id.tvAcknowledgeDesc).text.toString() == "Thanks B" })
        fragments(activity).first { it is AutoSendBarrageDialog }.requireView().findViewById<View>(R.id.tvLeftView).performClick()
        assertTrue(idleUntil(3) { fragments(activity).none { it is AutoSendBarrageDialog } })
        assertTrue(idleUntil(3) { page().findViewById<TextView>(R.id.tvAcknowledgeDesc).text.toString() == "Thanks B" })
    }

    /** The thank-you list (编辑答谢文案) marks only the chosen message; its Edit shows, and an edited message keeps its row with the new words. */
    @Test
    fun thankYouListMarksTheChosenMessageAndEditsInPlace() {
        val ids = listOf("Thanks A", "Thanks B", "Thanks C").map {
            (BackendStub.state.dispatch("POST", "anchor/barrage/save", emptyMap(), JsonObject().apply { addProperty("type", 1); addProperty("content", it) }, emptyMap()) as Map<*, *>)["id"]
        }
        BackendStub.state.dispatch("POST", "anchor/barrage/config/save", emptyMap(), JsonObject().apply { addProperty("thanksContentId", ids[1] as Int) }, emptyMap())
        val activity = goLive()
        activity.findViewById<View>(R.id.btnMore).performClick()
        idleUntil(2) { fragments(activity).any { it is MoreDialog && it.view != null } }
        clickRow(fragments(activity).first { it is MoreDialog }.requireView().findViewById(R.id.rlvTools), "自动发弹幕")
        assertTrue(idleUntil(3) { fragments(activity).any { it is AcknowledgeBarrageFragment && it.view != null } })
        fragments(activity).first { it is AcknowledgeBarrageFragment }.requireView().findViewById<View>(R.id.rlDesc).performClick()
        assertTrue(idleUntil(3) { fragments(activity).any { it is AcknowledgeBarrageDialog && it.view != null } })
        val dialog = fragments(activity).first { it is AcknowledgeBarrageDialog }.requireView()
        val list = dialog.findViewById<RecyclerView>(R.id.rvBarrageAcknowledge)
        fun rows() = list.let { it.measure(0, 0); it.layout(0, 0, 1080, 1920); (0 until it.childCount).map { i -> it.getChildAt(i) } }
        fun row(v: View) = v.findViewById<TextView>(R.id.barrageContent).text.toString() to v.findViewById<TextView>(R.id.tvBarrageSelect).text.toString()
        assertTrue(idleUntil(5) { rows().size == 3 })
        assertEquals(listOf("Thanks A" to "☐", "Thanks B" to "☑", "Thanks C" to "☐"), rows().map { row(it) })

        val edit = dialog.findViewById<TextView>(R.id.tvRightView)
        assertEquals(View.VISIBLE to "Edit", edit.visibility to edit.text.toString())
        edit.performClick()
        idleUntil(1) { false }
        rows()[2].findViewById<View>(R.id.ivEditBarrage).performClick()
        assertTrue(idleUntil(3) { fragments(activity).any { it is RedactAcknowledgeDialog && it.view != null } })
        val redact = fragments(activity).first { it is RedactAcknowledgeDialog }.requireView()
        redact.findViewById<EditText>(R.id.edtBarrageDesc).setText("Thanks C again")
        redact.findViewById<View>(R.id.tvRightView).performClick()
        assertTrue(idleUntil(3) { rows().map { row(it).first } == listOf("Thanks A", "Thanks B", "Thanks C again") })
    }

    /** Editing a thank-you message that holds both tags, the tag whose label is deleted (backspace) shows again in the tag row. */
    @Test
    fun deletedTagOfAnEditedThankYouMessageShowsInTheTagRow() {
        BackendStub.state.dispatch("POST", "anchor/barrage/config/save", emptyMap(), JsonObject().apply { addProperty("thanksGiftStatus", true) }, emptyMap())
        BackendStub.state.dispatch("POST", "anchor/barrage/save", emptyMap(), JsonObject().apply { addProperty("type", 1); addProperty("content", "Hi  {username}  for  {gift} ") }, emptyMap())
        val activity = goLive()
        activity.findViewById<View>(R.id.btnMore).performClick()
        idleUntil(2) { fragments(activity).any { it is MoreDialog && it.view != null } }
        clickRow(fragments(activity).first { it is MoreDialog }.requireView().findViewById(R.id.rlvTools), "自动发弹幕")
        assertTrue(idleUntil(3) { fragments(activity).any { it is AcknowledgeBarrageFragment && it.view?.findViewById<View>(R.id.rlDesc)?.isShown == true } })
        fragments(activity).first { it is AcknowledgeBarrageFragment }.requireView().findViewById<View>(R.id.rlDesc).performClick()
        assertTrue(idleUntil(3) { fragments(activity).any { it is AcknowledgeBarrageDialog && it.view != null } })
        val dialog = fragments(activity).first { it is AcknowledgeBarrageDialog }.requireView()
        val list = dialog.findViewById<RecyclerView>(R.id.rvBarrageAcknowledge)
        assertTrue(idleUntil(5) { list.childCount == 1 })
        dialog.findViewById<View>(R.id.tvRightView).performClick()
        idleUntil(1) { false }
        list.getChildAt(0).findViewById<View>(R.id.ivEditBarrage).performClick()
        assertTrue(idleUntil(3) { fragments(activity).any { it is RedactAcknowledgeDialog && it.view != null } })
        val redact = fragments(activity).first { it is RedactAcknowledgeDialog }.requireView()
        assertEquals("editor surface", 255, (redact.findViewById<View>(R.id.containerView).background as? android.graphics.drawable.ColorDrawable)?.alpha)
        val tags = redact.findViewById<RecyclerView>(R.id.rvTag)
        redact.findViewById<EditText>(R.id.edtBarrageDesc).dispatchKeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DEL))
        assertTrue("tag row ${tags.height} px", idleUntil(2) { (0 until tags.childCount).map { tags.getChildAt(it) as TextView }
            .any { it.text.toString() == "{gift}" && it.height > 0 && it.bottom <= tags.height } })
        // saved, the list is closed (its page takes the result while it is still there)
        redact.findViewById<View>(R.id.tvRightView).performClick()
        assertTrue(idleUntil(3) { fragments(activity).none { it is RedactAcknowledgeDialog } })
        dialog.findViewById<View>(R.id.tvLeftView).performClick()
        assertTrue(idleUntil(3) { fragments(activity).none { it is AcknowledgeBarrageDialog } })
    }

    /** The host's own first line shows under the host's name (the local copy, before any echo). */
    @Test
    fun hostsOwnFirstLineShowsTheHostsName() {
        TestApp.signIn(BackendStub.state.login(anchor, null))
        AccountService.getInstance().update(org.json.JSONObject().put("uid", anchor.uid).put("username", "anchor"))
        try {
            val activity = goLive()
            enterChat()
            activity.findViewById<View>(R.id.btnChat).performClick()
            idleUntil(2) { fragments(activity).any { it is ChatInputDialog && it.view != null } }
            val input = fragments(activity).first { it is ChatInputDialog }.requireView()
            input.findViewById<EditText>(R.id.etChat).setText("晚上好")
            input.findViewById<View>(R.id.btnSend).performClick()
            val list = activity.findViewById<View>(R.id.chatMessageView).findViewById<RecyclerView>(R.id.rvMessage)
            fun line() = list.let { it.measure(0, 0); it.layout(0, 0, 1080, 1920); texts(it) }.firstOrNull { "晚上好" in it }

            assertTrue(idleUntil(3) { line() != null })
            assertTrue(line(), "anchor：晚上好" in line()!!)
        } finally {
            AccountService.getInstance().update(org.json.JSONObject().put("uid", ""))
            idleUntil(1) { false }
            TestApp.signOut()
        }
    }
}
