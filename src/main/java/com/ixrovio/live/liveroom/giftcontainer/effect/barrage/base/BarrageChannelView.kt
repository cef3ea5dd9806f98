/*
 * Scrolls each barrage item once from right to left across one channel and recycles its view
 * afterwards. setData takes a view from the cache or creates one, then measures and attaches it,
 * counts it as active and posts a translationX animation. When the animation ends, the view is
 * released back to the cache. clearItems cancels the running animations and then removes every
 * child.
 */
package com.ixrovio.live.liveroom.giftcontainer.effect.barrage.base

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import java.util.LinkedList

abstract class BarrageChannelView<T> @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), IBarrageChannelView<T> {

    // 创建或者复用了的
    private val cachedViewList = LinkedList<BarrageItemView<T>>()
    /**
     * 已经实例化显示数据，并且Item已经添加到Channel上
     */
    private var activeCount = 0
    private var adapter: BarrageAdapter<T>? = null
    override fun setAdapter(adapter: BarrageAdapter<T>) {
        this.adapter = adapter
    }

    /**
     * Each read obtains a different view (the cache head or a new one), so setData reads it only
     * once, into a local.
     */
    override val cacheView: BarrageItemView<T>
        get() = obtainItemView(context)

    override fun setData(data: T) {
        // 获取屏幕宽高
        val sWidth: Int = LuxScreenUtil.getScreenWidth()
        val sHeight: Int = LuxScreenUtil.getScreenHeight()
        // The larger side is used so the travel distance covers the screen width in either
        // orientation.
        val screenSize = sWidth.coerceAtLeast(sHeight)
        // 获取视图宽高
        val cacheView = cacheView
        cacheView.setData(data)
        attachItem(cacheView)
        if (adapter != null && adapter!!.isClickable()) {
            // adapter 不为空，并且可点击，设置点击事件
            cacheView.setOnClickListener { v ->
                AppMethodBeat.i(46521)
                adapter?.onItemClick(v, data)
                AutoTrackerHelper.trackViewClick(v)
                AppMethodBeat.o(46521)
            }
        }
        // The travel is the larger screen side plus the item's measured width, so attachItem must
        // measure the item before this line.
        val animator: ObjectAnimator? = ObjectAnimator.ofFloat(
            cacheView,
            "translationX",
            0f,
            (-screenSize - cacheView.measuredWidth).toFloat()
        )?.apply {
            interpolator = FastOutLinearInInterpolator()
        }?.apply {
            // This keeps the speed at 140dp per second. For example, a 2400px side, a 600px item
            // and dp2px(140)=420 give 3000/420*1000, which is about 7142 ms.
            val time =
                (screenSize + cacheView.measuredWidth.toFloat()) / LuxScreenUtil.dp2px(140.0f) * 1000 // 滚动速率140dp/s
            duration = time.toLong()
        }?.apply {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    AppMethodBeat.i(46524)
                    cacheView.visibility = View.VISIBLE
                    // Storing the animator lets cancelAnimator stop it from clearItems.
                    cacheView.animator = this@apply
                    AppMethodBeat.o(46524)
                }

                override fun onAnimationEnd(animation: Animator) {
                    AppMethodBeat.i(46522)
                    // Under the Animator contract, a cancel is followed by onAnimationEnd, so
                    // cancelled items are also released and cached here.
                    releaseItem(cacheView)
                    cacheView.visibility = View.GONE
                    cacheView.animator = null
                    AppMethodBeat.o(46522)
                }

                override fun onAnimationCancel(animation: Animator) {
                    AppMethodBeat.i(46523)
                    cacheView.visibility = View.GONE
                    cacheView.animator = null
                    AppMethodBeat.o(46523)
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
        }
        cacheView.post {
            AppMethodBeat.i(46525)
            animator?.start()
            AppMethodBeat.o(46525)
        }
    }

    /**
     * 添加视图到渠道
     * @param item
     */
    private fun attachItem(item: BarrageItemView<T>) {
        // Unspecified specs let the item report its natural size. That width sets both the layout
        // params and the scroll distance.
        item.measure(
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )
        val lp = item.layoutParams
        if (lp != null) {
            lp.width = item.measuredWidth
            lp.height = item.measuredHeight
        }
        // 如果没有父布局，添加到布局中
        if (item.parent == null) {
            val p = LayoutParams(item.measuredWidth, item.measuredHeight)
            p.topToTop = LayoutParams.PARENT_ID
            addView(item, p)
        }
        activeCount++
    }

    private fun releaseItem(item: BarrageItemView<T>) {
        // releaseItem is reached from onAnimationEnd, and reset clears the item before it is
        // cached for a later setData.
        activeCount--
        item.reset()
        // 把item视图从父布局中移除
        removeViewInLayout(item)
        recycle(item)
    }

    /**
     * activeCount is raised in attachItem and lowered in releaseItem, so zero means nothing is
     * scrolling.
     */
    override val isIdle: Boolean
        get() = activeCount == 0

    override fun clearItems() {
        if (isIdle) return

        val childCount = childCount
        var item: BarrageItemView<*>?
        for (i in childCount - 1 downTo 0) {
            item = getChildAt(i) as BarrageItemView<*>?
            item?.cancelAnimator()
        }
        // This also removes children whose animation had not started yet and so had no animator to
        // cancel.
        removeAllViews()
    }

    override fun obtainItemView(context: Context): BarrageItemView<T> {
        return if (cachedViewList.isEmpty()) {
            val view = createItemView(context)
            view
        } else {
            cachedViewList.removeAt(0)
        }
    }

    override fun recycle(view: BarrageItemView<T>) {
        cachedViewList.add(view)
    }

    abstract fun createItemView(context: Context): BarrageItemView<T>
}
