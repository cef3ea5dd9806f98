/*
 * Decides whether barrage item views take taps and handles a tap with that item's data.
 */
package com.ixrovio.live.liveroom.giftcontainer.effect.barrage.base

import android.view.View

abstract class BarrageAdapter<T> {
    /**
     * 子控件是否可点击
     */
    abstract fun isClickable(): Boolean

    /**
     * 点击事件
     */
    abstract fun onItemClick(view: View, data: T)
}
