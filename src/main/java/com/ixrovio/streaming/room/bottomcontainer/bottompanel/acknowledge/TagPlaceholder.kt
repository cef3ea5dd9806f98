/*
 * Pairs a tag name with a color value and renders it as coloured text. The color is passed to
 * ResourceUtil.getColor when rendering.
 */
package com.ixrovio.streaming.room.bottomcontainer.bottompanel.acknowledge

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import com.mivomex.common.util.ResourceUtil

data class TagPlaceholder(
    val name: String,
    private val color:Int
) {
    val nameText:String
    get()= name
    val colorValue:Int
    get() = color

    /**
     * Pads the name with one space on each side and colours the whole string. For example, "VIP"
     * becomes " VIP ", with the span covering 0 to 5.
     */
    fun toSpannable(): Spannable {
        return SpannableString(" $nameText ").also {
            it.setSpan(
                ForegroundColorSpan(ResourceUtil.getColor(color)),
                0,
                it.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }
}
