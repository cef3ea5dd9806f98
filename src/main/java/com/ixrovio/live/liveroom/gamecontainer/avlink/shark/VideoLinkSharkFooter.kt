/*
 * A video-link footer that keeps the parent's show logic but always makes the vBackground1
 * container visible and takes its rank text color from a fixed color resource.
 */
package com.ixrovio.live.liveroom.gamecontainer.avlink.shark

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.R
import com.mivomex.common.util.ResourceUtil

class VideoLinkSharkFooter @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) :
    AVLinkSharkFooter(context, attrs, defStyleAttr) {
    override fun show(isShow: Boolean) {
        AppMethodBeat.i(44905)
        super.show(isShow)
        // Runs after super.show, so this visibility wins whatever isShow is. The safe call skips
        // layouts without vBackground1.
        findViewById<LinearLayout>(R.id.vBackground1)?.visibility = View.VISIBLE
        AppMethodBeat.o(44905)
    }

    override fun getRankTextColor(): Int {
        AppMethodBeat.i(44907)
         // The value is read from the resource on every call, not cached.
         val color = ResourceUtil.getColor(R.color.lux_c12)
        AppMethodBeat.o(44907)
        return color
    }
}
