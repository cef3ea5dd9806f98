/*
 * Holds the settings for one bubble drawn above an anchor view and orders bubbles by priority, so
 * a PriorityQueue of them polls the lowest priority value first.
 */
package com.ixrovio.live.liveroom.bottomcontainer.bubble

import android.graphics.drawable.Drawable
import android.view.View
import com.bx.soraka.trace.core.AppMethodBeat

class BubbleEntity : Comparable<Any> {
    /** 气泡类型 */
    var type: BubbleType = BubbleType.PAST_GIFT
    var displayDuration: Int = 0
    var enabled: Boolean = true
    /** 优先级，数值越小越先出队 */
    var priority: Int = 0
    /** 锚点视图 */
    var anchorView: View? = null

    /** 背景颜色资源ID */
    var backgroundColor: Int = 0
    /** 气泡文字 */
    var description: String = ""

    /** STAR_NOTE 气泡显示的图标 */
    var icon: Drawable? = null
    /** 气泡对齐方式 */
    var gravity: Int = 0
    var bubbleWidth: Int = 0
    var offsetX: Float = 0f
    /** Y偏移量 */
    var offsetY: Float = 0f

    /**
     * Delegates to comparePriority, so other must be a BubbleEntity.
     */
    override fun compareTo(other: Any): Int {
        AppMethodBeat.i(32501)
        return this.comparePriority(other as BubbleEntity).also {
            AppMethodBeat.o(32501) }
    }

    /** 优先级较小者排在前面；从不返回 0 */
    fun comparePriority(other: BubbleEntity): Int {
        AppMethodBeat.i(32500)
        // Example: this priority 2 against other 5 gives -1, so this comes first; equal priorities
        // give 1.
        return if (other.priority > this.priority) {
            -1
        } else {
            1
        }.also { AppMethodBeat.o(32500) }
    }
}
