/*
 * Base for one scrolling barrage item. It inflates its layout into itself on creation and holds
 * the animator that the channel sets while it scrolls.
 */
package com.ixrovio.live.liveroom.giftcontainer.effect.barrage.base

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

abstract class BarrageItemView<T> @JvmOverloads constructor(
    layoutRes: Int, context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    abstract fun getType(): Int
    var animator: ObjectAnimator? = null
    /**
     * Cancels and forgets the running scroll, if there is one. clearItems calls it.
     */
    fun cancelAnimator() {
        if (animator != null) {
            animator!!.cancel()
        }
        animator = null
    }

    abstract fun reset()
    abstract fun setData(data: T)
    init {
        LayoutInflater.from(context).inflate(layoutRes, this)
    }
}
