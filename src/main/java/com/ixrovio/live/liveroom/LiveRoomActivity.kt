/*
 * Runs the live-room screen. It fills the shared LiveRepository room data first, then builds a
 * two-page swipe pager whose second page is LiveRoomFragment, starts DialogManager, registers with
 * EventBus, and hands the gesture root to LiveRoomDriver, which the lifecycle callbacks then
 * drive. Room changes reuse the activity's own intent: handleRoomEvent stamps RESTART_KEY and room
 * data on it and calls startActivity, and onNewIntent reads the flag back and runs switchRoom
 * inside LiveRoomDriver.confirmOperation. Closing goes from closeRoom or finish into exitLiveRoom,
 * whose destroyHandled guard lets the teardown run at most once, whichever of finish, onPause or
 * onDestroy reaches it first.
 */
package com.ixrovio.live.liveroom

import android.content.ComponentCallbacks2
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.MonitorSubType
import com.bx.soraka.MonitorType
import com.bx.soraka.Soraka
import com.bx.soraka.SorakaLifecycle
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.Provider
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomState
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.extension.isMainThread
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.doric.load.XxqDoricConfig
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.bean.BasicRoomData
import com.ixrovio.live.liveroom.common.dialog.DialogManager
import com.ixrovio.live.liveroom.common.doric.bridge.IKeyboardBridge
import com.ixrovio.live.liveroom.common.doric.event.OrientationEvent
import com.ixrovio.live.liveroom.common.entity.LiveRoomCreateParam
import com.ixrovio.live.liveroom.common.entity.LiveRoomModel
import com.ixrovio.live.liveroom.common.event.LiveCloseEvent
import com.ixrovio.live.liveroom.common.event.LiveSwitchEvent
import com.ixrovio.live.liveroom.common.floatwindow.FloatWindowHelper
import com.ixrovio.live.liveroom.common.view.SwipeViewPager
import com.ixrovio.live.liveroom.common.view.gesture.view.AudioGestureConstraintLayout
import com.ixrovio.live.liveroom.corecontainer.slide.widget.SwipeActivity
import com.ixrovio.live.player.LivePlayerSingleton
import com.ixrovio.live.utils.LiveDoricConfig
import com.mivomex.common.util.ImageLoaderNew
import com.mivomex.common.util.fix.MemLeakUtil
import com.elralix.ui.base.BaseFragmentPagerAdapter
import com.velvatra.android.keyboard.IPanelStatusListener
import com.velvatra.android.keyboard.util.KeyboardUtil
import com.velvatra.tracker.YppTracker
import com.velvatra.tracker.annotation.PageId
import com.velvatra.util.log.LogUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @purpose: 直播间页面
 */
@SorakaLifecycle(pageName = "Audience")
@PageId(name = "PageId-H89A69BG")
@Route(path = "/live/entry")
class LiveRoomActivity: SwipeActivity(), IKeyboardBridge {

    /**
     * RESTART_RECHARGE, RESTART_NEXT and RESTART_PREV travel in the intent under RESTART_KEY, and
     * onNewIntent reads them with a default of -1, which matches none of them. ROOM_DATA_KEY
     * carries the parcelable BasicRoomData for the next and previous cases.
     */
    companion object {
        // Soraka 启动场景
        const val SCENE_INIT = "LIVE_SCENE_INIT"
        // Soraka 重启场景
        const val SCENE_REFRESH = "LIVE_SCENE_REFRESH"
        // Soraka 事件：加载显示/消失
        const val EVENT_LOADING_SHOW = "LIVE_EVENT_LOADING_SHOW"
        const val EVENT_LOADING_DISMISS = "LIVE_EVENT_LOADING_DISMISS"
        // Soraka 事件：首次渲染/首次进房
        const val EVENT_PLAYER_FIRST_RENDER = "LIVE_EVENT_PLAYER_FIRST_RENDER"
        const val EVENT_PLAYER_FIRST_ENTER_TIME = "LIVE_EVENT_PLAYER_FIRST_ENTER_TIME"
        // 重启标志
        private const val RESTART_KEY = "RESTART_KEY"
        private const val RESTART_RECHARGE = 100
        private const val RESTART_NEXT = 101
        private const val RESTART_PREV = 102
        private const val ROOM_DATA_KEY = "ROOM_DATA_KEY"
    }

    /**
     * Set only by closeRoom. Once it is true, a second closeRoom and any later LiveCloseEvent are
     * ignored.
     */
    private var exited = false
    /**
     * Set by close event type 6 and passed to LiveRoomDriver.exitRoom in exitLiveRoom's
     * active-room branch.
     */
    private var forceExit = false
    /**
     * Once-only guard for exitLiveRoom. finish, onPause (when finishing) and onDestroy all call
     * it, and only the first call tears down.
     */
    private var destroyHandled = false
    /**
     * Set by the first tryPermission callback in onBackPressed. Together with isLiving, it makes
     * exitLiveRoom post ShowLiveWindowEvent instead of exiting the room.
     */
    private var floatOnExit = false
    /**
     * Written by the keyboard listener and returned by isKeyboardShowing to answer
     * IKeyboardBridge.
     */
    private var keyboardShowing = false
    /**
     * Kept so exitLiveRoom can remove the same listener from rootGesture's view tree observer.
     */
    private var keyboardLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    override fun getLayoutId(): Int {
        return R.layout.live_activity_live_room
    }

    /**
     * LiveRepository is filled before super.onCreate, so fragments the framework restores during
     * super.onCreate already find the room data in place.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        AppMethodBeat.i(28450)
        // Both calls open the SCENE_INIT timers: the loading one keyed on this activity and the
        // first-enter one keyed on the player singleton.
        Soraka.logMonitor(this, MonitorType.CUSTOM, SCENE_INIT, MonitorSubType.START, EVENT_LOADING_SHOW, false)
        Soraka.logMonitor(LivePlayerSingleton.getInstance().player, MonitorType.CUSTOM, SCENE_INIT, MonitorSubType.START, EVENT_PLAYER_FIRST_ENTER_TIME, false)
        // On recreation only the room id saved in onSaveInstanceState comes back, and refresh
        // rebuilds the rest from it.
        if (savedInstanceState != null) {
            val liveRoomId = savedInstanceState.getString("liveRoomId")
            // 重新初始化全局房间信息
            LiveRepository.getInstance().refresh(liveRoomId = liveRoomId)
            LogUtil.info("[LiveRoom][Live**Activity] onCreate(liveRoomId:$liveRoomId)")
        } else {
            // 重新初始化房间信息
            if (!LiveRoomDriver.getInstance().isRoomActive) {
                val originUri: String? = intent?.getStringExtra("NTeRQWvye18AkPd6G")
                // A missing extra is replaced before parsing, so LiveRoomCreateParam always
                // receives a Uri object.
                val uri = Uri.parse(originUri ?: "")
                val liveRoomCreateParam = LiveRoomCreateParam(uri)
                // Each repository argument is filled from the param field written beside it, even
                // where the names differ. Keep these pairings when adding fields.
                LiveRepository.getInstance()
                    .init(
                        liveId = liveRoomCreateParam.liveId,
                        coverImage = liveRoomCreateParam.anchorAvatar,
                        anchorUid = liveRoomCreateParam.anchorUid,
                        roomLandscape = liveRoomCreateParam.landscape,
                        rank = liveRoomCreateParam.listType,
                        secondaryType = liveRoomCreateParam.categoryId,
                        liveRoomId = liveRoomCreateParam.liveRoomId,
                        secondaryId = liveRoomCreateParam.searchWord,
                        shareSubtitle = liveRoomCreateParam.trackInfo,
                        sortOrder = liveRoomCreateParam.thirdCategoryId,
                        source = liveRoomCreateParam.source,
                        pendingCount = liveRoomCreateParam.tabSubType
                    )

            }
            LogUtil.info("[LiveRoom][Live**Activity] onCreate()")
        }
        super.onCreate(savedInstanceState)
        // Read after the repository is filled, so the tracker gets this room's ids.
        YppTracker.setActivityParams(
            this, mapOf(
                Pair("roomId", LiveRepository.getInstance().liveRoomId),
                Pair("anchorId", LiveRepository.getInstance().anchorUid),
                Pair("trackinfo", LiveRepository.getInstance().shareSubtitle)
            )
        )
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // 初始化 view
        val fragmentList: MutableList<Fragment> = ArrayList()
        // Page 0 is a bare Fragment and LiveRoomFragment sits at index 1 of the SwipeViewPager.
        fragmentList.add(Fragment())
        fragmentList.add(LiveRoomFragment.newInstance())
        findViewById<SwipeViewPager>(R.id.vpContent).adapter = BaseFragmentPagerAdapter(supportFragmentManager, fragmentList)
        XxqDoricConfig.setConfigs(LiveDoricConfig.items)
        // The room's queued dialogs (ManagedDialogFragment) are shown by DialogManager's worker; onDestroy resets it.
        DialogManager.start()
        // The room's close, switch and room events (its @Subscribe methods) reach the page while it lives.
        EventBus.getDefault().register(this)

        // setup must receive the gesture root before onCreate is called on the driver.
        LiveRoomDriver.getInstance().setup(findViewById<ViewGroup>(R.id.rootGesture))
        LiveRoomDriver.getInstance().onCreate()
        // Posted, so restoreRoom runs on a later main-loop turn, after setup and the driver's
        // onCreate have finished.
        findViewById<ViewGroup>(R.id.rootGesture).post { LiveRoomDriver.getInstance().restoreRoom() }
        setupKeyboardListener()
        AppMethodBeat.o(28450)
    }

    /**
     * Only onKeyboardShowing does work here: refreshHeight ignores its value and getHeight reports
     * 0. The returned listener is stored for removal in exitLiveRoom.
     */
    private fun setupKeyboardListener() {
        AppMethodBeat.i(28451)
        keyboardLayoutListener = KeyboardUtil.registerKeyboardListenerWithCallback(
            this,
            object : IPanelStatusListener {
                override fun refreshHeight(panelHeight: Int) {
                }

                override fun getHeight(): Int {
                    return 0
                }

                override fun onKeyboardShowing(isShowing: Boolean) {
                    AppMethodBeat.i(28435)
                    keyboardShowing = isShowing
                    AppMethodBeat.o(28435)
                }

            },
            null
        )
        AppMethodBeat.o(28451)
    }

    /**
     * setIntent makes later reads of intent, including the reuse in handleRoomEvent, see this
     * delivery's extras. Both SCENE_REFRESH timers start again for the coming room load.
     */
    override fun onNewIntent(intent: Intent?) {
        AppMethodBeat.i(28452)
        super.onNewIntent(intent)
        setIntent(intent)

        Soraka.logMonitor(this, MonitorType.CUSTOM, SCENE_REFRESH, MonitorSubType.START, EVENT_LOADING_SHOW, false)
        Soraka.logMonitor(LivePlayerSingleton.getInstance().player, MonitorType.CUSTOM, SCENE_REFRESH, MonitorSubType.START, EVENT_PLAYER_FIRST_ENTER_TIME, false)

        // The intent is nullable, so the flag is nullable too, and an absent key gives -1.
        // Example: flag 101 with a ROOM_DATA_KEY parcel runs switchRoom(WhereType.NEXT, data)
        // after confirmation. A null or -1 flag falls through to the URI branch.
        val restartFlag: Int? = intent?.getIntExtra(RESTART_KEY, -1)
        if (restartFlag != null && restartFlag == RESTART_RECHARGE) {
            // 充值页返回，上报充值
            LiveHelper.postEvent(LiveEvent.ReportRechargeEvent)
        } else if (restartFlag != null && restartFlag == RESTART_NEXT) {
            // Without the parcel no switch happens, and nothing else is done for this flag.
            val roomData: BasicRoomData? = intent?.getParcelableExtra(ROOM_DATA_KEY)
            if (roomData != null) {
                // 校验滑动结果，执行切房操作
                LiveRoomDriver
                    .getInstance()
                    .confirmOperation { switchRoom(WhereType.NEXT, roomData) }
            }
        } else if (restartFlag != null && restartFlag == RESTART_PREV) {
            val roomData: BasicRoomData? = intent?.getParcelableExtra(ROOM_DATA_KEY)
            if (roomData != null) {
                // 校验滑动结果，执行切房操作
                LiveRoomDriver
                    .getInstance()
                    .confirmOperation { switchRoom(WhereType.PREV, roomData) }
            }
        } else {
            // URI branch. An empty or absent extra ends the method early, after closing the
            // AppMethodBeat span it opened.
            val originUri: String? = intent?.getStringExtra("NTeRQWvye18AkPd6G")
            if (TextUtils.isEmpty(originUri)) {
                AppMethodBeat.o(28452)
                return
            }
            val uri = Uri.parse(originUri)
            val liveRoomCreateParam = LiveRoomCreateParam(uri)
            // A link to the room already shown does nothing. Only a different room id leads to a
            // switch.
            if (liveRoomCreateParam.liveRoomId != LiveRepository.getInstance().liveRoomId) {
                // 拉开房间
                val roomData = BasicRoomData(
                    liveRoomId = liveRoomCreateParam.liveRoomId,
                    cover = liveRoomCreateParam.anchorAvatar,
                    localSource = liveRoomCreateParam.localSource,
                    source = liveRoomCreateParam.source,
                    extraAwakenScheme = liveRoomCreateParam.extraAwakenScheme
                )
                LiveRoomDriver
                    .getInstance()
                    .confirmOperation {
                        // A room reached from a link is always entered as a NEXT switch.
                        switchRoom(WhereType.NEXT, roomData)
                    }
            }
        }
        AppMethodBeat.o(28452)
    }

    /**
     * Order matters here. Portrait is forced first, then the success event is posted and the old
     * room is exited and reset. The repository refresh sits between exitRoom and enterRoom, so
     * anything exitRoom reads from LiveRepository still belongs to the old room, and anything
     * enterRoom reads belongs to the new one. Only the NEXT event carries localSource and
     * extraAwakenScheme.
     */
    private fun switchRoom(type: WhereType, data: BasicRoomData) {
        AppMethodBeat.i(28453)
        setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        if (type == WhereType.PREV) {
            LiveHelper.postEvent(LiveEvent.RoomPrevSuccessEvent)
        } else if (type == WhereType.NEXT) {
            LiveHelper.postEvent(LiveEvent.RoomNextSuccessEvent(data.localSource, data.extraAwakenScheme))
        }
        LiveRoomDriver.getInstance().exitRoom(type = type)
        LiveRoomDriver.getInstance().changeRoomState(RoomState.RESET(type))
        LiveRepository.getInstance().refresh(data.cover, data.liveRoomId, data.source)
        LiveRoomDriver.getInstance().enterRoom(type)
        AppMethodBeat.o(28453)
    }

    /**
     * Only the room id is saved, and it is the only value onCreate reads back on recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        AppMethodBeat.i(28454)
        val liveRoomId = LiveRepository.getInstance().liveRoomId
        outState.putString("liveRoomId", liveRoomId)
        super.onSaveInstanceState(outState)
        LogUtil.info("[LiveRoom][Live**Activity] onSaveInstanceState(liveRoomId:$liveRoomId)")
        AppMethodBeat.o(28454)
    }

    override fun onResume() {
        AppMethodBeat.i(28455)
        super.onResume()
        LiveRoomDriver.getInstance().onResume()
        AppMethodBeat.o(28455)
    }

    /**
     * Any orientation other than landscape counts as portrait. The result goes both to the driver
     * and, through OrientationEvent on EventBus, to its subscribers.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        AppMethodBeat.i(28456)
        super.onConfigurationChanged(newConfig)
        val portrait = newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE
        LiveRoomDriver.getInstance().dispatchOrientationChange(portrait)
        EventBus.getDefault().post(OrientationEvent(portrait))
        AppMethodBeat.o(28456)
    }

    /**
     * Returns early when the current configuration orientation already equals the argument.
     * Otherwise it sets requestedOrientation.
     */
    private fun setOrientation(orientation: Int) {
        AppMethodBeat.i(28457)
        if (resources.configuration.orientation == orientation) {
            AppMethodBeat.o(28457)
            return
        }
        requestedOrientation = orientation
        AppMethodBeat.o(28457)
    }

    /**
     * super.finish runs first, then the teardown. Because finish may be called off the main
     * thread, exitLiveRoom is moved onto the UI thread, with fromOnDestroy false so the
     * float-window and forceExit choices apply.
     */
    override fun finish() {
        AppMethodBeat.i(28458)
        super.finish()
        if (isMainThread()) {
            exitLiveRoom("finish()", false)
        } else {
            runOnUiThread {
                AppMethodBeat.i(28434)
                exitLiveRoom("finish()", false)
                AppMethodBeat.o(28434)
            }
        }
        AppMethodBeat.o(28458)
    }

    /**
     * When finish has already run, exitLiveRoom here is stopped by destroyHandled. It acts only
     * when the page is finishing without that earlier call. Otherwise the driver just pauses.
     */
    override fun onPause() {
        AppMethodBeat.i(28459)
        super.onPause()
        if (isFinishing) {
            exitLiveRoom("onPause()", true)
        } else {
            LiveRoomDriver.getInstance().onPause()
        }
        AppMethodBeat.o(28459)
    }

    /**
     * exitLiveRoom runs before EventBus unregistration and super.onDestroy, so a destroy with no
     * prior finish still tears the room down. View clean-up comes last.
     */
    override fun onDestroy() {
        AppMethodBeat.i(28460)
        exitLiveRoom("onDestroy()", true)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
        LogUtil.info("[LiveRoom][Live**Activity] onDestroy()")
        MemLeakUtil.clearActivityViews(this)
        AppMethodBeat.o(28460)
    }

    override fun getSwipeBackLayoutId(): Int {
        return R.layout.live_swipeback_layout
    }

    /**
     * Example: back press while live, with float permission granted. floatOnExit becomes true,
     * closeRoom calls finish, this runs with fromOnDestroy false, the room is active and living,
     * so ShowLiveWindowEvent is posted and exitRoom is skipped. Every path that gets past the
     * guard then calls the driver's onDestroy, resets DialogManager and removes the keyboard
     * listener.
     */
    private fun exitLiveRoom(from: String, fromOnDestroy: Boolean) {
        AppMethodBeat.i(28461)
        if (destroyHandled) {
            AppMethodBeat.o(28461)
            return
        }
        destroyHandled = true
        // Teardown from onPause or onDestroy calls exitRoom with no arguments, ignoring
        // floatOnExit and forceExit.
        if (fromOnDestroy) {
            LogUtil.e("[LiveRoom][Live**Activity] destroy in $from exception (exitLiveRoom)")
            LiveRoomDriver.getInstance().exitRoom()
        } else {
            if (!LiveRoomDriver.getInstance().isRoomActive) {
                LogUtil.info("[LiveRoom][Live**Activity] destroy in $from !inLiveRoom")
                LiveRoomDriver.getInstance().exitRoom()
            } else {
                LogUtil.info("[LiveRoom][Live**Activity] destroy in $from")
                if (LiveRepository.getInstance().isLiving() && floatOnExit) {
                    LiveHelper.postEvent(LiveEvent.ShowLiveWindowEvent)
                } else {
                    LiveRoomDriver.getInstance().exitRoom(forceExit)
                }
            }
        }
        LiveRoomDriver.getInstance().onDestroy()
        DialogManager.reset()
        findViewById<AudioGestureConstraintLayout>(R.id.rootGesture)?.viewTreeObserver?.removeOnGlobalLayoutListener(keyboardLayoutListener)
        AppMethodBeat.o(28461)
    }

    /**
     * In landscape, the first back press only rotates to portrait and is consumed. Otherwise,
     * after confirmation, tryPermission picks the callback: the first sets floatOnExit before
     * closing, the second only closes.
     */
    override fun onBackPressed() {
        AppMethodBeat.i(28462)
        // 全屏状态切回竖屏显示
        if (isLandscape()) {
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            AppMethodBeat.o(28462)
            return
        }
        LiveRoomDriver
            .getInstance()
            .confirmOperation(true) {
                FloatWindowHelper
                    .getInstance()
                    .tryPermission({
                        AppMethodBeat.i(28437)
                        floatOnExit = true
                        closeRoom()
                        AppMethodBeat.o(28437)
                    }, {
                        AppMethodBeat.i(28439)
                        closeRoom()
                        AppMethodBeat.o(28439)
                    })
            }
        AppMethodBeat.o(28462)
    }

    /**
     * Type codes: 1, 3 and 4 set living to false and refresh the room in place with
     * RefreshType.CLOSE. 2 and 5 finish. 6 sets forceExit, then finishes. Any other value is
     * ignored. A null roomType is treated as RoomType.NORMAL.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLiveClose(event: LiveCloseEvent) {
        AppMethodBeat.i(28463)
        if (exited) {
            AppMethodBeat.o(28463)
            return
        }
        when (event.type) {
            1, 3, 4 -> {
                // 强制变更为竖屏
                setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                // 开播状态重置
                LiveRepository.getInstance().setLiving(false)
                // 销毁房间，重新刷新
                LiveRoomDriver
                    .getInstance()
                    .changeRoomState(
                        RoomState.REFRESH(
                            RefreshType.CLOSE,
                            LiveRepository.getInstance().roomType ?: RoomType.NORMAL,
                            LiveRepository.getInstance().liveTypeEnum
                        )
                    )
            }
            2, 5 -> {
                finish()
            }
            6 -> {
                forceExit = true
                finish()
            }
        }
        AppMethodBeat.o(28463)
    }

    /**
     * Always forces portrait and refreshes with RefreshType.SWITCH. For tracking, liveType is the
     * repository value plus one while living, so a live room with liveType 0 reports "1", and a
     * room that is not live reports "0".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLiveSwitch(event: LiveSwitchEvent) {
        AppMethodBeat.i(28464)
        // 强制变更为竖屏
        setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        // 销毁房间，重新刷新
        LiveRoomDriver
            .getInstance()
            .changeRoomState(
                RoomState.REFRESH(
                    RefreshType.SWITCH,
                    LiveRepository.getInstance().roomType ?: RoomType.NORMAL,
                    LiveRepository.getInstance().liveTypeEnum
                )
            )
        // 埋点
        YppTracker.trackPage(
            "ElementId-GH227D5C", "PageId-H89A69BG",
            mapOf(
                Pair("liveType", if (LiveRepository.getInstance().isLiving()) (LiveRepository.getInstance().liveType + 1).toString() else "0"),
                Pair("eventType", "2"),
                Pair("anchorId", LiveRepository.getInstance().anchorUid),
                Pair("roomId", LiveRepository.getInstance().liveRoomId)
            )
        )
        AppMethodBeat.o(28464)
    }

    /**
     * Logs every LiveEvent except banner-scroll and rank-change events, then passes each one to
     * handleRoomEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveEvent(event: LiveEvent) {
        AppMethodBeat.i(28465)
        if (event !is LiveEvent.BannerScrollEvent && event !is LiveEvent.RankChangeEvent) {
            LogUtil.info("[LiveRoom][Live**Activity] onReceiveEvent(event:$event)")
        }
        handleRoomEvent(event)
        AppMethodBeat.o(28465)
    }

    /**
     * Each branch that restarts puts its extras on the activity's current intent and starts it
     * again, so the request comes back through onNewIntent. A RechargeStateEvent with a result
     * code other than 1, and any other event type, does nothing. The PREV room data carries only
     * id and cover.
     */
    private fun handleRoomEvent(event: LiveEvent) {
        AppMethodBeat.i(28466)
        if (event is LiveEvent.OrientationChangeEvent) {
            // 切换房间横竖屏状态
            setOrientation(event.orientation)
        } else if (event is LiveEvent.RechargeStateEvent) {
            // 充值：结果码为 1 时重启房间
            if (event.resultCode == 1) {
                val intent = this@LiveRoomActivity.intent
                intent.putExtra(RESTART_KEY, RESTART_RECHARGE)
                startActivity(intent)
            }
        } else if (event is LiveEvent.RoomNextEvent) {
            // 切到下一个房间
            val intent = this@LiveRoomActivity.intent
            val roomData = BasicRoomData(
                liveRoomId = event.liveRoomId,
                cover = event.cover,
                localSource = event.source,
                extraAwakenScheme = event.extraAwakenScheme
            )
            intent.putExtra(RESTART_KEY, RESTART_NEXT)
            intent.putExtra(ROOM_DATA_KEY, roomData)
            startActivity(intent)
        } else if (event is LiveEvent.RoomPrevEvent) {
            // 切到上一个房间
            val intent = this@LiveRoomActivity.intent
            val roomData = BasicRoomData(
                liveRoomId = event.liveRoomId,
                cover = event.cover
            )
            intent.putExtra(RESTART_KEY, RESTART_PREV)
            intent.putExtra(ROOM_DATA_KEY, roomData)
            startActivity(intent)
        }
        AppMethodBeat.o(28466)
    }

    /**
     * exited is set before navigating, so repeated back-press callbacks close only once. When
     * LiveRoomModel has a non-empty subLabel, ARouter opens that path first. With no model, or no
     * subLabel, the page just finishes.
     */
    private fun closeRoom() {
        AppMethodBeat.i(28467)
        if (exited) {
            AppMethodBeat.o(28467)
            return
        }
        exited = true
        val model = Provider.INSTANCE.acquire(LiveRoomModel::class.java)
        if (model != null) {
            val directBackUrl = model.subLabel

            // 有回跳地址时先跳转
            if (directBackUrl != null && !TextUtils.isEmpty(directBackUrl)) {
                ARouter
                    .getInstance()
                    .build(directBackUrl)
                    .navigation()
            }
        }
        finish()
        AppMethodBeat.o(28467)
    }

    /**
     * Both branches reinitialise ImageLoaderNew. They cover the RUNNING_LOW (10) and
     * RUNNING_CRITICAL (15) levels, and every level from MODERATE (60) up. RUNNING_MODERATE (5),
     * UI_HIDDEN (20) and BACKGROUND (40) are only logged.
     */
    override fun onTrimMemory(level: Int) {
        AppMethodBeat.i(28468)
        super.onTrimMemory(level)
        LogUtil.debug("onTrimMemory LiveRoom[$level]")
        if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW || level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            // 运行时内存不足
            ImageLoaderNew.init()
        } else if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            // 后台内存不足
            ImageLoaderNew.init()
        }
        AppMethodBeat.o(28468)
    }

    /**
     * Swipe-back is on, but only from the edge, since isFullScreenSwipe returns false.
     */
    override fun isSwipeEnabled(): Boolean {
        return true
    }

    override fun isSwipeFromEdgeEnabled(): Boolean {
        return true
    }

    override fun isFullScreenSwipe(): Boolean {
        return false
    }

    /**
     * Answers IKeyboardBridge from the flag that the keyboard listener last set.
     */
    override fun isKeyboardShowing(): Boolean {
        return keyboardShowing
    }

    /**
     * Passes every focus change to AppMethodBeat after the framework handles it.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AppMethodBeat.at(this, hasFocus)
    }
}
