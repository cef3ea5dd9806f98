/*
 * Shows a short text inside a suitable parent layout, fading it in and out through LuxSnackBar.
 * make looks up the parent with LuxSnackBar.findSuitableParent, inflates the toast layout and
 * applies a Config to its text view. show then passes that parent and content to LuxSnackBar along
 * with a fade animation listener. The resulting bar is kept, so isShown, isShowing and dismiss
 * forward to it; until then they return false or do nothing. With no parent, nothing is shown; a
 * plain LuxToast appears only under the EnvUtil debug or test checks.
 */
package com.velvatra.lux.widget.snackbar

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velvatra.lux.R
import com.velvatra.lux.utils.booleanOrDefault
import com.velvatra.lux.utils.dp2px
import com.velvatra.lux.utils.getColor
import com.velvatra.lux.utils.getDrawable
import com.velvatra.lux.utils.setLeftMargin
import com.velvatra.lux.utils.setRightMargin
import com.velvatra.lux.utils.setTopMargin
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.util.base.EnvUtil

/**
 * SlidingToast 替代 Toast，在父布局中以淡入淡出的方式显示提示。
 *
 * 父布局须为 FrameLayout、CoordinatorLayout 或 ConstraintLayout，否则不会以 SlidingToast 方式显示。
 */
class LuxSlidingToast private constructor(
    private var parentView: View?,
    private var contentView: View?,
    private var duration: Int,
    private var text: CharSequence?
) {

    /**
     * Mutable display settings read once in make. Each with* setter changes this instance and
     * returns it so calls can chain, so a Config reused later carries those changes into later
     * make calls.
     */
    data class Config @JvmOverloads constructor(
        var topSpace: Int = dp2px(20),
        var leftMargin: Int = dp2px(20),
        var rightMargin: Int = dp2px(20),
        var background: Drawable? = getDrawable(R.drawable.lux_sliding_toast_shape_bg),
        var textSize: Pair<Int, Float> = TypedValue.COMPLEX_UNIT_DIP to 14f,
        var textColor: Int = getColor(R.color.lux_c12),
        var paddingLeft: Int = dp2px(16),
        var paddingTop: Int = dp2px(10),
        var paddingRight: Int = dp2px(16),
        var paddingBottom: Int = dp2px(10),
        var maxLines: Int = 3
    ) {

        fun withTopSpace(topSpace: Int): Config {
            this.topSpace = topSpace
            return this
        }

        fun withLeftMargin(leftMargin: Int): Config {
            this.leftMargin = leftMargin
            return this
        }

        fun withRightMargin(rightMargin: Int): Config {
            this.rightMargin = rightMargin
            return this
        }

        fun withBackground(background: Drawable?): Config {
            this.background = background
            return this
        }

        fun withTextSize(size: Float): Config {
            return withTextSize(TypedValue.COMPLEX_UNIT_DIP, size)
        }

        /**
         * first holds the TypedValue unit and second the size, both passed unchanged to
         * TextView.setTextSize; withTextSize(14f) stores COMPLEX_UNIT_DIP to 14f.
         */
        fun withTextSize(type: Int, size: Float): Config {
            this.textSize = type to size
            return this
        }

        fun withTextColor(textColor: Int): Config {
            this.textColor = textColor
            return this
        }

        fun withPaddingLeft(paddingLeft: Int): Config {
            this.paddingLeft = paddingLeft
            return this
        }

        fun withPaddingTop(paddingTop: Int): Config {
            this.paddingTop = paddingTop
            return this
        }

        fun withPaddingRight(paddingRight: Int): Config {
            this.paddingRight = paddingRight
            return this
        }

        fun withPaddingBottom(paddingBottom: Int): Config {
            this.paddingBottom = paddingBottom
            return this
        }

        fun withMaxLines(maxLines: Int): Config {
            this.maxLines = maxLines
            return this
        }
    }

    companion object {
        /**
         * These values are passed unchanged to LuxSnackBar.make, which decides what each one
         * means.
         */
        const val LENGTH_INDEFINITE = -2

        const val LENGTH_PERMANENT = -1

        const val LENGTH_SHORT = 0

        const val DEFAULT_DURATION = 2000
        @JvmStatic
        @JvmOverloads
        fun show(
            view: View?,
            text: CharSequence?,
            duration: Int = DEFAULT_DURATION,
            cancelable: Boolean = true
        ) {
            // Builds with the default Config and shows at once; cancelable only controls the
            // plain-toast fallback in a test environment.
            make(view, text, duration).show(cancelable)
        }

        @JvmOverloads
        @JvmStatic
        fun make(
            view: View?,
            text: CharSequence?,
            duration: Int,
            cfg: Config = Config()
        ): LuxSlidingToast {
            // A null parent leaves content null as well, so the returned instance can never
            // display.
            val parent = LuxSnackBar.findSuitableParent(view)
            if (parent == null && EnvUtil.isDebug()) {
                LuxToast.show(LuxSlidingToast.javaClass.simpleName + " 的 parent 必须是 FrameLayout、CoordinatorLayout 或 ConstraintLayout")
            }
            // content 为整个布局，仅对其中的文本控件应用配置
            val content = parent?.let {
                // Inflated with parent only for layout params and not attached here; the view
                // reaches the screen only through LuxSnackBar in show.
                LayoutInflater.from(it.context).inflate(R.layout.lux_sliding_toast_layout, parent, false)
            }?.apply {
                // If the layout has no tvText, the content is still used, but without the text or
                // any Config applied.
                findViewById<TextView>(R.id.tvText)?.apply {
                    this.text = text

                    setTopMargin(cfg.topSpace)
                    setLeftMargin(cfg.leftMargin)
                    setRightMargin(cfg.rightMargin)

                    setBackground(cfg.background)

                    setTextSize(cfg.textSize.first, cfg.textSize.second)
                    setTextColor(cfg.textColor)
                    setPadding(cfg.paddingLeft, cfg.paddingTop, cfg.paddingRight, cfg.paddingBottom)

                    maxLines = cfg.maxLines
                }
            }
            // text is kept apart from the view for the blank check and the fallback toast in show.
            return LuxSlidingToast(parent, content, duration, text)
        }
    }

    /**
     * Null until a show call gets past both checks; each such call replaces it with a new bar.
     */
    private var snackBar: LuxSnackBar? = null

    /**
     * The missing-view check runs before the blank-text check, so the fallback can fire even for
     * null text, shown as "": with parent null, cancelable true and EnvUtil.isTest() true, a plain
     * LuxToast appears.
     */
    fun show(cancelable: Boolean) {
        // 父布局或内容缺失时不显示，按需退回普通 Toast
        listOf(parentView, contentView).all {
            it != null
        }.not().let {
            if (it) {
                if (cancelable && EnvUtil.isTest()) {
                    LuxToast.show(text ?: "")
                }
                return
            }
        }
        // Null or blank text shows nothing and leaves any earlier snackBar unchanged.
        if (text.isNullOrBlank()) return
        // The listener is set before show so the bar's entry animation already uses the fade.
        snackBar = LuxSnackBar.make(parentView as ViewGroup, contentView!!, duration, true).apply {
            this.setAnimationListener(animationListener)
            this.show()
        }
    }


    /**
     * booleanOrDefault(false) turns the null from a missing bar into false.
     */
    fun isShown(): Boolean = snackBar?.isShown().booleanOrDefault(false)

    fun isShowing(): Boolean = snackBar?.isShowing().booleanOrDefault(false)

    fun dismiss() {
        snackBar?.dismiss()
    }

    fun showToast() {
        show(true)
    }

    @Suppress("UniqueAnimatorUsage")
    private fun createAlphaAnimator(start: Float, end: Float, view: View): ValueAnimator {
        return ValueAnimator().apply {
            setFloatValues(start, end)
            addUpdateListener { animator ->
                (animator.animatedValue as Float).let {
                    view.alpha = it
                }
            }
        }
    }

    /**
     * Only adds an alpha fade to the given set, 0 to 1 in and 1 to 0 out, and ignores isVertical.
     */
    private val animationListener = object : BaseTransientBar.AnimationListener {
        override fun animateOut(set: AnimatorSet, view: View, isVertical: Boolean) {
            set.play(createAlphaAnimator(1f, 0f, view))
        }

        override fun animateIn(set: AnimatorSet, view: View, isVertical: Boolean) {
            set.play(createAlphaAnimator(0f, 1f, view))
        }
    }
}
