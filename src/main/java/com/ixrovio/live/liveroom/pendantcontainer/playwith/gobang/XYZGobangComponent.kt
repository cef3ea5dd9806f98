/*
 * Shows an H5 game inside an inflated game view in the live room, with a countdown bar and a
 * draggable floating widget for when the view is minimized. On an INIT or RESTORE refresh it reads
 * the game URL from the video plugin's game config, records the user's role in the shared
 * GameStatus, asks the server for the current game state and then loads either the player canvas
 * or the viewer canvas. After that, GameStatus changes, live-bus events and room IM messages
 * decide when a canvas is shown or torn down. Each load starts a 15 second timeout that tears
 * everything down unless the H5 page reports success first. The gameRecordId and scene taken from
 * the start message are sent back when the game is stopped.
 */
package com.ixrovio.live.liveroom.pendantcontainer.playwith.gobang

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewStub
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.bx.soraka.Soraka
import com.qmuiteam.qmui.util.QMUIDeviceHelper
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.extension.dpToPx
import com.ixrovio.baselive.extension.delayOnUiThread
import com.ixrovio.baselive.extension.runOnUiThread
import com.ixrovio.baselive.im.core.IMSdk
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.CloseByAnchorMessage
import com.ixrovio.baselive.im.msg.CloseByServerMessage
import com.ixrovio.baselive.im.msg.NewGobangAnchorDeny
import com.ixrovio.baselive.im.msg.NewGobangGameOverMessage
import com.ixrovio.baselive.im.msg.NewGobangGameStartMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.baselive.user.LiveUserManager
import com.ixrovio.doric.event.DialogDismissEvent
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.LiveRoomActivity
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.api.LiveApiNew
import com.ixrovio.live.liveroom.common.data.bean.GameStateInfoVO
import com.ixrovio.live.liveroom.common.data.bean.GobangGameData
import com.ixrovio.live.liveroom.common.data.bean.PlayerGameInfoVO
import com.ixrovio.live.liveroom.common.dialog.LiveHalfWebActivity
import com.ixrovio.live.liveroom.common.entity.GameStatus
import com.ixrovio.live.liveroom.gamecontainer.avlink.pk.ServerTimeUtils
import com.ixrovio.live.liveroom.pendantcontainer.playwith.gobang.view.GobangH5Fragment
import com.ixrovio.live.liveroom.pendantcontainer.playwith.gobang.view.GobangProgressView
import com.ixrovio.live.liveroom.pendantcontainer.playwith.gobang.view.NewGobangView
import com.ixrovio.live.liveroom.pendantcontainer.redpacket.view.GoBangWidgetView
import com.ixrovio.network.ApiSubscriber
import com.mivomex.common.toastview.ToastUtil
import com.elralix.ui.util.ActivityUtils
import com.velvatra.android.h5container.util.H5CommonUtil
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.lux.widget.dialog.LuxAlertDialog
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.pattern.IObserver
import com.velvatra.sona.plugin.VideoPlayerPlugin
import com.velvatra.tracker.YppTracker
import com.velvatra.util.app.AppLifecycleManager
import com.velvatra.util.base.ScreenUtil
import com.velvatra.util.log.LogUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import org.greenrobot.eventbus.EventBus

/**
 * 新的对战游戏
 */
class XYZGobangComponent : BaseComponent() {

    /**
     * Floating widget shown while the game view is minimized. It is inflated once on the first
     * INIT or RESTORE refresh, starts hidden, and is dragged by the touch listener set up there.
     */
    private var goBangWidgetView: GoBangWidgetView? = null
    /**
     * Read once when the component is created; used as the right edge when the widget's x is
     * clamped.
     */
    private var screenWidth = LuxScreenUtil.getScreenWidth()
    /**
     * Raw pointer position of the last DOWN or MOVE event; each MOVE shifts the widget by the
     * distance from this point.
     */
    private var lastX: Double = 0.0
    private var lastY: Double = 0.0
    /**
     * Raw pointer position at ACTION_DOWN; ACTION_UP compares it with the last position to tell a
     * tap from a drag.
     */
    private var firstDownX: Double = 0.0
    private var firstDownY: Double = 0.0
    /**
     * Filled lazily by getFixScreenHeight; zero or less means it has not been computed yet.
     */
    private var fixScreenHeight: Int = 0  // 修正后的屏幕高度


    /**
     * A new fragment is created on every canvas load; destoryGameCanvas removes the most recent
     * one.
     */
    private var h5Fragment: GobangH5Fragment? = null
    private var gobangView: NewGobangView? = null
    private var gobangProgresView: GobangProgressView? = null
    /**
     * gameRecordId and scene come from NewGobangGameStartMessage (null becomes empty) and are
     * passed to stopNewGoBang; they are emptied again on game over or on exit.
     */
    private var gameRecordId = ""
    private var scene = ""
    /**
     * Pending load timeout. It is disposed when the H5 page reports success and in onDestroy.
     */
    private var loadGameTimeOut: Disposable? = null

    /**
     * Registered on GameStatus during INIT/RESTORE (removed first so it is never added twice) and
     * removed in onDestroy.
     */
    private val gameStatusObs = object : IObserver<GameStatus> {
        override fun onChanged(o: GameStatus?) {
            onGameStatusChanged(o)
        }

        private fun onGameStatusChanged(status: GameStatus?) {
            if (status == null)
                return
            // While a game runs, every user posts an orientation event with value 1. Only a
            // playing user loads a canvas here, using the gameUrl of the member whose uid matches
            // the current user. If no member matches, showGameCanvas still runs with a null URL.
            if (status.isGobanging) {
                LiveHelper.postEvent(LiveEvent.OrientationChangeEvent(1))
                if (status.iAmPlaying) {
                    acquire(GobangGameData::class.java)?.let {
                        val linkUrl = it.members.find { member ->
                            member.uid == LiveUserManager.getInstance().uid
                        }?.gameUrl
                        showGameCanvas(linkUrl)
                    }
                }
            } else {
                // Any status with isGobanging false tears the canvas down, so the status updates
                // elsewhere in this class also close the view through this observer.
                destoryGameCanvas()
            }
        }
    }

    /**
     * A room reset removes any game view, widget, progress bar and fragment.
     */
    override fun onRoomReset(type: WhereType) {
        destoryGameCanvas()
    }

    override fun onRoomEnter(type: WhereType) {
    }

    /**
     * Disposing first keeps at most one timer alive, so a new load restarts the full 15 second
     * window.
     */
    private fun startLoadGameTimeOut() {
        loadGameTimeOut?.dispose()
        loadGameTimeOut = Observable.timer(15, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // On timeout: hide the progress bar and the canvas, and ask the server to stop the
                // game only if this user is a player, using the stored record id and scene.
                gobangProgresView?.visibility = View.GONE
                destoryGameCanvas()
                val gameStatus = acquire(GameStatus::class.java)
                if(gameStatus?.iAmPlaying == true){
                    //告诉服务端游戏结束
                    (LiveApiNew.stopNewGoBang(1, gameRecordId, scene).subscribe()).addToComposite()
                }
                LogUtil.i("[LiveRoom][Live][gobang] 游戏加载超时")
                Soraka.logErrorWithoutStack("LIVE_GOBANG", "LIVE_GOBANG_GAME_OVER_TIME", "游戏加载超时", null, mapOf("uid" to LiveUserManager.getInstance().uid))
            }
    }

    override fun onReceiveEvent(event: LiveEvent) {
        when (event) {
            is LiveEvent.GobangForceMuteEvent -> {
                gobangView?.onHostMuteChanged(event.mute)
                // Example: if mute is false but the user has muted the game mic locally, nothing
                // is broadcast, so the user's own mute stays in force.
                if (event.mute || gobangView?.muted != true) {//主播禁音，或者没有禁游戏的麦克风，则广播
                    LiveHelper.postEvent(LiveEvent.GobangMicEvent(event.mute))
                }
            }
            is LiveEvent.NewGobangEndEvent -> runOnUiThread {
                destoryGameCanvas()
            }
            is LiveEvent.NewGobangStartEvent ->
                acquire(GobangGameData::class.java)?.let {
                    runOnUiThread {
                        showViewerGameCanvas(it.viewerUrl)
                    }
                }

        }
    }

    override fun onReceiveMsg(message: CRoomMessage) {
        if (message is CloseByServerMessage) {//服务端关闭游戏
            // Clearing both flags makes gameStatusObs call destoryGameCanvas.
            observe(GameStatus::class.java)?.update {
                it?.isGobanging = false
                it?.iAmPlaying = false
                it
            }
        } else if (message is CloseByAnchorMessage) {//主播关闭游戏
            runOnUiThread {
                // The flags are read before they are cleared, so the dialog appears only for a
                // user who was playing in a running game.
                acquire(GameStatus::class.java)?.run {
                    if (iAmPlaying && isGobanging) {
                        LuxAlertDialog.Builder(getContext()).setMessage("游戏结束，主播已下播").setPositiveButton("知道了", null).show()
                    }
                    observe(GameStatus::class.java)?.update {
                        it?.isGobanging = false
                        it?.iAmPlaying = false
                        it
                    }
                }
            }
            // This runs right away and is not queued behind the block above; destoryGameCanvas
            // posts its own work to the UI thread.
            destoryGameCanvas()
        } else if (message is NewGobangGameStartMessage) {
            gameRecordId = message.gameRecordId ?: ""
            scene = message.scene ?: ""
        } else if (message is NewGobangGameOverMessage) {
            gameRecordId = ""
            scene = ""
            destoryGameCanvas()
        } else if (message is NewGobangAnchorDeny) {//主播忽略邀约游戏
            runOnUiThread {
                // Only type 2 shows a toast; other deny types are ignored.
                if (message.type == 2) {
                    LuxToast.show("主播忽略邀请")
                }
            }
        }
    }

    /**
     * The ViewStub is inflated and the listeners attached only on the first call. Every call
     * resets the mic and sets the layout again: viewers and the anchor get a view 124 dp from the
     * top with 30% of the screen height plus 40 dp plus the status bar; other players get top 0,
     * pinned to the parent top, with 66%. Example with a 2000 px screen, 40 dp = 120 px and a 60
     * px status bar: 600 + 120 + 60 = 780 px.
     */
    private fun inflateGoban(isViewer: Boolean = false) {
        if (this.gobangView == null) {
            this.gobangView = (getView(R.id.gobangStub) as ViewStub?)?.inflate() as? NewGobangView
            // Minimizing shows the floating widget; tapping the widget hides it and restores the
            // view.
            gobangView?.setOnMinimizeListener {
                goBangWidgetView?.show()
            }
            gobangView?.setOnOpenMicFunction {
                LiveHelper.postEvent(LiveEvent.GobangMicEvent(false))
            }
            gobangView?.setOnCloseMicFunction {
                LiveHelper.postEvent(LiveEvent.GobangMicEvent(true))
            }
            // The stop request is built from the current ids before they are cleared, then the
            // canvas is torn down.
            gobangView?.setOnGameExitFunction {
                YppTracker.trackPage("ElementId-H5FCE445", "PageId-H89A69BG", mapOf("userType" to "1"))
                (LiveApiNew.stopNewGoBang(1, gameRecordId, scene).subscribe()).addToComposite()
                gameRecordId = ""
                scene = ""
                destoryGameCanvas()
            }
        }
        gobangView?.resetMic()
        (gobangView?.layoutParams as ConstraintLayout.LayoutParams).apply {
            getContext()?.run {
                if (isViewer || LiveRepository.getInstance().isSelfAnchor()) {
                    topMargin = ScreenUtil.dp2px(124.0f)
                    height = (ScreenUtil.getScreenHeight() * 0.30 + dpToPx(this, 40f) + ScreenUtil.getStatusBarHeight(this)).toInt()
                } else {
                    topMargin = 0
                    // A topToTop value of 0 is ConstraintLayout's parent id, so the view is pinned
                    // to the parent's top.
                    topToTop = 0
                    height = (ScreenUtil.getScreenHeight() * 0.66 + dpToPx(this, 40f) + ScreenUtil.getStatusBarHeight(this)).toInt()
                }
                // Assigning the params back makes the view apply the new margin and height.
                gobangView?.layoutParams = this@apply
            }
        }
    }
    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {
        // Only INIT and RESTORE do any work; the other refresh types are ignored.
        when (type) {
            RefreshType.RESTORE,
            RefreshType.INIT -> {
                // The status updates made inside getLinkGameInfo happen before gameStatusObs is
                // attached below; on this path the canvas is shown by that method's API callbacks.
                getLinkGameInfo()
                if (goBangWidgetView == null) {
                    goBangWidgetView = (getView(R.id.gobangWidgetStub) as ViewStub?)?.inflate() as GoBangWidgetView?
                    goBangWidgetView?.hide()
                    goBangWidgetView?.setGobangWidgetClickListener {
                        goBangWidgetView?.hide()
                        gobangView?.setMinimized(false)
                    }
                    goBangWidgetView?.setOnTouchListener(object : View.OnTouchListener {
                        override fun onTouch(v: View?, event: MotionEvent): Boolean {
                            when (event.action) {
                                MotionEvent.ACTION_DOWN -> {
                                    lastX = event.rawX.toDouble()
                                    lastY = event.rawY.toDouble()
                                    firstDownX = lastX
                                    firstDownY = lastY
                                }
                                MotionEvent.ACTION_UP -> {//移动距离很小时视为点击
                                    // lastX and lastY hold the last move position, so these are
                                    // the total horizontal and vertical travel since the press.
                                    // Under 3 px on both counts as a tap.
                                    val differX = abs(lastX - firstDownX)
                                    val differY = abs(lastY - firstDownY)
                                    if (differX < 3 && differY < 3) {
                                        goBangWidgetView?.hide()
                                        gobangView?.setMinimized(false)
                                    }
                                }
                                MotionEvent.ACTION_MOVE -> {
                                    // The movement since the last event is added to the widget's
                                    // current position, then clamped to the screen. Example: x =
                                    // 100 and a 20 px move gives 120, unless that passes
                                    // screenWidth minus the widget width.
                                    val moveDifferX = event.rawX - lastX
                                    val moveDifferY = event.rawY - lastY
                                    move(fitXMoveZone((goBangWidgetView!!.x + moveDifferX).toFloat()), fitYMoveZone((goBangWidgetView!!.y + moveDifferY).toFloat()))
                                    lastX = event.rawX.toDouble()
                                    lastY = event.rawY.toDouble()
                                }
                            }
                            // Returning true consumes every event, so the view's own click
                            // handling does not run; the UP branch gives the same restore
                            // behaviour for taps.
                            return true
                        }
                    })
                }
                // Removing before adding keeps repeated INIT/RESTORE refreshes from registering
                // the observer twice.
                observe(GameStatus::class.java)?.removeObserver(gameStatusObs)
                observe(GameStatus::class.java)?.addObserver(gameStatusObs)
            }
            RefreshType.SWITCH,
            RefreshType.TURN -> {
            }
            RefreshType.CLOSE -> {
            }
        }
    }

    /**
     * Parses the query parameters of the plugin's game URL. A "role" key marks an ongoing game.
     * Role "1" means player, except that the anchor's URL is rewritten to role 2 and the anchor
     * counts as not playing. Any other role value means viewer. Without a config or URL the flags
     * stay as they were.
     */
    private fun getLinkGameInfo() {
        //处理直播间连线的游戏直播信息
        val sonaRoom = IMSdk.getInstance().sonaRoom
        val gameConfig = sonaRoom?.getPlugin(VideoPlayerPlugin::class.java)?.getGameConfig()
        val bundle = gameConfig?.gameUrl?.let {
            H5CommonUtil.getUrlParams(it)
        }
        if (gameConfig != null && bundle != null) {

            if (bundle.containsKey("role")) {
                //原有游戏中的存在，进入会留存下来
                if (acquire(GameStatus::class.java) == null) {
                    provide(GameStatus())
                }

                if (bundle.get("role") == "1") {
                    if (LiveRepository.getInstance().isSelfAnchor()) {//自己是主播时把 role 改为 2
                        // Example: "...?role=1&x=y" becomes "...?role=2&x=y". The rewritten URL is
                        // what the viewer load below uses.
                        gameConfig.gameUrl = replaceUrlParamReg(gameConfig.gameUrl ?: "", "role", "2")
                        observe(GameStatus::class.java)?.update {
                            it?.iAmPlaying = false
                            it?.isGobanging = true
                            it
                        }
                    } else {
                        observe(GameStatus::class.java)?.update {
                            it?.iAmPlaying = true
                            it?.isGobanging = true
                            it
                        }
                    }
                } else {
                    observe(GameStatus::class.java)?.update {
                        it?.iAmPlaying = false
                        it?.isGobanging = true
                        it
                    }
                }
            }
        }
        // This runs whether or not a config was found and acts on whatever GameStatus exists. A
        // player makes two chained calls: the room's game state, then, using the scene of the
        // first entry, the player's game info, whose createTime becomes the start time. A viewer
        // uses the first entry's createTime directly.
        acquire(GameStatus::class.java)?.let { status ->
            if (status.iAmPlaying) {
                (LiveApiNew.getLinkGameState(LiveRepository.getInstance().liveRoomId).subscribeWith(object : ApiSubscriber<List<GameStateInfoVO>>() {
                    override fun onData(t: List<GameStateInfoVO>?) {
                        // A null or empty state list means no game is running, so nothing is
                        // loaded.
                        if (t.isNullOrEmpty()) return
                        t?.get(0)?.scene?.let {
                            addToComposite(LiveApiNew.getLinkGameInfo(LiveRepository.getInstance().liveRoomId, it).subscribeWith(object : ApiSubscriber<PlayerGameInfoVO>() {
                                override fun onData(t: PlayerGameInfoVO?) {
                                    super.onData(t)
                                    // A missing createTime becomes 0, so the countdown timer
                                    // counts from the progress ticks alone.
                                    showGameCanvas(gameConfig?.gameUrl, t?.createTime?.toLong() ?: 0)
                                }
                            }))
                        }
                    }
                })).addToComposite()
            } else {
                //观众端用户获取游戏直播信息
                (LiveApiNew.getLinkGameState(LiveRepository.getInstance().liveRoomId).subscribeWith(object : ApiSubscriber<List<GameStateInfoVO>>() {
                    override fun onData(t: List<GameStateInfoVO>?) {
                        if (t.isNullOrEmpty()) return
                        showViewerGameCanvas(gameConfig?.gameUrl, t?.get(0)?.createTime?.toLong() ?: 0)
                    }
                })).addToComposite()
            }
        }
    }

    override fun onRoomExit(type: WhereType) {

    }

    override fun onChangeOrientation(isVertical: Boolean) {

    }

    /**
     * Clamps x to the range from 0 to screenWidth minus the widget width. Example with a 1080 px
     * screen and a 200 px widget: 950 becomes 880 and -5 becomes 0.
     */
    private fun fitXMoveZone(x: Float): Float {
        return if (x > screenWidth - goBangWidgetView?.width!!)
            (screenWidth - goBangWidgetView?.width!!).toFloat()
        else if (x <= 0) 0f else x
    }

    private fun fitYMoveZone(y: Float): Float {
        // Same clamp on y, using the corrected screen height as the bottom edge.
        return if (y > getFixScreenHeight() - goBangWidgetView?.height!!) (getFixScreenHeight() - goBangWidgetView?.height!!).toFloat() else if (y <= 0) 0f else y
    }

    /**
     * 获取屏幕高度
     */
    private fun getFixScreenHeight(): Int {
        // Computed once. It starts from the screen height; if that is below the usable height and
        // the device is vivo or Xiaomi with gesture navigation on, one status bar height is added.
        // One status bar height is always subtracted at the end. Example: 2340 px with an 80 px
        // status bar and no gesture case gives 2260.
        if (fixScreenHeight <= 0) {
            fixScreenHeight = QMUIDisplayHelper.getScreenHeight(getContext())
            if (fixScreenHeight < QMUIDisplayHelper.getUsefulScreenHeight(goBangWidgetView as View?)) {
                if (QMUIDeviceHelper.isVivo() && QMUIDisplayHelper.vivoNavigationGestureEnabled(getContext())) {
                    fixScreenHeight += QMUIStatusBarHelper.getStatusbarHeight(getContext())
                }
                if (QMUIDeviceHelper.isXiaomi() && QMUIDisplayHelper.xiaomiNavigationGestureEnabled(getContext())) {
                    fixScreenHeight += QMUIStatusBarHelper.getStatusbarHeight(getContext())
                }
            }
            fixScreenHeight -= QMUIStatusBarHelper.getStatusbarHeight(getContext())
        }
        return fixScreenHeight
    }


    /**
     * Despite the parameter names, these are absolute coordinates already clamped by the fit
     * functions.
     */
    private fun move(dx: Float, dy: Float) {
        goBangWidgetView?.x = dx
        goBangWidgetView?.y = dy
    }

    override fun onDestroy() {
        super.onDestroy()
        // The observer and the timeout are released so neither calls back into a destroyed
        // component.
        observe(GameStatus::class.java)?.removeObserver(gameStatusObs)
        loadGameTimeOut?.dispose()
    }

    private fun destoryGameCanvas() {
        // Posted to the UI thread so IM callbacks and timer callbacks can call it. It hides the
        // game view, widget and progress bar, then removes the current H5 fragment through the
        // fragment manager found for "LiveRoomActivity".
        runOnUiThread {
            gobangView?.hideAndStop()
            goBangWidgetView?.hide()
            gobangProgresView?.visibility = View.GONE
            h5Fragment?.let {
                getFragmentManagerForce("LiveRoomActivity")?.let { fragmentManager ->
                    ActivityUtils.removeFragment(fragmentManager, it)
                }
            }
            LogUtil.i("[LiveRoom][Live][gobang] mute player false")
            LogUtil.i("[LiveRoom][Live][gobang] 销毁游戏")
        }
    }

    private fun inflateCountDown() {
        //倒计时
        if (gobangProgresView == null) {
            // The countdown stub is inflated only once; later calls reuse the view.
            gobangProgresView = (getView(R.id.gobangCountDownStub) as ViewStub?)?.inflate() as? GobangProgressView
        }
    }


    /**
     * 观众加载游戏
     */
    fun showViewerGameCanvas(url: String?, startTime: Long = 0) {
        // Viewer load. It inflates both views in viewer layout, posts a swipe-confirm event,
        // closes any LiveHalfWebActivity and dismisses the apply panel. On each progress tick,
        // countTime is startTime + progress × 200 ms. With no start time the timer shows countTime
        // / 1000, so progress 10 gives 2 s. Otherwise it shows server time minus countTime: server
        // 1,000,000 ms, start 900,000 ms and progress 10 give 98 s.
        LogUtil.i("[LiveRoom][Live][gobang] 加载游戏")
        inflateCountDown()
        inflateGoban(true)
        postEvent(LiveEvent.SwipeConfirmEvent)
        AppLifecycleManager.getInstance().allActivities.firstOrNull { it is LiveHalfWebActivity }?.finish()
        EventBus.getDefault().post(DialogDismissEvent("Live_AudienceGameApplyPanel"))
        //进度条 对时问题
        //启动游戏点击确认弹的进度条
        gobangProgresView?.startProgress { progress ->
            //1.本地终端时间戳同服务器时间戳的毫秒数偏差值
            val repo = LiveRepository.getInstance()
            val updateTime = repo.getUpdateTime()
            val roomTimestamp = repo.getRoomTimestamp()
            val receiveRealTime = System.currentTimeMillis()
            val serverRealTime = ServerTimeUtils.toServerTime(updateTime, roomTimestamp, receiveRealTime)
            //当前打点数值progress
            val countTime = startTime + progress * 200
            val timerTime = serverRealTime - countTime
            gobangView?.startTimer(if (startTime == 0L) countTime / 1000 else timerTime / 1000)
        }
        // The timeout starts before the fragment is added; a success callback from the page
        // cancels it. Viewers get the game controls hidden.
        startLoadGameTimeOut()
        gobangView?.hideControls()
        h5Fragment = GobangH5Fragment()
        val bundle = Bundle()
        // The fragment receives the URL with "/gbroom" replaced by "/gbliveroom"; a null URL is
        // passed on as null.
        bundle.putString("url", url?.replace("/gbroom", "/gbliveroom"))
        h5Fragment?.arguments = bundle
        // The first delegate callback is load success: it completes the progress bar after 500 ms
        // and cancels the timeout. The second callback only logs.
        h5Fragment?.setPluginFactory(GobangPluginFactory(GobangGameDelegate({
            LogUtil.i("[LiveRoom][Live][newGobang] 游戏加载成功")
            Soraka.logErrorWithoutStack("LIVE_NEW_GOBANG", "LIVE_NEW_GOBANG_SUCCESS", "游戏加载成功", null, mapOf("uid" to LiveUserManager.getInstance().uid))
            delayOnUiThread(500L) {
                gobangProgresView?.completeProgress()
            }
            loadGameTimeOut?.dispose()

        }, {
            LogUtil.e("StmNewGobangLinkComponent", "游戏game_end")
        })))
        //加载H5
        for (topActivity in AppLifecycleManager.getInstance().allActivities) {
            if (topActivity !is LiveRoomActivity)
                continue
            val activity = topActivity as FragmentActivity
            gobangView?.let { view ->
                val gameContainer = view.getGobangGameId()
                ActivityUtils.addFragmentWithoutTagIfNotAdded(activity.supportFragmentManager, h5Fragment!!, gameContainer)
            }
            break
        }
    }

    /**
     *
     * 游戏玩家加载游戏
     * @param url webviewurl
     * @param startTime 开始时间
     *
     */
    private fun showGameCanvas(url: String?, startTime: Long = 0) {
        // Player load. It follows the same steps and timer arithmetic as showViewerGameCanvas, but
        // uses the player layout, switches the game view to mic mode instead of hiding controls,
        // and shows a toast once a LiveRoomActivity is found.
        LogUtil.i("[LiveRoom][Live][gobang] 加载游戏")
        inflateCountDown()
        inflateGoban(false)
        postEvent(LiveEvent.SwipeConfirmEvent)
        AppLifecycleManager.getInstance().allActivities.firstOrNull { it is LiveHalfWebActivity }?.finish()
        EventBus.getDefault().post(DialogDismissEvent("Live_AudienceGameApplyPanel"))
        //进度条 对时问题
        //启动游戏点击确认弹的进度条
        gobangProgresView?.startProgress { progress ->
            //1.本地终端时间戳同服务器时间戳的毫秒数偏差值
            val repo = LiveRepository.getInstance()
            val updateTime = repo.getUpdateTime()
            val roomTimestamp = repo.getRoomTimestamp()
            val receiveRealTime = System.currentTimeMillis()
            val serverRealTime = ServerTimeUtils.toServerTime(updateTime, roomTimestamp, receiveRealTime)
            //当前打点数值progress
            val countTime = startTime + progress * 200
            val timerTime = serverRealTime - countTime
            gobangView?.startTimer(if (startTime == 0L) countTime / 1000 else timerTime / 1000)
        }
        startLoadGameTimeOut()
        runOnUiThread {
            // Mic mode is posted to the UI thread, after the progress bar and the timeout have
            // started.
            gobangView?.showMicMode()
        }
        h5Fragment = GobangH5Fragment()
        val bundle = Bundle()
        bundle.putString("url", url?.replace("/gbroom", "/gbliveroom"))
        h5Fragment?.arguments = bundle
        h5Fragment?.setPluginFactory(GobangPluginFactory(GobangGameDelegate({
            LogUtil.i("[LiveRoom][Live][newGobang] 游戏加载成功")
            Soraka.logErrorWithoutStack("LIVE_NEW_GOBANG", "LIVE_NEW_GOBANG_SUCCESS", "游戏加载成功", null, mapOf("uid" to LiveUserManager.getInstance().uid))
            delayOnUiThread(500L) {
                gobangProgresView?.completeProgress()
            }
            loadGameTimeOut?.dispose()
        }, {
            LogUtil.e("StmNewGobangLinkComponent", "游戏game_end")
        })))
        //加载H5
        AppLifecycleManager.getInstance().allActivities.firstOrNull { it is LiveRoomActivity }?.let {
            val activity = it as FragmentActivity
            gobangView?.let { view ->
                var fragId = view.getGobangGameId()
                ActivityUtils.addFragmentWithoutTagIfNotAdded(activity.supportFragmentManager, h5Fragment!!, fragId)
            }
            // The toast is shown whenever a LiveRoomActivity exists, even if the game view was not
            // inflated.
            ToastUtil.showToast("已自动与主播连麦")
        }

    }

    private fun replaceUrlParamReg(url: String, paramName: String, paramValue: String): String? {
        // A blank URL or a blank value returns the URL unchanged. Otherwise every "name=value"
        // match, with the value running up to the next '&', gets the new value.
        return if (url.isNullOrBlank() || paramValue.isNullOrBlank()) {
            url
        } else url.replace("(${paramName}=[^&]*)".toRegex(), "${paramName}=${paramValue}")
    }


}
