/*
 * Anchor info block of the header. It is a FrameLayout that inflates its own layout, fills the
 * avatar, name, ID and fans flag in setAnchorInfo, and bounds the name width in updateNameWidth.
 * Child views are looked up by id on every call rather than cached.
 */
package com.ixrovio.streaming.screen.room.container.headercontainer.toppanel

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.liveroom.common.FansMaterialProvider
import com.ixrovio.streaming.R
import com.mivomex.common.view.MarqueeTextView
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.lux.widget.LuxAvatarView

class ScreenAnchorPanelView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        AppMethodBeat.i(44476)
        // attachToRoot is true, so the inflated views become children of this view and the
        // findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.screen_panel_anchor, this, true)
        AppMethodBeat.o(44476)
    }

    fun setAnchorInfo(avatar: String, name: String, id: String, fansMaterial: String?) {
        AppMethodBeat.i(44474)
        findViewById<LuxAvatarView>(R.id.ivAnchorAvatar)
                .loadAvatar(avatar)
        findViewById<MarqueeTextView>(R.id.tvAnchorName).text = name
        findViewById<TextView>(R.id.tvAnchorID).text = id
        // The last step is let, not ?.let, so loadUrl still runs with a null url when fansMaterial
        // maps to no material or the material has no icon.
        FansMaterialProvider
                .getMaterial(fansMaterial)
                ?.icon
                .let { url ->
                    findViewById<YppImageView>(R.id.ivAnchorFansFlag)
                            .loadUrl(url)
                }
        AppMethodBeat.o(44474)
    }

    /**
     * The minimum width is always 60 dp and narrow only changes the maximum: true gives a range of
     * 60–82 dp and false gives 60–118 dp.
     */
    fun updateNameWidth(narrow: Boolean) {
        AppMethodBeat.i(44475)
        findViewById<MarqueeTextView>(R.id.tvAnchorName)
                .minWidth = LuxScreenUtil.dp2px(60f)
        if (narrow) {
            findViewById<MarqueeTextView>(R.id.tvAnchorName)
                    .maxWidth = LuxScreenUtil.dp2px(82f)
        } else {
            findViewById<MarqueeTextView>(R.id.tvAnchorName)
                    .maxWidth = LuxScreenUtil.dp2px(118f)
        }
        AppMethodBeat.o(44475)
    }
}
