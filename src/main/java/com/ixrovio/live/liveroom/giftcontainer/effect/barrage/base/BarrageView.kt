/*
 * Queues incoming items and feeds them, one per interval, to the first channel child. addData
 * enqueues an item and dispatches at once when not busy. Each dispatch sets busy and posts a
 * runnable that, after interval, clears busy and dispatches the next item, so items start interval
 * apart and can scroll at the same time. setAdapter must run before addData, because dispatch
 * casts child 0.
 */
package com.ixrovio.live.liveroom.giftcontainer.effect.barrage.base

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.bx.soraka.trace.core.AppMethodBeat
import io.reactivex.disposables.CompositeDisposable
import java.util.LinkedList

abstract class BarrageView<T> @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), IBarrageView<T> {

    private val pending = LinkedList<T>()
    private val handler: Handler = Handler(Looper.getMainLooper())
    // 可外部实现添加内容如observable
    protected var compositeDisposable: CompositeDisposable = CompositeDisposable()
    // true 表示在弹幕中，暂时无法添加
    private var busy = false
    private var adapter: BarrageAdapter<T>? = null

    /**
     * Each call creates and adds another channel, but dispatch only uses child 0.
     */
    override fun setAdapter(adapter: BarrageAdapter<T>) {
        this.adapter = adapter
        val channel = createChannel(context)
        channel.setAdapter(this.adapter!!)
        val p = LayoutParams(
            channel.defaultWidth, channel.defaultHeight
        )
        addView(channel, p)
    }

    override fun addData(data: T) {
        pending.add(data)
        if (!busy) {
            dispatchNext()
        }
    }

    // 同一个Runnable实例，便于removeCallbacks移除
    private val _runnable = Runnable {
        AppMethodBeat.i(46526)
        onItemFinished()
        AppMethodBeat.o(46526)
    }

    /**
     * 分发数据
     */
    private fun dispatchNext() {
        if (pending.isEmpty()) {
            return
        }
        // For example, with an interval of 1000 and three items added together, the first starts
        // now, the second after 1 s and the third after 2 s.
        val data = pending.poll()
        if (null != data) {
            busy = true
            //当前只支持一个通道
            val channel = getChannel(0)
            channel.setData(data)
            //结束后分发
            handler.postDelayed(_runnable, interval)

        }
    }

    private fun onItemFinished() {
        busy = false
        dispatchNext()
    }

    override fun clear() {
        pending.clear()
        // Removing the shared runnable stops the chain of delayed dispatches.
        handler.removeCallbacks(_runnable)
        busy = false
        compositeDisposable.clear()
        val childCount = childCount
        // Every child is treated as a channel.
        for (i in 0 until childCount) {
            getChannel(i).clearItems()
        }
    }

    /**
     * 当view被销毁时，清除待分发的数据和回调，不移除当前channelview
     */
    override fun onDetachedFromWindow() {
        // Unlike clear, this leaves the channel items in place.
        super.onDetachedFromWindow()
        pending.clear()
        handler.removeCallbacks(_runnable)
        busy = false
        compositeDisposable.clear()
    }

    private fun getChannel(index: Int): BarrageChannelView<T> {
        return getChildAt(index) as BarrageChannelView<T>
    }

}
