/*
 * Contract for the container that queues barrage items and owns the channels.
 */
package com.ixrovio.live.liveroom.giftcontainer.effect.barrage.base

import android.content.Context

interface IBarrageView<T> {

    /**
     * The implementation also creates and adds the channel here.
     */
    fun setAdapter(adapter: BarrageAdapter<T>)

    // 创建Channel视图
    fun createChannel(context: Context): BarrageChannelView<T>

    /**
     * 添加数据
     */
    fun addData(data: T)

    /**
     * 数据分发间隔
     */
    val interval: Long

    /**
     * 清空数据
     */
    fun clear()
}
