/*
 * Keeps one AnimatorSet per scene (entry fade, delayed shrink, drag restore, release dock). A new
 * request for a scene first cancels that scene's running set, and cancelAll stops all four when
 * the window detaches. The views are passed in on each call rather than stored. The shrink scene
 * also writes back into the window when it ends: it narrows the background, the drag zone and the
 * window x. The "alpha" animations on the background go through StmFloatWindowBgView's overridden
 * setAlpha/getAlpha, so they fade only its white fill.
 */
package com.ixrovio.streaming.module.float_.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View

import com.velvatra.lux.utils.LuxScreenUtil

/**
 * 小窗动画管理类
 *
 * 包含 4 个场景的动画：
 * 1. [playShowAnim] —— 显示时入场动画
 * 2. [animSmall] —— 延迟 1.4s 的缩小动画
 * 3. [playRestoreAnim] —— 拖动中 alpha 恢复动画
 * 4. [playMoveAnim] —— 松手移动动画
 */
class StmFloatWindowAnim {

    /** 入场动画 Set */
    private var showSet: AnimatorSet? = null
    /** 缩小动画 Set */
    private var shrinkSet: AnimatorSet? = null
    /** 拖动恢复动画 Set */
    private var restoreSet: AnimatorSet? = null
    /** 松手移动动画 Set */
    private var moveSet: AnimatorSet? = null

    /**
     * 1. 显示时入场动画
     * 背景、头像、文字 alpha 从 0 渐入到 1，400ms。
     */
    fun playShowAnim(bgView: StmFloatWindowBgView?, avatarView: View?, textView: View?) {
        // A running set is cancelled; a finished one is simply replaced.
        showSet?.let { if (it.isRunning) it.cancel() }

        val alpha = ObjectAnimator.ofFloat(bgView, "alpha", 0f, 1f).apply { duration = 400L }
        val avatarAlpha = ObjectAnimator.ofFloat(avatarView, "alpha", 0f, 1f).apply { duration = 400L }
        val textAlpha = ObjectAnimator.ofFloat(textView, "alpha", 0f, 1f).apply { duration = 400L }

        showSet = AnimatorSet().apply { play(alpha).with(avatarAlpha).with(textAlpha) }
        showSet?.start()
    }

    /**
     * Called once from the window's init. After 1.4s it runs a 400ms step that narrows the
     * background from 112dp to 56dp, fades the background and avatar to 0.5, and fades the text
     * out.
     */
    fun animSmall(
        stmWindow: StmFloatWindow,
        bgView: StmFloatWindowBgView?,
        avatarView: View?,
        textView: View?
    ) {
        shrinkSet?.let { if (it.isRunning) it.cancel() }

        // 缩小期间关闭背景点击
        bgView?.isClickable = false

        // The position is read now, before the 1.4s delay, so the end step works from the x the
        // window had when the call was made.
        val windowX = stmWindow.windowParams.x
        val windowY = stmWindow.windowParams.y.toFloat()

        val startWidth = LuxScreenUtil.dp2px(112f).toFloat()
        val endWidth = LuxScreenUtil.dp2px(56f).toFloat()

        // 宽度从 112 缩到 56，结束时再设置宽度并右移 window x，维持右侧对齐
        val widthAnim = ValueAnimator.ofFloat(startWidth, endWidth).apply {
            addUpdateListener {
                it.animatedValue as Float
            }
        }
        widthAnim.startDelay = 1400L
        widthAnim.duration = 400L
        widthAnim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                bgView?.isClickable = true
                val moveZoneRect = stmWindow.moveZoneRect
                // Example at density 3: startWidth is 336px and endWidth is 168px. The drag zone's
                // right edge drops by 168 and the window x grows by 168, so the right edge stays
                // in place while the width halves.
                moveZoneRect.right = moveZoneRect.right + endWidth.toInt() - startWidth.toInt()
                bgView?.applyWidth(endWidth, requestLayout = true)
                stmWindow.setWindowPosition(windowX + startWidth - endWidth, stmWindow.clampY(windowY))
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {}
        })

        val fadeIn = ObjectAnimator.ofFloat(bgView, "alpha", 1f,0.5f).apply {
            startDelay = 1400L
            duration = 400L
        }
        val avatarFadeIn = ObjectAnimator.ofFloat(avatarView, "alpha", 1f,0.5f).apply {
            startDelay = 1400L
            duration = 400L
        }
        val textFadeOut = ObjectAnimator.ofFloat(textView, "alpha", 1f, 0f).apply {
            startDelay = 1400L
            duration = 400L
        }

        shrinkSet = AnimatorSet().apply {
            // All four share the 1400ms delay and 400ms duration, so the width step and the fades
            // end together.
            play(widthAnim).with(fadeIn).with(avatarFadeIn).with(textFadeOut)

        }
        shrinkSet?.start()
    }

    /**
     * 3. 拖动中 alpha 恢复动画
     * 按下/拖动时：背景与头像 alpha 从 0.5 渐入到 1.0，200ms。
     */
    fun playRestoreAnim(bgView: StmFloatWindowBgView?, avatarView: View?) {
        restoreSet?.let { if (it.isRunning) it.cancel() }

        val fadeIn = ObjectAnimator.ofFloat(
            bgView,
            "alpha",
            0.5f, 1.0f
        ).apply {
            duration = 200L
        }
        val fadeAvafrIn = ObjectAnimator.ofFloat(
            avatarView,
            "alpha",
            0.5f, 1.0f
        ).apply {
            duration = 200L
        }
        // Both fades start from 0.5 whatever the current alpha is, so a press during the entry
        // fade snaps to 0.5 first.
        restoreSet = AnimatorSet().apply { play(fadeAvafrIn).with(fadeIn) }
        restoreSet?.start()
    }

    /**
     * 4. 松手移动动画
     * x 平滑移动到目标位置，随后背景与头像 alpha 降至 0.5。
     */
    fun playMoveAnim(bgView: StmFloatWindowBgView?, avatarView: View?, moveAnim: ValueAnimator) {
        moveSet?.let { if (it.isRunning) it.cancel() }

        val fadeIn = ObjectAnimator.ofFloat(
            bgView,
            "alpha",
            1f, 0.5f
        ).apply {
            // The delay counts from the start of the set; the dock animator supplied by
            // StmFloatWindow runs for 200ms.
            startDelay = 400L  // 等移动动画先完成
            duration = 200L
        }
        val avatarFadeIn = ObjectAnimator.ofFloat(
            avatarView,
            "alpha",
            1f, 0.5f
        ).apply {
            startDelay = 400L  // 等移动动画先完成
            duration = 200L
        }

        // The caller creates moveAnim, but it starts here as part of the set, and cancelling
        // moveSet cancels it too.
        moveSet = AnimatorSet().apply { play(avatarFadeIn).with(fadeIn).with(moveAnim) }
        moveSet?.start()
    }

    /** 取消全部动画 */
    fun cancelAll() {
        showSet?.cancel()
        shrinkSet?.cancel()
        restoreSet?.cancel()
        moveSet?.cancel()
    }
}
