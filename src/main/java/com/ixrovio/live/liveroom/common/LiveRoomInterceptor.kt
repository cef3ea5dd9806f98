/*
 * Guards ARouter navigation to the "/live/entry" path, letting every other path through unchanged.
 * process builds a LiveRoomCreateParam from the route URI and interrupts the route while
 * LiveRepository reports itself initialized or when the room id is empty. Otherwise it hands the
 * parameters to navigate on the UI thread. navigate first clears any showing live float window,
 * then openRoom chooses between starting the player at once, asking the user first, or doing
 * nothing. That choice depends on whether a room is already active and which one. Results come
 * back through the success and failure lambdas, which process turns into callback.onContinue or
 * callback.onInterrupt, so the route's outcome may be settled later on the UI thread.
 */
package com.ixrovio.live.liveroom.common

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import com.bx.soraka.Soraka
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.Provider
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.extension.runOnUiThread
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.LiveRoomActivity
import com.ixrovio.live.liveroom.LiveRoomDriver
import com.ixrovio.live.liveroom.common.entity.LiveRoomCreateParam
import com.ixrovio.live.liveroom.common.entity.LiveRoomModel
import com.ixrovio.live.liveroom.common.floatwindow.FloatWindowHelper
import com.ixrovio.live.liveroom.common.helper.SorakaApmHelper
import com.ixrovio.live.player.LivePlayerSingleton
import com.mivomex.common.util.FloatWindowManager
import com.velvatra.android.audioservice.ActionType
import com.velvatra.android.audioservice.AudioSessionManager
import com.velvatra.android.audioservice.IAudioSessionActionResult
import com.velvatra.android.audioservice.IAudioSessionV2
import com.velvatra.lux.utils.getString
import com.velvatra.lux.widget.dialog.LuxAlertDialog
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.app.AppLifecycleManager
import com.velvatra.util.base.ScreenUtil
import com.velvatra.util.log.LogUtil

/**
 * 直播间路由拦截器
 */
@Interceptor(priority = 1, name = "LiveRoomInterceptor")
class LiveRoomInterceptor : IInterceptor {
    /**
     * Nothing is prepared here; every check in process reads the singletons afresh on each call.
     */
    override fun init(context: Context) {
        AppMethodBeat.i(34496)
        AppMethodBeat.o(34496)
    }

    /**
     * Each exit path calls AppMethodBeat.o(34490) before returning, matching the entry call, and
     * the route is always answered through callback or left to the navigate lambdas.
     */
    override fun process(postcard: Postcard, callback: InterceptorCallback) {
        AppMethodBeat.i(34490)
        if ("/live/entry" == postcard.path) {
            val uri = postcard.uri
            val param = LiveRoomCreateParam(uri)
            // Once the repository is initialized, this request never opens a room: it interrupts
            // the route, after showing the running session's float window for the same room.
            if (LiveRepository.getInstance().isInitialized()) {
                // Only a running IAudioSessionV2 of type "xxq_stream" gets special handling; a
                // null, stopped or other session falls through to the logged interrupt below.
                val audioSession = AudioSessionManager.getInstance().getRunningSession()
                if (audioSession != null && audioSession.isRunning() && audioSession is IAudioSessionV2
                    && TextUtils.equals("xxq_stream", audioSession.getSessionType())
                ) {
                    // Same room as the running "xxq_stream" session: the session is asked to show
                    // its float window and the method returns here. The route is interrupted on
                    // this path.
                    if (TextUtils.equals(param.liveRoomId, LiveRepository.getInstance().liveRoomId)) {
                        //跳转相同直播间就显示小窗
                        audioSession.doAction(object : IAudioSessionActionResult {
                            // The action's result code and message are ignored, so the interrupt
                            // below does not wait on the float window being shown.
                            override fun setResult(code: Int, msg: String?) {
                            }

                            override fun getActionType(): ActionType? {
                                return ActionType.FLOATWINDOW_SHOW
                            }

                            override fun getMessage(): String? {
                                return "live_self"
                            }
                        })
                        // The interrupt message is the same as on the other creator branches, but
                        // this path writes no log or Soraka error.
                        callback.onInterrupt(Throwable("ERROR: 主播Creator直播中打开直播间"))
                        AppMethodBeat.o(34490)
                        return
                    } else {
                        // For a different room the "live" float window is closed on the UI thread,
                        // and the route is refused in the same UI-thread block.
                        runOnUiThread {
                            AppMethodBeat.i(34444)
                            FloatWindowManager.closeFloatWindowIfExist("live", {

                            }, {

                            })
                            // Called right after closeFloatWindowIfExist returns, whatever that
                            // call reports, because both of its callbacks are empty.
                            callback.onInterrupt(Throwable("ERROR: 主播Creator直播中打开直播间"))
                            AppMethodBeat.o(34444)
                        }
                        AppMethodBeat.o(34490)
                        return
                    }
                }
                // Reached when there is no matching running session; only this creator path logs
                // and reports the failure.
                callback.onInterrupt(Throwable("ERROR: 主播Creator直播中打开直播间"))
                LogUtil.e("[LiveRoom][Router*Process] ERROR: 主播Creator直播中打开直播间")
                Soraka.logError(
                    "LIVE_AUDIENCE",
                    "ENTER_FAILED",
                    "XXQ:进入直播间失败 : ERROR",
                    "ERROR: 主播Creator直播中打开直播间"
                )
                AppMethodBeat.o(34490)
                return
            }
            // TextUtils.isEmpty treats both null and "" as missing, so either ends the route here.
            if (TextUtils.isEmpty(param.liveRoomId)) {
                callback.onInterrupt(Throwable("ERROR: 缺少liveRoomId"))
                LogUtil.e("[LiveRoom][Router*Process] ERROR: 缺少liveRoomId")
                Soraka.logError(
                    "LIVE_AUDIENCE",
                    "ENTER_FAILED",
                    "XXQ:进入直播间失败 : ERROR",
                    "ERROR: 缺少liveRoomId"
                )
                AppMethodBeat.o(34490)
                return
            }
            // The whole decision runs on the UI thread, since navigate may show dialogs and touch
            // float windows; process itself returns before that work finishes.
            runOnUiThread {
                AppMethodBeat.i(34489)
                navigate(
                    param,
                    {
                        AppMethodBeat.i(34485)
                        // 提供直播房间成功跳转出去的页面信息
                        LiveRoomModel().apply {
                            // The finish scheme and awaken scheme are published through Provider
                            // before the route continues, so the opened page can read where to go
                            // afterwards.
                            subLabel = param.finishScheme
                            label = param.extraAwakenScheme
                        }.let { Provider.INSTANCE.provide(it) }
                        callback.onContinue(postcard)
                        AppMethodBeat.o(34485)
                    },
                    { failMsg ->
                        AppMethodBeat.i(34487)
                        // failMsg can be an empty string when the failure comes from a declined
                        // float-window close or from finding no live activity.
                        callback.onInterrupt(Throwable(failMsg))
                        AppMethodBeat.o(34487)
                    },
                    param.withoutAlertDialog
                )
                AppMethodBeat.o(34489)
            }
        } else {
            // Routes other than the live entry are never touched.
            callback.onContinue(postcard)
        }
        AppMethodBeat.o(34490)
    }

    /**
     * 根据情况进行跳转弹窗
     * @param param                     直播间界面初始化参数
     * @param withoutAlertDialog        为true时跳过弹窗
     */
    fun navigate(param: LiveRoomCreateParam, success: (() -> Unit)? = null, failure: ((String) -> Unit)? = null, withoutAlertDialog: Boolean = false) {
        // With success and failure defaulting to null, callers outside process can use navigate
        // without any route callback.
        AppMethodBeat.i(34491)
        if (LiveRoomDriver.getInstance().isRoomActive) {
            if (FloatWindowHelper.getInstance().isShowing) {
                val isSameRoom = TextUtils.equals(param.liveRoomId, LiveRepository.getInstance().liveRoomId)
                // A silent close is allowed when FloatWindowHelper permits it or when the target
                // is the room already in the float window. The same room uses close() while
                // another room uses dismissWindow().
                if (FloatWindowHelper.getInstance().canOpenFloatWindow || isSameRoom) {
                    if (isSameRoom) {
                        FloatWindowHelper.getInstance().close()
                    } else {
                        FloatWindowHelper.getInstance().dismissWindow()
                    }
                } else {
                    // The confirm lambda performs the same close/dismiss choice, and the cancel
                    // lambda does nothing.
                    FloatWindowHelper.getInstance().confirmClose({
                        AppMethodBeat.i(34055)
                        if (isSameRoom)
                            FloatWindowHelper.getInstance().close()
                        else
                            FloatWindowHelper.getInstance().dismissWindow()
                        AppMethodBeat.o(34055)
                    }, {})
                    // The failure is reported at once, before the user answers the confirmation,
                    // so this navigation never reaches openRoom.
                    failure?.invoke("")
                    AppMethodBeat.o(34491)
                    return
                }
            } else {
                // The loop visits every activity without breaking; the flag only records whether
                // any LiveRoomActivity exists.
                val stack: List<Activity> = AppLifecycleManager.getInstance().allActivities
                var isInLiveRoom = false
                for (activity in stack) {
                    if (activity is LiveRoomActivity) {
                        isInLiveRoom = true
                    }
                }
                // An active room with no float window and no LiveRoomActivity on the stack is left
                // over, so it is exited before opening the new room.
                if (!isInLiveRoom) {
                    LogUtil.e("[LiveRoom][Router*Process] ERROR: 当前未在直播间内")
                    LiveRoomDriver.getInstance().exitRoom()
                }
            }
        }
        // Only the success callback of closing the "live" float window leads on to openRoom; a
        // failed close ends the navigation through the second lambda.
        FloatWindowManager.closeFloatWindowIfExist("live", {
            AppMethodBeat.i(34060)
            openRoom(param, success, failure, withoutAlertDialog)
            AppMethodBeat.o(34060)
        }, {
            AppMethodBeat.i(34062)
            failure?.invoke("ERROR: 小窗关闭失败")
            LogUtil.e("[LiveRoom][Router*Process] ERROR: 小窗关闭失败")
            Soraka.logError(
                "LIVE_AUDIENCE",
                "ENTER_FAILED",
                "XXQ:进入直播间失败 : 小窗拦截",
                "ERROR: 小窗关闭失败"
            )
            AppMethodBeat.o(34062)
        })
        AppMethodBeat.o(34491)
    }

    /**
     * 打开直播间页面，进行进入对应直播间页面，存在跳转到其他直播间页面，从内部刷新直播间页面等场景
     */
    private fun openRoom(param: LiveRoomCreateParam, success: (() -> Unit)?, failure: ((String) -> Unit)?, withoutAlertDialog: Boolean = false) {
        // Four cases decide the result. When no room is active the player starts and success
        // follows. The same room succeeds without restarting playback. A different room while
        // notifying starts the player and clears the flag. A different room otherwise needs a live
        // activity and, unless skipped, a confirmation dialog.
        AppMethodBeat.i(34493)
        if (LiveRoomDriver.getInstance().isRoomActive) {
            // TextUtils.equals is true when both ids are null or equal strings; any other pair
            // counts as a switch to another room.
            if (TextUtils.equals(LiveRepository.getInstance().liveRoomId, param.liveRoomId).not()) {
                val isNotifying = LiveRepository.getInstance().isNotifying()
                if (isNotifying.not()) {
                    val activity: Activity?
                    val stack: List<Activity> = AppLifecycleManager.getInstance().allActivities
                    // The last activity in the stack that is neither finishing nor destroyed hosts
                    // the dialog, skipping ones whose windows could no longer be shown.
                    activity = stack.findLast {
                        return@findLast !it.isFinishing && !it.isDestroyed
                    }
                    if (activity != null) {
                        // withoutAlertDialog skips the question and switches rooms straight away,
                        // exactly as the positive button would.
                        if (withoutAlertDialog) {
                            startPlayer(param)
                            success?.invoke()
                            LogUtil.i("[LiveRoom][Router*Process] 跳转到其他直播间页面ing...")
                            AppMethodBeat.o(34493)
                            return
                        } else {
                            // A non-empty leaveLiveTip from the parameters replaces the default
                            // live_jump_live_tip text.
                            val enterLiveRoomTip = if (param.leaveLiveTip.isEmpty()) getString(R.string.live_jump_live_tip) else param.leaveLiveTip
                            val alertDialog = LuxAlertDialog.Builder(activity)
                                .setMessage(enterLiveRoomTip)
                                .setNegativeButton(getString(R.string.live_cancel_text)) { dialog, which ->
                                    AppMethodBeat.i(34063)
                                    // Declining leaves the current room playing and interrupts the
                                    // route with a cancel message.
                                    failure?.invoke("ERROR: 取消进入直播间")
                                    LogUtil.e("[LiveRoom][Router*Process] ERROR: 取消进入直播间")
                                    AutoTrackerHelper.trackDialogClick(dialog, which)
                                    AppMethodBeat.o(34063)
                                }
                                .setPositiveButton(getString(R.string.live_sure_text)) { dialog, which ->
                                    AppMethodBeat.i(34064)
                                    // The player switches to the new pull URL before success lets
                                    // the route continue.
                                    startPlayer(param)
                                    success?.invoke()
                                    LogUtil.i("[LiveRoom][Router*Process] 跳转到其他直播间页面ing...")
                                    AutoTrackerHelper.trackDialogClick(dialog, which)
                                    AppMethodBeat.o(34064)
                                }
                                .create()
                            alertDialog?.also {
                                it.show()
                                // The width is set after show(), making the dialog span the screen
                                // width with content height.
                                it.window?.setLayout(ScreenUtil.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
                            }
                            AppMethodBeat.o(34493)
                            return
                        }
                    }
                    // Reached only when no usable activity exists, so nothing can host the dialog.
                    failure?.invoke("")
                } else {
                    // The notifying flag is cleared before playing, so only this one switch skips
                    // the dialog; the next different-room request asks again unless the flag is
                    // set anew.
                    LiveRepository.getInstance().setNotifying(false)
                    startPlayer(param)
                    success?.invoke()
                    LogUtil.i("[LiveRoom][Router*Process] 从内部刷新直播间页面ing...")
                }
            } else {
                success?.invoke()
                LogUtil.i("[LiveRoom][Router*Process] 打开当前直播间页面ing...")
            }
        } else {
            // 跳转到LiveRoom页面
            startPlayer(param)
            success?.invoke()
            LogUtil.i("[LiveRoom][Router*Process] 进入新的直播间页面...")
            // First-frame monitoring starts only for a fresh entry, not for switches inside an
            // active room.
            SorakaApmHelper.startFirstFrameMonitor()
        }
        AppMethodBeat.o(34493)
    }

    /**
     * 根据params调起起播器（pullUrl不为空时）
     */
    private fun startPlayer(param: LiveRoomCreateParam) {
        AppMethodBeat.i(34495)
        // With an empty pullUrl no playback is started here, and the room still opens because
        // callers invoke success regardless.
        if (TextUtils.isEmpty(param.pullUrl)) {
            AppMethodBeat.o(34495)
            return
        }
        // For example, a living liveType in landscape calls setDisplayMode(1) and plays with
        // player type 2. A non-living type in portrait uses mode 0 and type 3.
        val playerType = if (LiveType.fromValue(param.liveType).isLiving()) 2 else 3
        if (param.landscape) {
            LivePlayerSingleton.getInstance().setDisplayMode(1)
        } else {
            LivePlayerSingleton.getInstance().setDisplayMode(0)
        }
        LogUtil.i("[LiveRoom][Router*Process] play(pullUrl:" + param.pullUrl + ")")
        LivePlayerSingleton.getInstance().playUrl(param.pullUrl, playerType, false)
        AppMethodBeat.o(34495)
    }
}
