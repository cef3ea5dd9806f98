/*
 * Clips its children to a rounded outline.
 */
package com.velvatra.lux.widget

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import com.velvatra.lux.utils.LuxScreenUtil

/** A frame whose top corners are rounded (12dp unless set), clipping its children. */
open class LuxRoundFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var radius: Float = LuxScreenUtil.dp2pxFloat(12f)
        set(value) {
            field = value
            // Rebuilds the outline so the new radius takes effect.
            invalidateOutline()
        }

    init {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // The outline runs radius pixels below the bottom edge, so the lower corners fall
                // outside the view and only the top ones show. A view 100px tall with radius 36
                // gets an outline down to 136.
                outline.setRoundRect(0, 0, view.width, view.height + radius.toInt(), radius)
            }
        }
        clipToOutline = true
    }
}
