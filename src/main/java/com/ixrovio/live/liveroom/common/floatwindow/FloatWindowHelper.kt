/*
 * Keeps a live stream playing in a draggable overlay window once the room screen is left. A caller
 * first stores the room's details with prepare, then calls showWithSuccess or showWithFailure;
 * both go through show, which builds the window around the shared player view. close only takes
 * the window down, while dismissWindow also stops the player and exits an active room. One
 * instance is shared through the lazy companion, so the window and the prepared room details are
 * global state.
 */
package com.ixrovio.live.liveroom.common.floatwindow

import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.live.LiveModule
import com.ixrovio.live.liveroom.LiveRoomDriver
import com.ixrovio.live.player.LivePlayerSingleton
import com.velvatra.android.audioservice.ActionType
import com.velvatra.android.audioservice.IAudioSessionActionResult
import com.velvatra.lux.widget.dialog.LuxAlertDialog
import com.velvatra.util.app.AppLifecycleManager
import com.velvatra.util.base.ScreenUtil

/**
 * 直播间小窗：离开直播间或在列表里长按时，用悬浮窗继续播放，点小窗回到直播间
 */
class FloatWindowHelper private constructor() {

    /**
     * Non-null exactly while an overlay added by show has not yet been removed.
     */
    private var window: DragFloatWindow<View>? = null
    private var liveType = 0
    private var liveRoomId = ""
    private var pullUrl = ""
    private var coverUrl = ""
    private var isLandscape = false

    val isShowing: Boolean
        get() = window != null

    /**
     * 悬浮窗权限到位时，小窗可直接换成别的直播间
     */
    val canOpenFloatWindow: Boolean
        get() = !isOverlayPermissionMissing()

    fun isOverlayPermissionMissing(): Boolean {
        // Below Android M overlays need no runtime grant, so this returns false there.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(LiveModule.getAppContext())
    }

    /**
     * 有权限时执行 granted；没有时打开系统权限设置页并执行 denied
     */
    fun tryPermission(granted: () -> Unit, denied: () -> Unit) {
        if (isOverlayPermissionMissing()) {
            requestOverlayPermission()
            // denied runs right after the settings page is launched, not after the user comes back
            // from it.
            denied()
        } else {
            granted()
        }
    }

    fun checkPermission(granted: () -> Unit) {
        tryPermission(granted, {})
    }

    /**
     * 记下小窗要播放的直播间
     */
    fun prepare(liveType: Int, liveRoomId: String?, pullUrl: String?, coverUrl: String?, isLandscape: Boolean) {
        this.liveType = liveType
        // Nulls are stored as empty strings, so an empty pullUrl means there is nothing to play.
        this.liveRoomId = liveRoomId ?: ""
        this.pullUrl = pullUrl ?: ""
        this.coverUrl = coverUrl ?: ""
        this.isLandscape = isLandscape
    }

    /**
     * 从列表打开：小窗自己开始拉流
     */
    fun showWithSuccess() {
        show()
        // With no pull url the window still appears, but playback is not started here.
        if (pullUrl.isNotEmpty()) {
            // The display mode follows the orientation given to prepare.
            LivePlayerSingleton.getInstance().setDisplayMode(if (isLandscape) 1 else 0)
            LivePlayerSingleton.getInstance().playUrl(pullUrl, if (LiveType.fromValue(liveType).isLiving()) 2 else 3, false)
        }
    }

    /**
     * 从直播间退出：播放器继续，只是换到小窗里
     */
    fun showWithFailure() {
        show()
        // Only unmutes, and the stream that is already playing keeps going.
        LivePlayerSingleton.getInstance().setMuted(false)
    }

    fun show() {
        // Without overlay permission nothing happens, and any existing window stays as it was.
        if (isOverlayPermissionMissing()) return
        // Any earlier window is taken down first, so at most one is shown.
        removeWindow()
        val context = LiveModule.getAppContext()
        val floatWindow = DragFloatWindow<View>(context)
        // Landscape gives 160x90 dp and portrait 90x160 dp, for example 270x480 px at density 3.
        val width = ScreenUtil.dp2px(context, if (isLandscape) 160f else 90f)
        val height = ScreenUtil.dp2px(context, if (isLandscape) 90f else 160f)
        val content = FrameLayout(context)
        content.layoutParams = ViewGroup.LayoutParams(width, height)
        // The player view is taken out of its current parent first, because a View that has a
        // parent cannot be added to another one.
        val playerView = LivePlayerSingleton.getInstance().getPlayerView()
        (playerView?.parent as? ViewGroup)?.removeView(playerView)
        content.addView(playerView, FrameLayout.LayoutParams(width, height))
        content.setOnClickListener { backToRoom() }
        floatWindow.customView = content
        val params = floatWindow.windowParams
        // TYPE_APPLICATION_OVERLAY is required from Android O on, and older versions use
        // TYPE_PHONE.
        params.type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_PHONE
        params.format = PixelFormat.TRANSPARENT
        // Touches outside the window pass through to what is behind it, and the window never takes
        // key focus.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        params.gravity = Gravity.START or Gravity.TOP
        params.width = width
        params.height = height
        // Starts at the top right, inset by moveZoneRect. For example, a 1080 px screen, a 270 px
        // window and a right inset of 30 give x = 780.
        params.x = ScreenUtil.getScreenWidth(context) - width - floatWindow.moveZoneRect.right
        params.y = floatWindow.moveZoneRect.top
        floatWindow.windowManager.addView(floatWindow, params)
        window = floatWindow
    }

    /**
     * 回到同一个直播间：只收起小窗，房间和播放器保留
     */
    fun close() {
        removeWindow()
    }

    /**
     * 关掉小窗并退出它的直播间
     */
    fun dismissWindow() {
        // The window comes down before the player stops, and the room is exited only if it is
        // still active.
        removeWindow()
        LivePlayerSingleton.getInstance().stopPlayer()
        if (LiveRoomDriver.getInstance().isRoomActive) {
            LiveRoomDriver.getInstance().exitRoom()
        }
    }

    /**
     * Same as dismissWindow.
     */
    fun dismiss() {
        dismissWindow()
    }

    /**
     * 小窗还在时打开别的直播间，先让用户确认
     */
    fun confirmClose(confirm: () -> Unit, cancel: () -> Unit) {
        val activity = AppLifecycleManager.getInstance().currentActivity
        // With no current activity the dialog cannot be shown, so cancel runs at once.
        if (activity == null) {
            cancel()
            return
        }
        LuxAlertDialog.Builder(activity)
            .setMessage("将关闭当前直播间小窗，确定进入新的直播间吗？")
            .setNegativeButton("取消") { _, _ -> cancel() }
            .setPositiveButton("确定") { _, _ -> confirm() }
            .create()
            ?.show()
    }

    /**
     * 音频会话管理发来的动作：关闭类动作关掉小窗，暂停/恢复类动作作用于播放器
     */
    fun handleAudioAction(result: IAudioSessionActionResult?) {
        // A null result matches no branch, and nothing is done.
        when (result?.getActionType()) {
            ActionType.CLOSE, ActionType.CLOSE_FORCE -> dismissWindow()
            ActionType.PAUSE_ALL, ActionType.PAUSE_AUDIO, ActionType.PAUSE_VIDEO -> LivePlayerSingleton.getInstance().pausePlayer()
            ActionType.RESUME_ALL, ActionType.RESUME_AUDIO, ActionType.RESUME_VIDEO -> LivePlayerSingleton.getInstance().resumePlayer()
            else -> {
            }
        }
        // Every non-null result is answered, whether or not its action was handled.
        result?.setResult(0, "")
    }

    fun requestOverlayPermission() {
        val context = LiveModule.getAppContext()
        // A failure to open the settings page is printed and swallowed.
        try {
            val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:${context.packageName}"))
            // NEW_TASK is needed because the activity is started from the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 小窗仍在时进入同一个直播间，路由拦截器会收起小窗
     */
    private fun backToRoom() {
        val roomId = liveRoomId
        // Opens the room by its stored id through ARouter.
        ARouter.getInstance().build(Uri.parse("xiaoxingqiu://plugin/LivePlugin?liveRoomId=$roomId")).navigation()
    }

    private fun removeWindow() {
        val current = window ?: return
        // Cleared first, so isShowing turns false as soon as removal starts.
        window = null
        // removeView is called only when the window is attached.
        if (current.isAttachedToWindow) {
            current.windowManager.removeView(current)
        }
        // Emptying both the window and its content frees the player view, so a later show can add
        // it to a new window.
        current.removeAllViews()
        (current.customView as? ViewGroup)?.removeAllViews()
    }

    companion object {
        @JvmStatic
        fun getInstance(): FloatWindowHelper = instance

        /**
         * by lazy creates the single instance on first use, synchronized by default.
         */
        @get:JvmName("instance")
        val instance: FloatWindowHelper by lazy { FloatWindowHelper() }
    }
}
