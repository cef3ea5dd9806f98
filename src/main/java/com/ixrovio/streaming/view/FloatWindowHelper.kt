/*
 * Shows a draggable overlay window above other apps that reports the streaming state with coloured
 * status text, and can briefly show a message panel. Callers use the single lazily created
 * instance. showFloatWindow first calls hideFloatWindow, which removes any previous window and
 * saves its position. It then builds and attaches a new window and applies the current play state.
 * Two handlers hold delayed work that later calls cancel: blinkHandler holds the colour restore,
 * and hideHandler holds the panel auto-hide. The fields statusText, msgLayout and playing are
 * shared by all updates.
 */
package com.ixrovio.streaming.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ixrovio.baselive.extension.runOnUiThread
import com.ixrovio.baselive.im.msg.AbsCRoomMessage
import com.ixrovio.streaming.R
import com.velvatra.environment.EnvironmentService
import com.velvatra.lux.utils.getStringById
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.util.base.ScreenUtil
import com.velvatra.util.log.LogUtil

 class FloatWindowHelper {
    /**
     * Holds only the delayed colour restore scheduled by startBlink; every state change and every
     * hide clears it.
     */
    private var blinkHandler = Handler()
    /**
     * Holds the 5-second auto-hide of the message panel.
     */
    private var hideHandler = Handler()
    private var dragWindow: DragFloatWindow<View>? = null
    private var statusText: TextView? = null
    private var msgLayout: LinearLayout? = null
    /**
     * Last window position, captured in hideFloatWindow; -1 means nothing was saved, so
     * initWindowParams uses the default position.
     */
    private var savedX = -1
    private var savedY = -1
    /**
     * Last value passed to updatePlayState; startBlink acts only while this is true.
     */
    private var playing = false

    /**
     * 检查是否缺少浮窗权限
     */
    fun isOverlayPermissionMissing(): Boolean {
        var result = false
        // Below API 23 no runtime check exists, so permission counts as granted there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(appContext)) {
            result = true
        }
        LogUtil.log("[LiveRoom][Push] other float perNo $result")
        return result
    }

    /**
     * 显示浮动窗口，并根据传入标记显示播放或停止状态
     */
    fun showFloatWindow(isPlaying: Boolean) {
        if (isOverlayPermissionMissing()) return
        // This must run before initWindowParams so that the position of the window being replaced
        // is already in savedX/savedY.
        hideFloatWindow()
        val context = appContext
        val window = DragFloatWindow<View>(context)
        val windowContext = window.context
        window.customView = inflateFloatView(windowContext, window)
        // Only the right (0) and bottom (20dp) values are read here, to compute the default
        // position in initWindowParams.
        window.moveZoneRect = Rect(0, LuxScreenUtil.dp2px(20f), 0, LuxScreenUtil.dp2px(20f))
        initWindowParams(window)
        // 只有权限到位的时候才显示
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(window.context)) {
            window.windowManager.addView(window, window.windowParams)
        }
        // The window is assigned before updatePlayState, because that method posts through
        // dragWindow and would otherwise do nothing.
        dragWindow = window
        updatePlayState(isPlaying)
    }

    /**
     * 移除这个浮动窗口
     */
    fun hideFloatWindow() {
        // Without permission this returns before clearing handlers or saving the position.
        if (isOverlayPermissionMissing()) return
        // Pending blink and auto-hide callbacks are dropped so they cannot run against a removed
        // window.
        blinkHandler.removeCallbacksAndMessages(null)
        hideHandler.removeCallbacksAndMessages(null)
        statusText = null
        if (dragWindow != null) {
            savedX = dragWindow!!.windowParams.x
            savedY = dragWindow!!.windowParams.y
            if (dragWindow!!.isAttachedToWindow) {
                dragWindow!!.windowManager.removeView(dragWindow)
            }
            dragWindow = null
        }
    }

    /**
     * 更新浮窗显示消息的区域
     */
    fun updateMsgNoticeView(title: String, content: String, message: AbsCRoomMessage?) {
        runOnUiThread {
            // Each new message cancels the previous timer, so the panel stays up for 5 seconds
            // after the latest call.
            hideHandler.removeCallbacksAndMessages(null)
            msgLayout?.run {
                if (visibility == View.GONE) visibility = View.VISIBLE
                hideHandler.postDelayed({ msgLayout?.visibility = View.GONE }, 5000)
                // ACTION_DOWN hides the panel at once and cancels the timer; returning false
                // leaves the touch unconsumed.
                setOnTouchListener { _, event ->
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        hideHandler.removeCallbacksAndMessages(null)
                        msgLayout?.visibility = View.GONE
                    }
                    false
                }
                findViewById<TextView>(R.id.title)?.text = title
                findViewById<TextView>(R.id.content)?.text = content
                // The label is bound only for a non-null message; otherwise it is left as it was.
                findViewById<UserLabelLayout>(R.id.userLabel)?.apply {
                    message?.run { bindMessage(this) }
                }
            }
        }
    }

    /**
     * 根据布局初始化浮动窗口里的内容
     */
    private fun inflateFloatView(context: Context, parent: ViewGroup): View {
        // With attachToRoot false, the parent only supplies layout params; the caller installs the
        // view as customView.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.screen_layout_float_player, parent, false)

        statusText = view.findViewById(R.id.texImgView)
        val imgIcon = view.findViewById<ImageView>(R.id.imgIcon)

        val msgLayout = view.findViewById<LinearLayout>(R.id.msgLayout)
        if (null != msgLayout) {
            val params = msgLayout.layoutParams

            // A spec of 0 is UNSPECIFIED in both dimensions, which gives the icon's natural width
            // before layout. The 80dp fallback applies only when the icon is absent. Example: a
            // 1080px screen and a 160px icon give a 920px panel.
            imgIcon?.measure(0, 0)

            val iconWidth = imgIcon?.measuredWidth ?: ScreenUtil.dp2px(80f)

            params.width = ScreenUtil.getScreenWidth() - iconWidth
            msgLayout.layoutParams = params

            this.msgLayout = msgLayout
        }
        return view
    }

    /**
     * 更新播放状态显示 [running]为true，显示绿色播放
     */
    fun updatePlayState(running: Boolean) {
        // Cancelling first stops a pending blink restore from overwriting the new state.
        blinkHandler.removeCallbacksAndMessages(null)
        playing = running
        // With no window, nothing is posted, but playing is still recorded.
        dragWindow?.post {
            LogUtil.log("[LiveRoom][Push] other float isPlaying $running")
            if(running) {
                statusText?.setTextColor(Color.GREEN)
                statusText?.text = getStringById(R.string.screen_icon_play)
            } else {
                statusText?.setTextColor(Color.RED)
                statusText?.text = getStringById(R.string.screen_icon_stop)
            }
        }
    }

    /**
     * 闪烁效果
     */
    fun startBlink() {
        // Each call gives one flash: the alternate colour now, then after 2 seconds
        // updatePlayState restores the play colour. Nothing happens if playing is false.
        blinkHandler.removeCallbacksAndMessages(null)
        dragWindow?.post {
            if(playing) {
                statusText?.setTextColor(Color.parseColor("#FFFF7F00"))
                blinkHandler.postDelayed(fun() { if (playing) updatePlayState(playing) }, 2000)
            }
        }
    }

    /**
     * 初始化浮动窗口实际参数
     */
    private fun initWindowParams(window: DragFloatWindow<View>) {
        val params = window.windowParams
        params.type = windowType
        params.format = PixelFormat.TRANSPARENT
        // The overlay never takes key focus, and touches outside it pass to the windows behind.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        // START|TOP makes x and y offsets from the top-left corner.
        params.gravity = Gravity.START or Gravity.TOP
        params.width = window.windowWidth
        params.height = window.windowHeight
        // A saved 0 is restored, but negative values fall back to the default. Example: on a
        // 1080px screen with right 0, x is 540.
        if (savedX >= 0) {
            params.x = savedX
        } else {
            params.x = (LuxScreenUtil.getScreenWidth() - window.moveZoneRect.right) / 2
        }
        if (savedY >= 0) {
            params.y = savedY
        } else {
            // Example: fixScreenHeight 2000, 10dp = 30px and bottom = 60px give y = (2000 - 30 -
            // 60) / 2 = 955.
            params.y =
                ((window.fixScreenHeight - LuxScreenUtil.dp2px(10f) - window.moveZoneRect.bottom) / 2).toInt()
        }
    }

    /**
     * 打开系统浮窗权限设置页面
     */
    fun openOverlaySettings(context: Context) {
        // Any exception from starting the settings screen is caught, and the user is told to set
        // the permission by hand.
        try {
            val intent = Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:${context.packageName}"))
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            LuxToast.show("浮窗权限获取失败，请尝试在“系统设置”中手动设置")
        }
    }

    /**
     * The overlay window type is chosen by API level: O and above, M to N, or older.
     */
    private val windowType: Int
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
        } else {
            WindowManager.LayoutParams.TYPE_PHONE
        }

    /**
     * 获取应用上下文
     */
    private val appContext: Context
        get() = EnvironmentService.getInstance().context

    /**
     * Created once on first access; SYNCHRONIZED makes concurrent first calls share one instance.
     */
    companion object {
        @JvmStatic
        val instance: FloatWindowHelper by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { FloatWindowHelper() }
    }
}
