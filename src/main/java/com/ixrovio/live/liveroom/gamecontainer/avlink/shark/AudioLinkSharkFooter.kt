/*
 * Shark ranking footer for the voice-chat room that keeps the base footer's behaviour, except that
 * show forces vBackground2 visible whatever the visible flag is, and the rank text color comes
 * from lux_c12_70.
 */
package com.ixrovio.live.liveroom.gamecontainer.avlink.shark

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.R
import com.mivomex.common.util.ResourceUtil

/**
 * @描述：语聊房的鲨鱼排行榜页脚
 */

class AudioLinkSharkFooter @JvmOverloads constructor(context : Context, attrs : AttributeSet? = null,
                                                        defStyleAttr : Int = 0) : AVLinkSharkFooter(context, attrs, defStyleAttr) {
    override fun show(visible : Boolean) {
        AppMethodBeat.i(44801)
        super.show(visible)
        // Runs after super.show, so this visibility wins over any the base call set, including
        // when visible is false.
        findViewById<View>(R.id.vBackground2)?.visibility = View.VISIBLE
        AppMethodBeat.o(44801)
    }


    override fun getRankTextColor(): Int {
            AppMethodBeat.i(44803)
            var color=ResourceUtil.getColor(R.color.lux_c12_70)
            AppMethodBeat.o(44803)
            return color
        }

}
