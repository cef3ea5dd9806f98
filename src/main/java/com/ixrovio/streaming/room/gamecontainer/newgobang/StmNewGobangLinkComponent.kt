/*
 * Runs the anchor side of a gobang game played over a voice link, driven entirely by room messages
 * passed to onReceiveMsg. A start message launches the game, stores gameIdFromGameVO and sends an
 * invite; a team-composition message then shows the countdown, the board view and an H5 game
 * fragment; several paths (the over message, the delayed gameOverRunnable, the load timers, invite
 * failure, board exit) converge on handleGameOver for teardown. gameRecordId, scene and targetUid
 * are captured from the start message and reused by later end reports and mute calls.
 * loadGameTimeOut holds at most one pending timer, replaced on each start and disposed when the
 * board arrives, the game loads, the game ends or the component is destroyed.
 */
package com.ixrovio.streaming.room.gamecontainer.newgobang

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.fragment.app.FragmentActivity
import com.bx.soraka.Soraka
import com.qmuiteam.qmui.util.QMUIDeviceHelper
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.ixrovio.baselive.extension.booleanOrFalse
import com.ixrovio.baselive.extension.cancel
import com.ixrovio.baselive.extension.delayOnUiThread
import com.ixrovio.baselive.extension.dpToPx
import com.ixrovio.baselive.extension.runOnUiThread
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.NewGobangAnchorDeny
import com.ixrovio.baselive.im.msg.NewGobangGameOverMessage
import com.ixrovio.baselive.im.msg.NewGobangGameStartMessage
import com.ixrovio.baselive.im.msg.StmGobangGameOverMessage
import com.ixrovio.baselive.im.msg.StmGobangTeamCompMessage
import com.ixrovio.baselive.im.msg.StmNewGobangStartLinkMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.baselive.user.LiveUserManager
import com.ixrovio.doric.event.DialogDismissEvent
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.dialog.LiveHalfWebActivity
import com.ixrovio.live.liveroom.common.entity.AVLink
import com.ixrovio.live.liveroom.common.entity.GameStatus
import com.ixrovio.live.liveroom.gamecontainer.avlink.pk.ServerTimeUtils
import com.ixrovio.live.liveroom.pendantcontainer.playwith.gobang.GobangGameDelegate
import com.ixrovio.live.liveroom.pendantcontainer.playwith.gobang.GobangPluginFactory
import com.ixrovio.live.liveroom.pendantcontainer.playwith.gobang.view.GobangH5Fragment
import com.ixrovio.live.liveroom.pendantcontainer.playwith.gobang.view.GobangProgressView
import com.ixrovio.live.liveroom.pendantcontainer.playwith.gobang.view.NewGobangView
import com.ixrovio.live.liveroom.pendantcontainer.redpacket.view.GoBangWidgetView
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.streaming.R
import com.ixrovio.streaming.data.api.StreamApi
import com.ixrovio.streaming.room.SonaSingleton
import com.ixrovio.streaming.room.StmComponent
import com.ixrovio.streaming.room.StreamingActivity
import com.mivomex.common.toastview.ToastUtil
import com.elralix.ui.util.ActivityUtils
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.lux.widget.dialog.LuxActionSheet
import com.velvatra.lux.widget.dialog.LuxAlertDialog
import com.velvatra.lux.widget.dialog.actionsheet.ActionSheetListener
import com.velvatra.lux.widget.dialog.actionsheet.ActionSheetModel
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.sona.api.SonaApi
import com.velvatra.sona.component.internel.game.api.GameApi
import com.velvatra.sona.component.internel.game.data.GameLaunchResponse
import com.velvatra.sona.data.entity.SonaRoomData
import com.velvatra.sonalive.api.SonaLiveApi
import com.velvatra.util.app.AppLifecycleManager
import com.velvatra.util.base.ScreenUtil
import com.velvatra.util.log.LogUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus

/**
 * Views are inflated lazily from ViewStubs on first use and kept for later games, so listeners
 * attached during inflation are attached only once.
 */
class StmNewGobangLinkComponent : StmComponent() {

    /**
     * Floating restore widget shown while the board is minimized; created once in showChess and
     * hidden until the board's minimize listener shows it.
     */
    private var goBangWidgetView: GoBangWidgetView? = null

    /**
     * lastX and lastY hold the raw coordinates of the previous touch event so each ACTION_MOVE
     * applies only the delta since then.
     */
    private var lastX = 0.0

    private var lastY = 0.0

    /**
     * Raw x of ACTION_DOWN, kept to tell a tap from a drag on ACTION_UP.
     */
    private var firstDownX = 0.0

    private var gobangProgresView: GobangProgressView? = null

    private var gobangView: NewGobangView? = null

    private var h5Fragment: GobangH5Fragment? = null

    /**
     * Cached usable height for clamping the widget; zero or below means it has not been computed
     * yet.
     */
    private var fixScreenHeight = 0

    /**
     * Pending timeout that tears the game down if the next expected step does not arrive;
     * startLoadGameTimeOut disposes any earlier one first.
     */
    private var loadGameTimeOut: Disposable? = null

    /**
     * Whether targetUid is currently muted; flipped only after a mute or unmute call succeeds and
     * reset to false whenever inflateGoban runs.
     */
    private var hasMute = false

    /**
     * gameRecordId, scene and targetUid come from the last NewGobangGameStartMessage, with null
     * fields stored as empty strings.
     */
    private var gameRecordId: String = ""

    private var scene: String = ""

    private var targetUid: String = ""

    /**
     * UI work inside each branch is wrapped in runOnUiThread or delayOnUiThread, while network
     * calls are subscribed directly; message types not listed here are ignored.
     */
    override fun onReceiveMsg(message: CRoomMessage) {
        when (message) {
            // 大哥拒绝接收到游戏邀请
            is NewGobangAnchorDeny -> {
                runOnUiThread {
                    // Only type 1 produces a toast; any other type is dropped silently.
                    if (message.type == 1) {
                        LuxToast.show("${message.username}已拒绝邀请")
                    }
                }
            }

            // 收到游戏结束的消息
            is NewGobangGameOverMessage -> {
                // Uses the id saved from the launch response, which may still be empty or null if
                // the launch did not return one.
                addToComposite(SonaLiveApi.endGame(gameIdFromGameVO).subscribe())
                // Cancels a gameOverRunnable queued by StmGobangGameOverMessage so teardown is not
                // repeated; unlike that runnable, this path sends no reportGameEnd.
                cancel(gameOverRunnable)
                handleGameOver()
                // Type "1" shows a toast and type "2" an alert dialog; other types get teardown
                // with no UI.
                when (message.type) {
                    "1" -> {
                        if (message.uid != LiveUserManager.getInstance().uid) LuxToast.show("游戏已结束") else LuxToast.show(
                            "游戏已结束"
                        )
                    }

                    "2" -> LuxAlertDialog.Builder(context)
                        .setTitle("游戏结束已结束")
                        .setMessage("玩家已违反平台规定")
                        .setPositiveButton("知道了", null)
                        .show()
                }
            }

            // 收到游戏开始的消息，发出邀请指令
            is NewGobangGameStartMessage -> {
                // Room id is null when no Sona delegate or room data is available.
                val sonaRoomId = SonaSingleton.delegate?.getService(SonaRoomData::class.java)?.roomId
                gameRecordId = message.gameRecordId ?: ""
                scene = message.scene ?: ""
                targetUid = message.uid ?: ""
                // Launch then invite: sendInvite is called only from onData, so a failed launch
                // sends no invite and starts no timer.
                addToComposite(GameApi.launchGame(sonaRoomId, message.sonaGameId)
                    .subscribeWith(object : ApiSubscriber<GameLaunchResponse>() {
                        override fun onData(data: GameLaunchResponse?) {
                            gameIdFromGameVO = data?.gameVO?.gameId
                            sendInvite(message, gameIdFromGameVO)
                        }
                    }))
            }

            // 收到开始连麦的消息，通知游戏开始
            is StmNewGobangStartLinkMessage -> {
                // Rebroadcasts the link-start message on the live event bus for other components.
                postEvent(LiveEvent.NewGobangGameStartEvent(message))
            }

            // 收到分队的消息，开始下棋，显示棋盘界面
            is StmGobangTeamCompMessage -> {
                runOnUiThread {
                    // Closes the start panel before the board replaces it.
                    EventBus.getDefault().post(DialogDismissEvent("Live_AnchorGameStartPanel"))
                    // Disposing here stops the 10-second wait started after a successful invite.
                    loadGameTimeOut?.dispose() //关闭给队伍等待计时
                    showChess(message) //展示下棋页面
                }
            }

            // 收到游戏结束的事件
            is StmGobangGameOverMessage -> {
                // A null GameStatus counts as not playing, so nothing is scheduled.
                val gameStatus = acquire(GameStatus::class.java)
                if (gameStatus?.isGobanging.booleanOrFalse()) {
                    // Teardown runs after 3 seconds unless a NewGobangGameOverMessage or onDestroy
                    // cancels it first.
                    delayOnUiThread(3000L, gameOverRunnable)
                }
            }
        }
    }

    private var gameIdFromGameVO: String? = ""
    /**
     * Teardown plus an end report; used by the delayed server game-over path and by invite
     * failure.
     */
    private val gameOverRunnable = Runnable {
        handleGameOver()
        addToComposite(StreamApi.reportGameEnd(1, gameRecordId, scene).subscribe())
    }

    /**
     * Every step is null-safe, so calling this more than once, or before any view exists, does no
     * harm.
     */
    private fun handleGameOver() = runOnUiThread {
        loadGameTimeOut?.dispose()
        // Removing the link record is what the rest of the room reads as the voice link ending.
        remove(AVLink::class.java) //清除连麦信息
        val gameStatus = acquire(GameStatus::class.java)
        gameStatus?.isGobanging = false
        gameStatus?.isRTPLinking = false
        postEvent(LiveEvent.NewGobangGameOverEvent(null))
        gobangProgresView?.visibility = View.GONE
        gobangView?.hideAndStop()
        goBangWidgetView?.hide()
        // The H5 fragment is removed only when a fragment manager is found; the field keeps its
        // reference afterwards.
        h5Fragment?.let { fragment ->
            getFragmentManagerForce("StreamingActivity")?.let {
                ActivityUtils.removeFragment(it, fragment)
            }
        }
        LogUtil.log("[LiveRoom][Live][gobang] mute player false")
        LogUtil.log("[LiveRoom][Live][gobang] 销毁游戏")
    }

    /**
     * 发出游戏邀请
     */
    private fun sendInvite(message: NewGobangGameStartMessage, gameId: String?) {
        addToComposite(SonaLiveApi.invite(gameId, message.uid)
            .subscribeWith(object : ApiSubscriber<Boolean>() {
                override fun onData(data: Boolean?) {
                    // After a successful invite, the team-composition message must arrive within
                    // 10 seconds or the game is torn down.
                    startLoadGameTimeOut(10L, "Waiting 11411 Message ")
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    // An invite failure tears down at once and reports the end, the same as the
                    // delayed game-over path.
                    gameOverRunnable.run()
                }
            }))
    }

    /**
     * 开始游戏加载超时定时
     * @param time 超时销毁游戏时间
     */
    private fun startLoadGameTimeOut(time: Long, tag: String) {
        // Disposing first keeps a single live timer, so a stale one cannot end a newer game.
        loadGameTimeOut?.dispose()
        loadGameTimeOut =
            Observable.timer(time, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    gobangProgresView?.visibility = View.GONE
                    handleGameOver()
                    addToComposite(StreamApi.reportGameEnd(1, gameRecordId, scene).subscribe())
                    LogUtil.log("[LiveRoom][Live][gobang] 游戏加载超时")
                    Soraka.logError(
                        "LIVE_GOBANG", "LIVE_GOBANG_GAME_OVER_TIME", "游戏加载超时", info = mapOf(
                            "uid" to LiveUserManager.getInstance().uid
                        )
                    )
                }
    }

    /**
     * @param message 和主播下棋的消息，info对象封装
     * @param timeStart 倒计时开始时间，如果为0立刻开始，否则计算偏移量开始
     */
    private fun showChess(message: StmGobangTeamCompMessage, timeStart: Long = 0L) {
        // Nothing is shown when the message has no game data or the current user has no member
        // entry with a gameUrl.
        val gobangGameData = message.gobangGameData ?: return
        val member = gobangGameData.members?.firstOrNull { it.uid == LiveUserManager.getInstance().uid }
        if (member?.gameUrl != null) {
            //1.初始化并展示游戏倒计时
            inflateCountDown()

            //2.初始化棋盘界面
            inflateGoban()

            //3.关闭右滑
            postEvent(LiveEvent.SwipeConfirmEvent)

            //4.关闭富文本H5页面
            val allActivities = AppLifecycleManager.getInstance().allActivities
            allActivities.firstOrNull { it is LiveHalfWebActivity }?.finish()

            //5.开始倒计时
            gobangProgresView?.startProgress { times ->
                //等待和开始是一个计时器，所以有两个不同的计算方式
                val localServerTime = ServerTimeUtils.toServerTime(
                    LiveRepository.instance.localTimestamp, LiveRepository.instance.timestamp,
                    System.currentTimeMillis()
                )
                // times counts progress ticks at 200 ms each. With timeStart 0 (the only value
                // passed in the shown calls), times 15 gives 3000 ms, so startTimer(3); with a
                // nonzero start the server-adjusted time minus start plus elapsed ticks is used
                // instead.
                val leftTimeMsec = localServerTime - (timeStart + 200 * times)
                gobangView?.startTimer(if (timeStart == 0L) ((timeStart + 200 * times) / 1000) else leftTimeMsec / 1000)
            }

            //配置loadGameTimeOut的超时时间
            startLoadGameTimeOut(15L, "Waitting webview loadFinish")
            h5Fragment = GobangH5Fragment()
            val bundle = Bundle()
            // The member URL has "/gbroom" rewritten to "/gbliveroom" before the fragment loads
            // it.
            bundle.putString("url", member.gameUrl?.replace("/gbroom", "/gbliveroom"))
            h5Fragment?.arguments = bundle
            // The delegate's first callback fires when the web game has loaded, the second when it
            // signals game end.
            h5Fragment?.setPluginFactory(GobangPluginFactory(GobangGameDelegate({
                //0.5s后隐藏loadding
                delayOnUiThread(500L, Runnable {
                    gobangProgresView?.completeProgress() //完成动画
                })
                LogUtil.log("[LiveRoom][Live][newGobang] 游戏加载成功")
                // Loading succeeded, so the 15-second timeout must not fire.
                loadGameTimeOut?.dispose() //关闭游戏加载超时的计时
                Soraka.logError(
                    "LIVE_NEW_GOBANG", "LIVE_NEW_GOBANG_SUCCESS", "游戏加载成功", info = mapOf(
                        "uid" to LiveUserManager.getInstance().uid
                    )
                )
            }, {
                LogUtil.e("StmNewGobangLinkComponent", "游戏game_end")
                // The web game's end only reports to the server; the views stay up until a
                // teardown path runs.
                addToComposite(StreamApi.reportGameEnd(1, gameRecordId, scene).subscribe())
            })))

            val allActivitiesForStreaming = AppLifecycleManager.getInstance().allActivities
            // If no StreamingActivity is alive, the fragment is never attached and no toast is
            // shown, although the timeout still runs.
            val streamingActivity = allActivitiesForStreaming.firstOrNull { it is StreamingActivity }
            if (streamingActivity != null) {
                val fragmentActivity = streamingActivity as FragmentActivity
                gobangView?.let {
                    // The container id comes from the board view, so the fragment is attached only
                    // when the board was inflated.
                    ActivityUtils.addFragmentWithoutTagIfNotAdded(
                        fragmentActivity.supportFragmentManager,
                        h5Fragment!!,
                        it.getGobangGameId()
                    )
                }
                ToastUtil.show("已自动与用户连麦")
            }

            // Inflated and wired only on the first game; later games reuse the same widget and
            // listeners.
            if (goBangWidgetView == null) {
                goBangWidgetView =
                    (getView(R.id.gobangWidgetStub) as ViewStub?)?.inflate() as GoBangWidgetView?
                goBangWidgetView?.hide()
                goBangWidgetView?.setGobangWidgetClickListener {
                    goBangWidgetView?.hide()
                    gobangView?.setMinimized(false)
                }
                // Returning true consumes every event, so the tap-to-restore is handled here on
                // ACTION_UP rather than by the view's own click handling.
                goBangWidgetView?.setOnTouchListener { _, event ->
                    val action = event.action
                    when (action) {
                        MotionEvent.ACTION_DOWN -> {
                            lastX = event.rawX.toDouble()
                            lastY = event.rawY.toDouble()
                            firstDownX = lastX
                        }

                        // A tap is a horizontal move under 3 px between down and the last
                        // position, e.g. down at 100 and up at 102 gives 2, so the board is
                        // restored; vertical movement is not checked.
                        MotionEvent.ACTION_UP -> if (Math.abs(lastX - firstDownX) < 3) {
                            goBangWidgetView?.hide()
                            gobangView?.setMinimized(false)
                        }

                        MotionEvent.ACTION_MOVE -> {
                            // The delta since the previous event is added to the widget's current
                            // position, then clamped to the screen.
                            val dx: Double = event.rawX - lastX
                            val dy: Double = event.rawY - lastY
                            val originX: Float = goBangWidgetView!!.x
                            val originY: Float = goBangWidgetView!!.y
                            val newX: Float = fitXMoveZone((originX + dx).toFloat())
                            val newY: Float = fitYMoveZone((originY + dy).toFloat())
                            move(newX, newY)
                            lastX = event.rawX.toDouble()
                            lastY = event.rawY.toDouble()
                        }
                    }
                    true
                }
            }
        }
    }

    private fun inflateCountDown() {
        if (gobangProgresView == null) {
            gobangProgresView =
                (getView(R.id.gobangProgressStub) as ViewStub?)?.inflate() as? GobangProgressView
        }
    }

    private fun inflateGoban() {
        // Reset on every call, even when the board already exists, so each game starts with the
        // mute action offered.
        hasMute = false
        if (gobangView == null) {
            val gobangView: NewGobangView? =
                (getView(R.id.gobangStub) as ViewStub?)?.inflate() as? NewGobangView
            this.gobangView = gobangView
            this.gobangView?.showAnchorHandleMode()
            // The sheet has one item whose label and action depend on hasMute at the time it
            // opens.
            this.gobangView?.setOnAnchorHandleFuntion {
                val list = ArrayList<ActionSheetModel>()
                val builder = LuxActionSheet.Builder()
                list.add(ActionSheetModel(if (hasMute) "解除玩家闭麦" else "闭麦玩家"))
                // Declared before the listener so onItemClick can dismiss the sheet; it stays null
                // if no StreamingActivity is found and nothing is shown.
                var actionSheet: LuxActionSheet? = null
                builder.setModels(list)
                builder.setListener(object : ActionSheetListener {
                    override fun onItemClick(position: Int) {
                        actionSheet?.dismiss()
                        if (hasMute) {
                            val sonaRoomId =
                                SonaSingleton.delegate?.getService(SonaRoomData::class.java)?.roomId
                            // Mute and unmute both act on targetUid from the last start message.
                            addToComposite(SonaApi.unmuteStreams(sonaRoomId, listOf(targetUid))
                                .subscribeWith(object : ApiSubscriber<Boolean>() {
                                    override fun onData(b: Boolean?) {
                                        hasMute = false
                                        LuxToast.show("已解除闭麦，对方可发言")
                                    }
                                }))

                        } else {
                            val sonaRoomId =
                                SonaSingleton.delegate?.getService(SonaRoomData::class.java)?.roomId
                            addToComposite(SonaApi.muteStreams(sonaRoomId, listOf(targetUid))
                                .subscribeWith(object : ApiSubscriber<Boolean>() {
                                    override fun onData(b: Boolean?) {
                                        hasMute = true
                                        LuxToast.show("对方已被闭麦")
                                    }
                                }))
                        }
                    }

                    override fun onCancel() {}
                })
                val allActivities = AppLifecycleManager.getInstance().allActivities
                val streamingActivity = allActivities.firstOrNull { it is StreamingActivity }
                if (streamingActivity != null) {
                    actionSheet = builder.show((streamingActivity as FragmentActivity).supportFragmentManager)
                }
            }
            // Minimizing the board reveals the floating widget; tapping the widget hides it and
            // restores the board.
            this.gobangView?.setOnMinimizeListener {
                goBangWidgetView?.show()
            }
            // The event carries false when the mic is opened and true when it is closed.
            this.gobangView?.setOnOpenMicFunction {
                LiveHelper.postEvent(LiveEvent.GobangMicEvent(false))
            }
            this.gobangView?.setOnCloseMicFunction {
                LiveHelper.postEvent(LiveEvent.GobangMicEvent(true))
            }
            // Exiting from the board tears down and reports the end, the same as gameOverRunnable.
            this.gobangView?.setOnGameExitFunction {
                handleGameOver()
                addToComposite(StreamApi.reportGameEnd(1, gameRecordId, scene).subscribe())
            }
            val mbaseViewParams: ViewGroup.LayoutParams? = gobangView?.layoutParams
            val context = context
            context?.let {
                mbaseViewParams?.apply {
                    // Board height is 66% of the screen plus 40 dp plus the status bar, e.g. 2000
                    // px screen, 40 dp at density 3 giving 120, and 80 px status bar: 1320 + 120 +
                    // 80 = 1520.
                    height = ((ScreenUtil.getScreenHeight() * 0.66
                            + dpToPx(it, 40f)
                            + ScreenUtil.getStatusBarHeight(it)).toInt())
                }
                gobangView?.layoutParams = mbaseViewParams
            }
        }
    }

    /**
     * Read once when the component is created, so later width changes are not picked up.
     */
    private var screenWidth = LuxScreenUtil.getScreenWidth()


    /**
     * Clamps x to [0, screenWidth - widgetWidth], e.g. width 1080 and widget 200 give a maximum of
     * 880, so 950 becomes 880 and -5 becomes 0.
     */
    private fun fitXMoveZone(x: Float): Float {
        var x = x
        val parentWidth: Int = screenWidth
        val _view_width: Int = goBangWidgetView!!.width
        if (x > parentWidth - _view_width) {
            x = (parentWidth - _view_width).toFloat()
        } else if (x <= 0) {
            x = 0f
        }
        return x
    }

    /**
     * Same clamp as fitXMoveZone, against the cached usable height.
     */
    private fun fitYMoveZone(y: Float): Float {
        var y = y
        val parentHeight: Int = getFixScreenHeight()
        val _view_height: Int = goBangWidgetView!!.height
        if (y > parentHeight - _view_height) {
            y = (getFixScreenHeight() - _view_height).toFloat()
        } else if (y <= 0) {
            y = 0f
        }
        return y
    }

    /**
     * Computed once: screen height, plus the status bar on Vivo or Xiaomi with gesture navigation
     * when the screen height is below the useful height, minus the status bar. E.g. 2340 with an
     * 80 px bar gives 2260, or 2340 after the gesture adjustment; a result of zero or below is
     * recomputed on the next call.
     */
    private fun getFixScreenHeight(): Int {
        if (fixScreenHeight <= 0) {
            fixScreenHeight = QMUIDisplayHelper.getScreenHeight(context)
            if (fixScreenHeight < QMUIDisplayHelper.getUsefulScreenHeight(goBangWidgetView)) {
                if (QMUIDeviceHelper.isVivo()) {
                    if (QMUIDisplayHelper.vivoNavigationGestureEnabled(context)) {
                        fixScreenHeight += QMUIStatusBarHelper.getStatusbarHeight(context)
                    }
                }
                if (QMUIDeviceHelper.isXiaomi()) {
                    if (QMUIDisplayHelper.xiaomiNavigationGestureEnabled(context)) {
                        fixScreenHeight += QMUIStatusBarHelper.getStatusbarHeight(context)
                    }
                }
            }
            fixScreenHeight -= QMUIStatusBarHelper.getStatusbarHeight(
                context
            )
        }
        return fixScreenHeight
    }

    private fun move(x: Float, y: Float) {
        goBangWidgetView?.x = x
        goBangWidgetView?.y = y
    }

    /**
     * Cancels the delayed teardown and the timeout so neither runs on a destroyed component.
     */
    override fun onDestroy() {
        super.onDestroy()
        cancel(gameOverRunnable)
        loadGameTimeOut?.dispose()
    }
}
