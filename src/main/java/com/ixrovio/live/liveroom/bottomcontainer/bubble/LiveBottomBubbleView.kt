/*
 * Shows one bubble at a time above an anchor view and queues the rest by priority. enqueueBubble
 * drops a type that is already current or pending and starts showing only when nothing is showing.
 * showNextBubble polls the queue, and showBubble fills either the STAR_NOTE image or the text
 * bubble, then posts a positioning step. Each dismiss method clears only its own kind of bubble
 * and moves to the next, while hideBubbles and detaching reset the state. currentBubble and
 * bubbleShowing are shared by these paths and by the posted runnables.
 */
package com.ixrovio.live.liveroom.bottomcontainer.bubble

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.invisibleOrVisible
import com.ixrovio.baselive.extension.visibleOrGone
import com.ixrovio.live.R
import com.mivomex.common.util.ResourceUtil
import com.velvatra.lux.utils.LuxStatusBarHelper
import kotlinx.android.synthetic.main.live_bottom_bubble_view.view.*
import java.util.PriorityQueue

class LiveBottomBubbleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Ordered by BubbleEntity.compareTo, so poll returns the smallest priority value.
     */
    private val pendingBubbles = PriorityQueue<BubbleEntity>()
    /**
     * True while a bubble occupies the view; enqueueBubble starts a new bubble only when this is
     * false.
     */
    private var bubbleShowing = false
    /**
     * The posted positioning runnables compare against this to tell whether their bubble is still
     * the one shown.
     */
    var currentBubble: BubbleEntity? = null
        private set

    init {
        AppMethodBeat.i(32520)
        View.inflate(context, R.layout.live_bottom_bubble_view, this)
        AppMethodBeat.o(32520)
    }

    /**
     * The pending queue is kept and the next bubble is not shown, so queued bubbles wait until a
     * later enqueueBubble call polls the queue.
     */
    fun hideBubbles() {
        AppMethodBeat.i(32508)
        currentBubble = null
        bubbleShowing = false
        ivGameBubble.visibleOrGone(false)
        llGiftBubble.visibleOrGone(false)
        AppMethodBeat.o(32508)
    }

    fun dismissStarNote() {
        AppMethodBeat.i(32509)
        // With no current bubble there is nothing to dismiss, and the queue is not advanced.
        val bubble = currentBubble ?: run {
            AppMethodBeat.o(32509)
            return
        }
        // A call made while a gift bubble is current does nothing.
        if (bubble.type == BubbleType.STAR_NOTE) {
            currentBubble = null
            bubbleShowing = false
            ivGameBubble.visibleOrGone(false)
            showNextBubble()
        }
        AppMethodBeat.o(32509)
    }

    fun dismissGiftBubble() {
        AppMethodBeat.i(32510)
        val bubble = currentBubble ?: run {
            AppMethodBeat.o(32510)
            return
        }
        // Every type other than STAR_NOTE is drawn in llGiftBubble, so this branch covers all of
        // them.
        if (bubble.type != BubbleType.STAR_NOTE) {
            currentBubble = null
            bubbleShowing = false
            llGiftBubble.visibleOrGone(false)
            showNextBubble()
        }
        AppMethodBeat.o(32510)
    }

    fun enqueueBubble(bubbleEntity: BubbleEntity) {
        AppMethodBeat.i(32511)
        // A second bubble of a type that is already current or pending is ignored, even if its
        // priority is different.
        if (hasBubbleOfType(bubbleEntity.type)) {
            AppMethodBeat.o(32511)
            return
        }
        pendingBubbles.offer(bubbleEntity)
        // A bubble that is already showing is never replaced: a new one waits in the queue even if
        // its priority value is lower.
        if (!bubbleShowing) {
            showNextBubble()
        }
        AppMethodBeat.o(32511)
    }

    fun hasBubbleOfType(type: BubbleType): Boolean {
        AppMethodBeat.i(32512)
        val result = currentBubble?.type == type || pendingBubbles.any { it.type == type }
        AppMethodBeat.o(32512)
        return result
    }

    private fun showNextBubble() {
        AppMethodBeat.i(32513)
        // On an empty queue poll gives null, and the state is left as it is.
        val next = pendingBubbles.poll()
        if (next != null) {
            currentBubble = next
            bubbleShowing = true
            showBubble(next)
        }
        AppMethodBeat.o(32513)
    }

    private fun showBubble(entity: BubbleEntity) {
        AppMethodBeat.i(32514)
        when (entity.type) {
            BubbleType.STAR_NOTE -> {
                ivGameBubble.invisibleOrVisible(true)
                ivGameBubble.setImageDrawable(entity.icon)
                // The position is set later in a posted runnable, which reads the bubble's width
                // and height at that time.
                positionGameBubble(entity)
            }
            else -> {
                llGiftBubble.invisibleOrVisible(true)
                tvBubbleDesc.text = entity.description
                tvBubbleDesc.background = createBubbleBackground(entity.backgroundColor)
                ivBubbleTint.setColorFilter(ResourceUtil.getColor(entity.backgroundColor))
                positionGiftBubble(entity)
            }
        }
        AppMethodBeat.o(32514)
    }

    private fun positionGameBubble(entity: BubbleEntity) {
        AppMethodBeat.i(32515)
        // Without an anchor, no position is computed for the bubble.
        val anchor = entity.anchorView ?: run {
            AppMethodBeat.o(32515)
            return
        }
        anchor.post(object : Runnable {
            override fun run() {
                AppMethodBeat.i(32506)
                // The post may run after the view is detached or the bubble is gone; positioning
                // is skipped then.
                if (!isAttachedToWindow || currentBubble !== entity) {
                    AppMethodBeat.o(32506)
                    return
                }
                // Example: anchor x 900, anchor width 60 and bubble width 200 give x = 900 - 200 +
                // 60 = 760. Anchor y 1800, status bar 60, bubble height 80 and offsetY 10 give y =
                // 1650.
                val anchorLoc = IntArray(2).also { anchor.getLocationOnScreen(it) }
                val anchorX = anchorLoc[0].toFloat()
                val anchorY = anchorLoc[1].toFloat()
                val bubbleW = ivGameBubble.width
                val bubbleH = ivGameBubble.height
                val anchorW = anchor.width
                val extraY = entity.offsetY
                // 8388613 == Gravity.END：气泡右边缘与锚点右边缘对齐，位于锚点上方
                if (entity.gravity == 8388613) {
                    ivGameBubble.x = anchorX - bubbleW + anchorW
                    ivGameBubble.y = anchorY - getStatusBarHeight() - bubbleH - extraY
                    ivGameBubble.visibleOrGone(true)
                }
                AppMethodBeat.o(32506)
            }
        })
        AppMethodBeat.o(32515)
    }

    private fun positionGiftBubble(entity: BubbleEntity) {
        AppMethodBeat.i(32516)
        val anchor = entity.anchorView ?: run {
            AppMethodBeat.o(32516)
            return
        }
        // This post goes through llGiftBubble, whereas the STAR_NOTE path posts through the
        // anchor.
        llGiftBubble.post(object : Runnable {
            override fun run() {
                AppMethodBeat.i(32507)
                // The same guard as on the STAR_NOTE path: a newer bubble or a detached view
                // cancels this positioning.
                if (!isAttachedToWindow || currentBubble !== entity) {
                    AppMethodBeat.o(32507)
                    return
                }
                val anchorLoc = IntArray(2).also { anchor.getLocationOnScreen(it) }
                val anchorX = anchorLoc[0].toFloat()
                val anchorY = anchorLoc[1].toFloat()
                val anchorW = anchor.width
                val bubbleW = llGiftBubble.width
                val bubbleH = llGiftBubble.height
                val extraY = entity.offsetY
                // 17 == Gravity.CENTER：气泡与锚点水平居中，位于锚点上方
                if (entity.gravity == 17) {
                    // Both halves are integer divisions. Example: anchor x 500, anchor width 120
                    // and bubble width 200 give 500 + 60 - 100 = 460.
                    llGiftBubble.x = anchorX + anchorW / 2 - bubbleW / 2
                    llGiftBubble.y = anchorY - getStatusBarHeight() - bubbleH - extraY
                    llGiftBubble.visibleOrGone(true)
                }
                AppMethodBeat.o(32507)
            }
        })
        AppMethodBeat.o(32516)
    }

    /**
     * backgroundColor is a color resource ID that is resolved through ResourceUtil, and showBubble
     * also tints ivBubbleTint with the same ID.
     */
    private fun createBubbleBackground(backgroundColor: Int): Drawable {
        AppMethodBeat.i(32517)
        return GradientDrawable().apply {
            cornerRadius = ResourceUtil.getDimension(R.dimen.qb_px_12)
            setColor(ResourceUtil.getColor(backgroundColor))
        }.also { AppMethodBeat.o(32517) }
    }

    override fun onDetachedFromWindow() {
        AppMethodBeat.i(32518)
        super.onDetachedFromWindow()
        // Bubbles queued before detaching are discarded, not shown after reattaching. View
        // visibility is left unchanged, and pending runnables skip their positioning because
        // currentBubble is null.
        pendingBubbles.clear()
        bubbleShowing = false
        currentBubble = null
        AppMethodBeat.o(32518)
    }

    private fun getStatusBarHeight(): Int {
        AppMethodBeat.i(32519)
        return LuxStatusBarHelper.getStatusBarHeight(context).also { AppMethodBeat.o(32519) }
    }
}
