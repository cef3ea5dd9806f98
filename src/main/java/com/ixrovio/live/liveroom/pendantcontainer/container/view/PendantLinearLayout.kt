/*
 * A vertical container whose first child is a scrolling list of pendants and whose second child is
 * a "more" button. On every layout it measures as many visible pendants as the limits allow, sizes
 * the scroll view to that height, and shows the button only when there are more pendants than fit.
 * Clicking the button scrolls down to reveal the next hidden pendant, or jumps back to the top
 * when little is left. Reaching the bottom starts a 3-second timer that scrolls back to the top.
 * The hidePending flag is shared by the scroll listener, the click handler and that timer, so only
 * one delayed hide is posted at a time.
 */
package com.ixrovio.live.liveroom.pendantcontainer.container.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.bx.soraka.trace.core.AppMethodBeat
import com.jakewharton.rxbinding2.view.RxView
import com.ixrovio.baselive.extension.dpToPx
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit

class PendantLinearLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /**
     * Both fields are assigned in onFinishInflate from the first two children, and the cast throws
     * if the XML order or types differ.
     */
    private lateinit var placeHolder: ObservableScrollView
    private lateinit var placeChild: PendantMoreView

    /**
     * These hold the values from the last layout, so applyLayout runs only when they change.
     */
    private var visibleCount: Int = 0
    private var visibleHeight: Int = 0

    /**
     * measureVisibleHeight can lower this value when maxHeight cuts the list short, and it stays
     * lowered until setLimits passes a different value.
     */
    private var maxVisibleCount: Int = 4
    /**
     * Any value of zero or below turns off the height cap.
     */
    private var maxHeight: Int = -1

    /**
     * True while hideAction is posted and not yet cancelled.
     */
    private var hidePending: Boolean = false

    /**
     * If the click handler has already cleared hidePending, the posted action does nothing. If a
     * finger is down, it reschedules itself for another 3 seconds instead of scrolling.
     */
    private val hideAction: () -> Unit = {
        AppMethodBeat.i(49244)
        if (hidePending) {
            if (!placeHolder.isTouching()) {
                placeHolder.fullScroll(View.FOCUS_UP)
                hidePending = false
                placeChild.setViewState(true)
            } else {
                hidePending = false
                scheduleHide()
            }
        }
        AppMethodBeat.o(49244)
    }

    var onPendantCallback: OnPendantCallback? = null

    override fun onFinishInflate() {
        AppMethodBeat.i(49250)
        super.onFinishInflate()

        placeHolder = getChildAt(0) as ObservableScrollView
        placeChild = getChildAt(1) as PendantMoreView

        // Offsets within 2px of either end count as being at that end. With end 400, an offset of
        // 399 already schedules the hide.
        placeHolder.setScrollListener(object : ObservableScrollView.OnScrollListener {
            override fun onScrolled(start: Int, end: Int, scrollY: Int) {
                AppMethodBeat.i(49245)
                // 滑动到顶部 翻到更多,请点击
                if (scrollY - start < 2) {
                    placeChild.setViewState(true)
                }

                // 滑动到底部, 开始计划自动回到顶部
                if (end - scrollY < 2) {
                    scheduleHide()
                }
                AppMethodBeat.o(49245)
            }

        })

        // throttleFirst drops further clicks for 500ms after each one it lets through.
        RxView.clicks(placeChild)
            .throttleFirst(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .subscribeBy { _ ->
                AppMethodBeat.i(49247)
                getScrollChild()?.let { child ->
                    // 每个滑动多距离时滑动对应距离, 少于这个距离, 全部滑动到顶部
                    val deltaScroll = computeScrollDelta(child)

                    // 是否需要滑动
                    val needScroll = deltaScroll > 3
                    if (needScroll) {
                        placeHolder.scrollBy(0, deltaScroll)
                    } else {
                        // Jumping to the top clears hidePending, which turns any hideAction that
                        // is still posted into a no-op.
                        placeHolder.fullScroll(View.FOCUS_UP)
                        hidePending = false
                        placeChild.setViewState(true)
                    }
                }
                // 回调 更多点击逻辑
                onPendantCallback?.onMoreClicked()

                AppMethodBeat.o(49247)
            }

        AppMethodBeat.o(49250)
    }

    /**
     * 开始计划自动隐藏
     */
    private fun scheduleHide() {
        AppMethodBeat.i(49251)
        // The button state is set on every call, but a second postDelayed is never added while one
        // is still pending.
        placeChild.setViewState(false)
        if (hidePending) {
            AppMethodBeat.o(49251)
            return
        }
        hidePending = true
        postDelayed(hideAction, 3000)
        AppMethodBeat.o(49251)
    }
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        AppMethodBeat.i(49252)
        super.onLayout(changed, left, top, right, bottom)


        getScrollChild()?.let { child ->
            val count = countVisibleChildren(child)
            // measureVisibleHeight must run before the comparison below, because it may lower
            // maxVisibleCount.
            val height = measureVisibleHeight(child)

            if (count != visibleCount || height != visibleHeight) {
                visibleCount = count
                visibleHeight = height
                // The button is shown only when more pendants are visible than the possibly
                // lowered limit.
                applyLayout(count, height, count > maxVisibleCount)
            }
        }
        AppMethodBeat.o(49252)
    }

    fun setLimits(newMaxCount: Int, newMaxHeight: Int) {
        AppMethodBeat.i(49253)
        // Relayout happens only on a real change, and onLayout then recomputes using the new
        // limits.
        if (maxVisibleCount != newMaxCount || maxHeight != newMaxHeight) {
            maxVisibleCount = newMaxCount
            maxHeight = newMaxHeight
            requestLayout()
        }
        AppMethodBeat.o(49253)
    }

    private fun applyLayout(count: Int, height: Int, updateHeight: Boolean) {
        AppMethodBeat.i(49254)
        // The change is posted so that it happens after the current layout pass. The cached count
        // and height keep the next pass from posting again.
        this.post {
            AppMethodBeat.i(49249)
            // The scroll view is always resized to the measured height, which is 0 when nothing is
            // visible.
            placeHolder.layoutParams = placeHolder.layoutParams.apply { this.height = height }
            placeChild.visibility = if (updateHeight) {
                View.VISIBLE
            } else {
                View.GONE
            }
            AppMethodBeat.o(49249)
        }
        AppMethodBeat.o(49254)
    }


    private fun getScrollChild(): ViewGroup? {
        AppMethodBeat.i(49255)
        if (placeHolder.childCount == 0) {
            AppMethodBeat.o(49255)
            return null
        }
        // Yields null when the first child is not a ViewGroup.
        return placeHolder.getChildAt(0).takeIf {
            it is ViewGroup
        }?.let { child ->
            child as ViewGroup
        }.also {
            AppMethodBeat.o(49255)
        }
    }

    private fun countVisibleChildren(child: ViewGroup): Int {
        AppMethodBeat.i(49256)
        var count = 0
        for (i in 0 until child.childCount) {
            val childView = child.getChildAt(i)

            // Views that are INVISIBLE but have a size are still counted.
            if (childView.visibility != View.GONE && childView.height != 0) {
                count++
            }
        }
        AppMethodBeat.o(49256)
        return count
    }

    /**
     * Sums the height plus vertical margins of non-GONE children until maxVisibleCount children
     * have been taken or the next one would exceed maxHeight. Zero-height children are counted
     * here.
     */
    private fun measureVisibleHeight(child: ViewGroup): Int {
        AppMethodBeat.i(49257)
        var totalHeight = 0
        var visibleCount = 0

        for (i in 0 until child.childCount) {
            if (visibleCount == maxVisibleCount) {
                break
            }

            val childView = child.getChildAt(i)

            if (childView.visibility == View.GONE) {
                continue
            }

            val childHeight = childView.height + getVerticalMargin(childView)

            // The first child is always taken, even if it alone exceeds maxHeight.
            if (visibleCount > 0 && maxHeight > 0 && totalHeight + childHeight > maxHeight) {
                // 剩余空间不足 18dp 时少显示一个
                if (totalHeight > maxHeight - dpToPx(context, 18F)) {
                    visibleCount = if (visibleCount > 1) {
                        visibleCount - 1
                    } else {
                        1
                    }
                }
                // This is stored in the field, so it affects the "more" visibility check in
                // onLayout and later passes.
                maxVisibleCount = visibleCount
                break
            }

            totalHeight += childHeight
            visibleCount++
        }

        AppMethodBeat.o(49257)
        return totalHeight
    }

    private fun getVerticalMargin(child: View): Int {
        // 获取view的 Vertical margin
        AppMethodBeat.i(49258)
        val layoutParams = child.layoutParams
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            AppMethodBeat.o(49258)
            return layoutParams.topMargin + layoutParams.bottomMargin
        }
        AppMethodBeat.o(49258)
        // Views without margin params contribute no margin.
        return 0
    }

    /**
     * Starts at the negated bottom edge of the viewport and adds child heights until the total
     * passes 3px. The result is how far below the viewport bottom the first partly hidden child
     * ends. Example: with scrollY 0, a 240px viewport and 120px children, the total goes -240,
     * then -120, then 0, then 120, so the list scrolls 120px. If every child fits, the result
     * stays at or below 3 and the caller jumps to the top.
     */
    private fun computeScrollDelta(child: ViewGroup): Int {
        AppMethodBeat.i(49259)
        // 滚动条位置
        // 当前view时oy + height
        // 滑动条起点是0
        var deltaScroll = 0 - (placeHolder.scrollY + placeHolder.height)

        for (i in 0 until child.childCount) {
            val childView = child.getChildAt(i)
            if (childView.visibility != View.GONE) {
                deltaScroll += childView.height + getVerticalMargin(childView)

                if (deltaScroll > 3) {
                    break
                }
            }
        }
        AppMethodBeat.o(49259)
        return deltaScroll
    }

    interface OnPendantCallback {
        fun onMoreClicked()
    }
}
