/*
 * Contract for a single barrage channel: showing items, a pool of reusable item views, and idle
 * and clear controls. By default it fills the parent's width and wraps its height.
 */
package com.ixrovio.live.liveroom.giftcontainer.effect.barrage.base

import android.content.Context
import android.view.ViewGroup.LayoutParams

interface IBarrageChannelView<T> {
    /**
     * 默认高度
     */
    val defaultHeight: Int
        get() = LayoutParams.WRAP_CONTENT

    /**
     * 默认宽度
     */
    val defaultWidth: Int
        get() = LayoutParams.MATCH_PARENT

    /**
     * 设置适配器
     * @param adapter
     */
    fun setAdapter(adapter: BarrageAdapter<T>)

    fun setData(data: T)

    /**
     * In the implementation, each read takes a view from the cache or creates a new one.
     */
    val cacheView: BarrageItemView<T>

    // 获取视图
    fun obtainItemView(context: Context): BarrageItemView<T>

    // 回收视图以便复用
    fun recycle(view: BarrageItemView<T>)

    // 判断弹幕当前是否结束
    val isIdle: Boolean

    /**
     * 清空总所有视图
     */
    fun clearItems()

}
