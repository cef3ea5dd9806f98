/*
 * Runs a floating window over the app while a stream is being pushed, so the streamer can leave
 * the streaming page and still get back to it. Public calls are gated by the overlay-permission
 * check and funnel into showWindowWithCheck, which filters by top page and room data before
 * openWindowInner creates the window and registers this helper for EventBus, app-status and
 * audio-session callbacks. closeWindowInner undoes all of that and clears the room fields, so
 * every open must be paired with a close before the window can be shown again. Background,
 * foreground and audio-session actions then hide, reshow or refuse through windowState.
 */
package com.ixrovio.streaming.module.float_

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.tencent.rtmp.video.TXScreenCapture
import com.ixrovio.baselive.LivePreference
import com.ixrovio.baselive.base.Provider
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.utils.CommonUtils
import com.ixrovio.live.liveroom.LiveRoomActivity
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.dialog.LiveHalfWebActivity
import com.ixrovio.live.liveroom.common.entity.AVLink
import com.ixrovio.live.liveroom.common.entity.GameStatus
import com.ixrovio.live.liveroom.common.event.LiveTurnEvent
import com.ixrovio.live.player.FloatWindowCloseEvent
import com.ixrovio.live.player.FloatWindowShowEvent
import com.ixrovio.streaming.common.tools.StreamPreference
import com.ixrovio.streaming.module.float_.view.StmFloatWindow
import com.ixrovio.streaming.room.SonaSingleton
import com.ixrovio.streaming.room.StmRoomDriver
import com.ixrovio.streaming.room.StreamingActivity
import com.ixrovio.streaming.room.previewcontainer.PushStmType
import com.velvatra.android.audioservice.ActionType
import com.velvatra.android.audioservice.AudioSessionManager
import com.velvatra.android.audioservice.IAudioSessionActionResult
import com.velvatra.android.audioservice.IAudioSessionV2
import com.velvatra.environment.EnvironmentService
import com.velvatra.lux.widget.dialog.LuxAlertDialog
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.util.app.AppLifecycleManager
import com.velvatra.util.log.LogUtil
import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmStatic
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StmFloatWindowHelper : IAudioSessionV2, AppLifecycleManager.AppStatusListener {
    private var floatWindow: StmFloatWindow? = null
    private var showWithFloat = false
    private var hasAvLink = false
    /**
     * Moves from 2 to 0 only in openWindowInner, between 0 and 1 through hideWindow and
     * showHiddenWindow, and back to 2 only in closeWindowInner.
     */
    private var windowState = 2 // 0(show), 1(hide), 2(null)
    private var roomId = ""
    private var anchorId = ""
    private var channelId = ""

    /**
     * A provider that returns null counts as not busy, so with neither GameStatus nor AVLink
     * registered the result is false.
     */
    val isBusy: Boolean
        get() {
            var result = false

            val gameStatus = Provider.INSTANCE.acquire(GameStatus::class.java)
            if (gameStatus != null) {
                result = gameStatus.isAnyActive()
            }

            val avLink = Provider.INSTANCE.acquire(AVLink::class.java)
            if (avLink != null) {
                result = result || avLink.isLinking || avLink.isGaming
            }
            return result
        }

    /**
     * Setting showWithFloat lets the window open even while StreamingActivity is on top, and makes
     * a later click go through the router instead of finishing activities. Forcing pushing to true
     * lets the streaming-page lookup in showWindowWithCheck pass after that page is gone.
     */
    fun showFloatWindow() {
        if (isDisabled) return
        showWithFloat = true
        logMessage("showWindowWithFloat()")
        if (!SonaSingleton.pushing) {
            SonaSingleton.pushing = true
        }
        showWindowWithCheck(null, null)
    }

    fun showWindow() {
        if (isDisabled) return
        logMessage("showWindow()")
        showWindowWithCheck(null, null)
    }

    fun closeWindow() {
        if (isDisabled) return
        logMessage("closeWindow() " + SonaSingleton.pushing)
        closeWindowInner()
    }

    val isWindowOpen: Boolean
        get() = windowState != 2

    /**
     * Only a hidden window is reshown, and not while a LiveRoomActivity is on top, so it stays
     * hidden over that page.
     */
    fun showHiddenWindow() {
        if (isDisabled) return
        if (windowState == 1) {
            val top = AppLifecycleManager.getInstance().topActivity
            if (top !is LiveRoomActivity) {
                floatWindow?.setVisibility(View.VISIBLE)
                windowState = 0
                floatWindow?.onFloatShown()
            }
        }
    }

    /**
     * Only a shown window is hidden, so a call with no window or an already hidden one does
     * nothing.
     */
    fun hideWindow() {
        if (isDisabled) return
        if (windowState == 0) {
            floatWindow?.setVisibility(View.GONE)
            windowState = 1
            floatWindow?.onFloatHidden()
        }
    }

    fun launchStreamingRoom() {
        if (isDisabled) return
        logMessage("launchStreamingRoom()")
        launchStreamingRoomInner()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLiveTurn(event: LiveTurnEvent) {
        logMessage("onLiveTurn()")
    }

    /**
     * Called only while the window is open, since openWindowInner registers this listener and
     * closeWindowInner removes it; instance is this same singleton.
     */
    override fun onBackground() {
        if (isDisabled) return
        logMessage("onBackground()")
        instance.hideWindow()
        applyScreenPrivacy(false)
    }

    override fun onForeground() {
        if (isDisabled) return
        logMessage("onForeground()")
        instance.showHiddenWindow()
        applyScreenPrivacy(true)
    }

    override fun onExit() {
        if (isDisabled) return
        instance.closeWindow()
    }

    override fun isRunning(): Boolean {
        return StmRoomDriver.instance.active
    }

    override fun supportClose(): Boolean {
        return instance.isWindowOpen
    }

    /**
     * The audio-session manager asks this session to react to another session's action. With no
     * window open every request gets result 0; with one open, pause and resume actions hide or
     * reshow it.
     */
    override fun doAction(sr: IAudioSessionActionResult?) {
        if (instance.isWindowOpen) {
            if (sr != null) {
                logMessage(
                    "doAction(), action: " + sr.getActionType() + " session: " + sr.getMessage()
                )
                when (sr.getActionType()) {
                    ActionType.CLOSE, ActionType.CLOSE_FORCE -> {
                        // Because isFloatSuppressed returns false here, an open window under a
                        // valid permission answers a close with result 2 and a message refusing
                        // entry, instead of showing a dialog.
                        if (instance.isWindowOpen && !instance.isDisabled) {
                            if (instance.isFloatSuppressed) {
                                val top: Activity? = AppLifecycleManager.getInstance().topActivity
                                if (top != null && !top.isDestroyed() && !top.isFinishing()) {
                                    AudioSessionManager.getInstance()
                                        .showDialog(top, "当前正在开播，无法进入", "我知道了", null)
                                }
                            } else {
                                sr.setResult(2, "当前正在开播，无法进入")
                            }
                        } else {
                            // The permission may have been lost since opening, in which case the
                            // close request is accepted with 0.
                            sr.setResult(0, "")
                            return
                        }
                    }
                    ActionType.PAUSE_ALL, ActionType.PAUSE_VIDEO, ActionType.PAUSE_AUDIO -> {
                        instance.hideWindow()
                        sr.setResult(0, "")
                    }
                    ActionType.RESUME_ALL, ActionType.RESUME_VIDEO, ActionType.RESUME_AUDIO -> {
                        instance.showHiddenWindow()
                        sr.setResult(0, "")
                    }
                    // No result is set for this action; only the message live_self makes it reopen
                    // the streaming room.
                    ActionType.FLOATWINDOW_SHOW -> if (TextUtils.equals("live_self", sr.getMessage())) {
                        launchStreamingRoom()
                    }
                    else -> {}
                }
            }
        } else if (sr != null) {
            sr.setResult(0, "")
        }
    }

    /**
     * Fails in four ways: A, a window already exists; B, the app is in background or a filtered
     * page is on top; C, no StreamingActivity exists and nothing is pushing; D, roomId or anchorId
     * is empty. Only A and D invoke failed, and B and C return silently.
     */
    private fun showWindowWithCheck(succeed: (() -> Unit)?, failed: (() -> Unit)?) {
        if (windowState != 2) {
            logMessage("showWindowWithCheckInner() failed A reopen")
            failed?.invoke()
            return
        }

        val topActivity: Activity? = AppLifecycleManager.getInstance().topActivity
        // No window while the app is in background or while the screen capture assistant or half
        // web page is on top; the streaming page is passed over when it asks for the window itself
        // (showFloatWindow, called by its close flows just before the page finishes).
        if (AppLifecycleManager.getInstance().isForeground
            && (showWithFloat || topActivity !is StreamingActivity)
            && topActivity !is TXScreenCapture.TXScreenCaptureAssistantActivity
            && topActivity !is LiveHalfWebActivity
        ) {
            // The first StreamingActivity found in the list is enough; only whether one exists is
            // used.
            val listActivity: List<Activity> = AppLifecycleManager.getInstance().allActivities
            var streamContainer: Activity? = null
            for (item in listActivity) {
                if (item is StreamingActivity) {
                    streamContainer = item
                    break
                }
            }
            if (streamContainer == null && !SonaSingleton.pushing) {
                logMessage("showWindowWithCheckInner() failed C not show float")
                return
            }
            val avLink = Provider.INSTANCE.acquire(AVLink::class.java)
            if (avLink != null) {
                // Stays at its previous value when no AVLink provider is registered, since it is
                // reset nowhere else.
                hasAvLink = avLink.isLinking || avLink.isGaming
            }
            roomId = LiveRepository.getInstance().liveRoomId
            anchorId = LiveRepository.getInstance().getPushUrl() ?: ""
            channelId = LiveRepository.getInstance().getCoverImage() ?: ""
            // For example roomId set but getPushUrl returning null gives an empty anchorId, so the
            // check fails at D and no window is created.
            if (!TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(anchorId)) {
                logMessage("showWindowWithCheckInner() success")
                openWindowInner()
                succeed?.invoke()
                return
            } else {
                logMessage("showWindowWithCheckInner() failed D data failed $roomId, $anchorId")
                failed?.invoke()
                return
            }
        } else {
            logMessage("showWindowWithCheckInner() failed B page filter " + topActivity?.javaClass?.name)
        }
    }

    private fun openWindowInner() {
        // The check keeps a second register call from throwing when the helper is already
        // subscribed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        floatWindow = StmFloatWindow(appContext, hasAvLink, channelId)
        if (floatWindow != null) {
            floatWindow!!.onFloatCallback = (object : StmFloatWindow.OnFloatCallback {
                override fun onClose() {
                }

                // The room is launched before the close because launchStreamingRoomInner reads
                // showWithFloat and roomId, which closeWindowInner clears.
                override fun onClick() {
                    launchStreamingRoomInner()
                    closeWindowInner()
                }
            })
        }
        // These registrations are what route background, foreground, exit and session actions to
        // this helper, and they last only until closeWindowInner.
        AppLifecycleManager.getInstance().addAppStatusListener(this)
        AudioSessionManager.getInstance().addSession(this)
        windowState = 0
        EventBus.getDefault().post(FloatWindowShowEvent())
        applyScreenPrivacy(true)
    }

    private fun closeWindowInner() {
        // Makes repeated closes harmless: the second call logs and returns before touching
        // listeners or posting a second close event.
        if (windowState == 2) {
            logMessage("closeWindowInner() check failed")
            return
        }
        logMessage("closeWindowInner()")

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        applyScreenPrivacy(false)
        if (floatWindow != null) {
            floatWindow!!.removeFromWindow()
        }
        floatWindow = null
        AppLifecycleManager.getInstance().removeAppStatusListener(this)
        AudioSessionManager.getInstance().removeSession(this)
        windowState = 2

        // Clearing showWithFloat here means the next showWindow again skips the streaming page
        // unless showFloatWindow is called first.
        roomId = ""
        anchorId = ""
        channelId = ""
        showWithFloat = false

        EventBus.getDefault().post(FloatWindowCloseEvent(false))
    }

    private fun launchStreamingRoomInner() {
        logMessage("launchStreamingRoomInner()")
        // With showWithFloat set the streaming page may already be finished, so it is opened anew
        // by route with the saved roomId.
        if (showWithFloat) {
            ARouter.getInstance().build("/stream/start")
                .withString("roomType", RoomType.NORMAL.type)
                .withString("liveRoomId", roomId)
                .navigation()
        } else {
            // Finish everything stacked above the streaming page
            val activityList: List<Activity?> = AppLifecycleManager.getInstance().allActivities
            // Walks from the top of the stack down, finishing each page until StreamingActivity is
            // reached. With [Main, Streaming, Web, Profile] it finishes Profile and Web; with no
            // StreamingActivity present every listed activity is finished.
            var i: Int = activityList.size - 1
            while (i >= 0) {
                if (activityList[i] is StreamingActivity) {
                    break
                }
                activityList[i]?.finish()
                i--
            }
        }
    }

    private fun showDislikeDialog() {
        // The tip is shown only when the live preference enables it and the top activity can still
        // host a dialog.
        if (!LivePreference.getInstance().isFloatTipEnabled()) return
        val top: Activity? = AppLifecycleManager.getInstance().topActivity
        if (top != null && !top.isFinishing() && !top.isDestroyed()) {
            LuxAlertDialog.Builder(top)
                .setMessage("不喜欢小窗播放吗？可去设置中关闭哦～")
                .setPositiveButton("知道了", null)
                .show()
        }
    }

    /**
     * Start of the system overlay-permission screen for this package; a failure to start it is
     * caught and reported with a toast instead of crashing.
     */
    private fun requestOverlayPermission(context: Context) {
        try {
            val intent = Intent(
                "android.settings.action.MANAGE_OVERLAY_PERMISSION",
                Uri.parse("package:" + context.packageName)
            )
            intent.addCategory("android.intent.category.DEFAULT")
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            LuxToast.showIconToast("浮窗权限获取失败，请尝试在“系统设置”中手动开启")
        }
    }

    private val appContext: Context
        private get() = EnvironmentService.getInstance().getContext()

    fun logMessage(msg: String) {
        LogUtil.log("[StreamRoom][Float***Helper] $msg")
    }

    val isDisabled: Boolean
        get() = !checkFloatPermission()

    /**
     * Below Android M the overlay permission is not checked, so outside the main app is the only
     * reason for false there.
     */
    private fun checkFloatPermission(): Boolean {
        if (!CommonUtils.isMainApp()) {
            logMessage("isNotEnable(), no in BX")
            return false
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(appContext)) {
            logMessage("isNotEnable(), failed system")
            return false
        }
        return true
    }

    private fun applyScreenPrivacy(active: Boolean) {
        val preference = StreamPreference.getInstance()
        // Privacy is toggled only for the fallback push type and only when a delegate exists; it
        // is turned on at open and foreground and off at close and background.
        if (preference != null && preference.getUsedType() == PushStmType.fallbackType) {
            logMessage(
                "screenPrivacySetting($active)"
            )
            val delegate = SonaSingleton.delegate
            delegate?.setScreenPrivacy(active)
        }
    }

    /**
     * Returning false declines closing through the session manager.
     */
    override fun close(): Boolean {
        return false
    }

    /**
     * These values identify this helper to AudioSessionManager among the registered sessions.
     */
    override fun getSessionName(): String {
        return "XXQ主播"
    }

    override fun getSessionType(): String {
        return "xxq_stream"
    }

    val isFloatSuppressed: Boolean
        get() = false

    companion object {
        /**
         * The lazy synchronized initializer makes one shared helper, so window state and listener
         * registration are process-wide; JvmStatic exposes the getter as a static method to Java
         * callers.
         */
        @JvmStatic
        val instance: StmFloatWindowHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { StmFloatWindowHelper() }
    }
}
