/*
 * Shows a draggable overlay window for a live room. The init block inflates the layout, binds the
 * avatar, status text and tap handler, sets the drag zone and window parameters, adds the view to
 * the WindowManager when overlay drawing is allowed, and then starts the entry and delayed shrink
 * animations. Touch events flip an idle flag so the alpha-restore animation plays once per
 * gesture, and each release animates x to the left or right edge. removeFromWindow stores the last
 * position in savedX/savedY, which initWindowParams reads back, and detaching cancels every set
 * held by the shared StmFloatWindowAnim.
 */
package com.ixrovio.streaming.module.float_.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PixelFormat
import android.graphics.Rect
import android.os.Build
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.ixrovio.live.liveroom.common.floatwindow.DragFloatWindow
import com.ixrovio.streaming.R
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.lux.widget.LuxAvatarView
import com.velvatra.tracker.autopoint.AutoTrackerHelper

/**
 * 悬浮窗窗口，继承 [DragFloatWindow]。
 * 靠边吸附：拖动结束后检测 x 坐标，超过 40% 屏宽则滑向右边缘，否则滑向左边缘。
 *
 * 动画：
 * - 创建后自动播放入场动画

 * - 创建后延迟 1.4s 播放缩小动画

 * - 按下/拖动时 alpha 恢复到 1.0，松手后降回 0.5

 */
class StmFloatWindow(
    context: Context,
    isPK: Boolean,
    curCover: String
) : DragFloatWindow<View>(context) {

    /**
     * Host callbacks. A tap on the background view reports onClick (back to the room).
     */
    interface OnFloatCallback {
        fun onClick()
        fun onClose()
    }

    /**
     * Read at tap time with a safe call, so while it is null a tap only records the tracking
     * event.
     */
    var onFloatCallback: OnFloatCallback? = null

    private var bgView: StmFloatWindowBgView? = null
    private var avatarView: LuxAvatarView? = null
    private var textView: TextView? = null

    /** 关闭前保存位置，用于恢复 */
    private var savedX: Int = -1
    /**
     * A value of -1 means nothing is saved, and initWindowParams then uses its default position.
     */
    private var savedY: Int = -1

    /** 动画管理器 */
    private val anim = StmFloatWindowAnim()
    /** 是否处于空闲状态（未被拖动） */
    private var isIdle = false

    init {
        setCustomView(
            LayoutInflater.from(context)
                .inflate(R.layout.stm_layout_float_player_bx, this, false)
        )
        // Must run before the animations below, which animate the views bound here from the layout
        // just set.
        bindViews(customView, isPK, curCover)
        // 限定可拖动区域
        val moveWidth = LuxScreenUtil.dp2px(112f) - windowWidth + LuxScreenUtil.dp2px(10f)
        val moveHeight = LuxScreenUtil.dp2px(50f) - windowHeight
        // The shrink animation later reduces this same Rect's right edge in place.
        moveZoneRect = Rect(0, LuxScreenUtil.dp2px(30f), moveWidth, moveHeight)
        initWindowParams(this)
        // From API 23 on, the view is added only with overlay permission, but the animations below
        // start either way; older versions add it unconditionally.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(context)) {
                // 已持有悬浮窗权限，直接添加
                windowManager.addView(this, windowParams)
            }
        } else {
            windowManager.addView(this, windowParams)
        }
        // 初始动画：入场 + 延迟缩小
        anim.playShowAnim(bgView, avatarView, textView)
        // Both sets start at once, but the shrink set waits out its own 1.4s delay, so the 400ms
        // entry fade finishes first.
        anim.animSmall(this@StmFloatWindow, bgView, avatarView, textView)
        isIdle = true
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            // 按下/拖动时：透明度恢复到 1.0
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // The flag makes the restore fade start only on the first DOWN or MOVE of a
                // gesture, not on every move event.
                if (isIdle) {
                    isIdle = false
                    anim.playRestoreAnim(bgView, avatarView)
                }
            }
            // 自动停靠动画：松手后吸附左右边缘，透明度降回 0.5
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isIdle = true
                val currentX = windowParams.x
                val screenWidth = LuxScreenUtil.getScreenWidth()
                // 靠右超过屏幕 40% 则向右吸附，否则向左吸附
                val targetX = if (currentX > screenWidth * 0.4) screenWidth else 0
                val dockAnim = ValueAnimator.ofInt(currentX, targetX)
                dockAnim.duration = 200L
                dockAnim.addUpdateListener {
                    val x = it.animatedValue as Int
                    setWindowPosition(clampX(x.toFloat()), clampY(windowParams.y.toFloat()))
                }
                // The dock animator is not started here; playMoveAnim starts it inside its set
                // together with the alpha fades.
                anim.playMoveAnim(bgView, avatarView, dockAnim)

            }
        }
        // Every action, including the ones handled above, is still passed to DragFloatWindow,
        // whose result is returned.
        return super.onTouchEvent(ev)


    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // 取消所有动画
        anim.cancelAll()
    }

    private fun bindViews(view: View, isPK: Boolean, curCover: String) {
        bgView = view.findViewById(R.id.stmFloatContainer)
        avatarView = view.findViewById(R.id.stmFloatImg)
        textView = view.findViewById(R.id.stmFloatTxt)

        avatarView?.setImageURI(curCover)
        textView?.text = if (isPK) "PK连麦中" else "直播中"
        bgView?.setOnClickListener {
            onFloatCallback?.onClick()
            AutoTrackerHelper.trackViewSelected(it)
        }
    }

    private fun initWindowParams(window: DragFloatWindow<View>) {
        val params = window.getWindowParams()
        params.type = getFloatWindowType()
        params.format = PixelFormat.TRANSPARENT
        params.flags =
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        params.gravity = Gravity.TOP or Gravity.START
        params.width = window.getWindowWidth()
        params.height = window.getWindowHeight()

        // 位置：恢复关闭前的位置，初始贴右侧、靠近底部
        val defaultX = if (savedX < 0) LuxScreenUtil.getScreenWidth() else savedX
        // With nothing saved, x starts at the screen width and y at fixScreenHeight minus (128dp +
        // 50dp − windowHeight). Both then pass through clampX/clampY.
        val defaultY = if (savedY < 0) fixScreenHeight - (LuxScreenUtil.dp2px(128f) + LuxScreenUtil.dp2px(50f) - windowHeight) else savedY
        params.x = clampX(defaultX.toFloat()).toInt()
        params.y = clampY(defaultY.toFloat()).toInt()
    }

    /**
     * API 26+ uses TYPE_APPLICATION_OVERLAY, API 23–25 uses TYPE_SYSTEM_ALERT, and older versions
     * use TYPE_PHONE.
     */
    private fun getFloatWindowType(): Int = when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
        else -> WindowManager.LayoutParams.TYPE_PHONE
    }

    /** 悬浮窗显示时的回调 */
    fun onFloatShown() {
    }

    /** 悬浮窗隐藏时的回调 */
    fun onFloatHidden() {
    }

    /**
     * 把自己从 WindowManager 移除，并记下当前位置供下次添加时恢复。
     */
    fun removeFromWindow() {
        savedX = windowParams.x
        savedY = windowParams.y
        // The position is saved even when the view is detached, and removeView runs only while it
        // is attached, so a repeated call does not remove it twice.
        if (isAttachedToWindow) {
            windowManager.removeView(this)
        }
    }
}
