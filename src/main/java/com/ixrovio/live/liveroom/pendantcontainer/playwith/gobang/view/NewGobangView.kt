/*
 * Shows a gobang mini-game panel in a live room, with an elapsed-time clock and buttons for mic,
 * minimize, anchor action and exit. Button taps go to lambdas the host registers through the setOn
 * setters, and these must be set before the buttons are used. Mic state is kept in two flags:
 * muted is the user's own choice, and hostMuted is set by the anchor through onHostMuteChanged and
 * blocks toggling. The clock is one Rx subscription held in disposable. startTimer replaces it,
 * and hideAndStop or detaching from the window releases it.
 */
package com.ixrovio.live.liveroom.pendantcontainer.playwith.gobang.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.ixrovio.lego.iconfont.DinFontUtils
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.R
import com.mivomex.common.toastview.ToastUtil
import com.velvatra.lux.widget.dialog.LuxAlertDialog
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class NewGobangView @JvmOverloads constructor(context: Context,
                                              attrs: AttributeSet? = null,
                                              defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * These callbacks are lateinit, so invoking one before its setter has run throws; the host
     * must register each before its button can be tapped.
     */
    private lateinit var close: () -> Unit
    private lateinit var open: () -> Unit
    /**
     * Stays unchanged while the anchor mutes, so onHostMuteChanged(false) can tell whether to keep
     * the closed icon; assigning it from outside doesn't update the icon.
     */
    var muted: Boolean = false
    /**
     * While true, toggleMic only shows a toast and leaves muted as it is.
     */
    private var hostMuted: Boolean = false
    private lateinit var minimizeFunction: () -> Unit
    private lateinit var exitGame: () -> Unit
    private lateinit var actionHandle: () -> Unit
    /**
     * Only one clock runs at a time; hideAndStop and onDetachedFromWindow dispose it and set it to
     * null.
     */
    var disposable: Disposable? = null

    init {
        // Inflating with attachToRoot true puts the layout's views under this FrameLayout, which
        // setupListeners and every later findViewById rely on, so it must come first.
        LayoutInflater.from(context).inflate(R.layout.live_layout_new_gobang, this, true)
        val timeView = findViewById<TextView>(R.id.time)
        DinFontUtils.applyAlternateTypeface(timeView)
        setupListeners()
    }

    /**
     * 切换至主播操作模式
     */
    fun showAnchorHandleMode() {
        // Leaves the exit button's visibility as it was, while showMicMode also makes exit
        // visible.
        findViewById<TextView>(R.id.microphone).visibility = View.GONE
        findViewById<TextView>(R.id.anchorHandle).visibility = View.VISIBLE
    }

    /**
     *  显示麦克风控制
     */
    fun showMicMode() {
        findViewById<TextView>(R.id.microphone).visibility = View.VISIBLE
        findViewById<TextView>(R.id.anchorHandle).visibility = View.GONE
        findViewById<TextView>(R.id.exit).visibility = View.VISIBLE
    }

    /**
     * 隐藏麦克风，主播操作，结束游戏
     */
    fun hideControls() {
        findViewById<TextView>(R.id.microphone).visibility = View.GONE
        findViewById<TextView>(R.id.anchorHandle).visibility = View.GONE
        findViewById<TextView>(R.id.exit).visibility = View.GONE
    }

    private fun setupListeners() {
        IconFontUtils.applyIconFont(findViewById<TextView>(R.id.microphone))
        IconFontUtils.applyIconFont(findViewById<TextView>(R.id.minimize))
        IconFontUtils.applyIconFont(findViewById<TextView>(R.id.anchorHandle))
        IconFontUtils.applyIconFont(findViewById<TextView>(R.id.exit))
        //设置按钮事件监听
        findViewById<TextView>(R.id.microphone).setOnClickListener {
            toggleMic()
        }
        findViewById<TextView>(R.id.minimize).setOnClickListener {
            setMinimized(true)
        }
        findViewById<TextView>(R.id.anchorHandle).setOnClickListener {
            runAnchorHandle()
        }
        findViewById<TextView>(R.id.exit).setOnClickListener {
            showExitDialog()
        }
    }

    /**
     * 退出游戏、停止计时
     */
    fun hideAndStop() {
        // GONE also frees the layout space, unlike the INVISIBLE used by setMinimized, and the
        // clock is stopped rather than left running.
        visibility = View.GONE
        disposable?.dispose()
        disposable = null
    }

    /**
     * 开始计时
     * @param startSeconds 游戏开始时间或者中间退出后返回游戏时间
     */
    fun startTimer(startSeconds: Long = 0L) {
        this.visibility = View.VISIBLE
        //计时器设置
        var second = 0L + startSeconds
        // Minutes start at zero even for a large startSeconds, because the first tick moves the
        // whole minutes out of second.
        var minute = 0L

        // Disposing any earlier subscription first keeps a single clock writing to the time view.
        disposable?.dispose()
        // Ticks start with no delay and then come once per second; the emitted value is ignored,
        // and counting relies on the captured second and minute.
        disposable = Flowable.intervalRange(startSeconds,
                Integer.MAX_VALUE.toLong(),
                0,
                1,
                TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // Incrementing before formatting means the first tick already shows one second
                    // more. With startSeconds 125, second becomes 126, minute gains 2 and second
                    // drops to 6, giving 02:06.
                    second++
                    if (second >= 60) {
                        minute += (second / 60)
                        second %= 60
                    }
                    // Zero-padding applies only below 10, so minutes past 99 print three digits.
                    val secondString = if (second < 10) "0$second" else "$second"
                    val minuteString = if (minute < 10) "0$minute" else "$minute"
                    findViewById<TextView>(R.id.time).text = "$minuteString:$secondString"
                }
                .subscribe()
    }

    /**=======================================函数引用传递==========================================**/
    fun setOnMinimizeListener(function: () -> Unit) {
        minimizeFunction = function
    }

    fun setOnOpenMicFunction(function: () -> Unit) {
        open = function
    }

    fun setOnCloseMicFunction(function: () -> Unit) {
        close = function
    }

    fun setOnAnchorHandleFuntion(function: () -> Unit) {
        actionHandle = function
    }

    fun setOnGameExitFunction(function: () -> Unit) {
        exitGame = function
    }

    /**=======================================主播闭麦开麦==========================================**/

    /**
     * 主播操作后的麦克风显示状态
     * @param host 主播闭麦/开麦
     */
    fun onHostMuteChanged(host: Boolean) {
        // Only the dialog, icon and color change here; neither open nor close is invoked, and
        // muted is kept.
        if (host) {
            hostMuted = true
            LuxAlertDialog.Builder(context)
                    .setMessage("你已被主播闭麦")
                    .setPositiveButton("知道了", null)
                    .show()
            IconFontUtils.applyIconFontWithResId(findViewById<TextView>(R.id.microphone), R.string.live_icon_microphone_close)
            findViewById<TextView>(R.id.microphone).setTextColor(Color.parseColor("#6F7EB4"))
        } else {
            hostMuted = false
            // If the user had muted themselves, only the color comes back and the closed icon
            // stays, with no dialog.
            if (muted) {
                findViewById<TextView>(R.id.microphone).setTextColor(Color.parseColor("#D5DAE9"))
            } else {
                LuxAlertDialog.Builder(context)
                        .setMessage("你已被主播恢复开麦")
                        .setPositiveButton("知道了", null)
                        .show()
                IconFontUtils.applyIconFontWithResId(findViewById<TextView>(R.id.microphone), R.string.live_icon_microphone)
                findViewById<TextView>(R.id.microphone).setTextColor(Color.parseColor("#D5DAE9"))
            }
        }
    }

    private fun runAnchorHandle() {
        actionHandle.invoke()
    }

    private fun showExitDialog() {
        // exitGame runs only on confirm; cancel just dismisses the dialog.
        LuxAlertDialog.Builder(context)
                .setMessage("是否确定结束游戏？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确认") { _, _ ->
                    exitGame.invoke()
                }.show()
    }

    /**
     * Restores the open-mic icon and clears both flags without calling open or close.
     */
    fun resetMic() {
        IconFontUtils.applyIconFontWithResId(findViewById<TextView>(R.id.microphone), R.string.live_icon_microphone)
        muted = false
        hostMuted = false
        findViewById<TextView>(R.id.microphone).setTextColor(Color.parseColor("#D5DAE9"))
    }

    /**
     * 麦克风点击事件
     */
    private fun toggleMic() {
        if (hostMuted) {
            ToastUtil.show("你已被主播闭麦")
        } else {
            // Icon and callback are picked from the state before the flip at the end: when muted
            // is true the mic is opened, otherwise closed.
            if (muted) {
                ToastUtil.show("麦克风已开启")
                IconFontUtils.applyIconFontWithResId(findViewById<TextView>(R.id.microphone), R.string.live_icon_microphone)
                open.invoke()
            } else {
                ToastUtil.show("麦克风已关闭")
                IconFontUtils.applyIconFontWithResId(findViewById<TextView>(R.id.microphone), R.string.live_icon_microphone_close)
                close.invoke()
            }
            muted = !muted
        }
    }

    /**
     * 收起小游戏，恢复游戏
     * @param minimized 收起恢复
     */
    fun setMinimized(minimized: Boolean) {
        // The callback runs before hiding. INVISIBLE keeps the layout space, and the clock keeps
        // ticking; setMinimized(false) only shows the view again.
        if (minimized) {
            minimizeFunction.invoke()
            visibility = View.INVISIBLE
        } else {
            visibility = View.VISIBLE
        }
    }

    /**
     * 从窗口移除时对计时器进行回收
     */
    override fun onDetachedFromWindow() {
        // Disposing here stops the interval from updating a view that is no longer in a window.
        super.onDetachedFromWindow()
        disposable?.dispose()
        disposable = null
    }

    fun getGobangGameId(): Int {
        // The view is looked up by R.id.gobangGame, so when it is found its id equals that same
        // resource id.
        return findViewById<FrameLayout>(R.id.gobangGame).id
    }

}
