/*
 * Shows the anchor's avatar, name, ID, fan medal icon, level and sex inside a view inflated from
 * screen_panel_anchor. bindAnchor fills the identity fields, adjustNameWidth bounds the name's
 * width for the orientation, and setLevelAndSex reveals the level and sex icons. Every method
 * looks its child views up by id on each call instead of caching them.
 */
package com.ixrovio.streaming.room.container.headercontainer.toppanel

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.ixrovio.streaming.R
import com.ixrovio.streaming.common.utils.ScreenFansMaterialProvider
import com.mivomex.common.view.MarqueeTextView
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.lux.widget.LuxAvatarView

class ScreenAnchorPanelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        // Passing this with attachToRoot true puts the inflated layout inside this FrameLayout, so
        // the later findViewById calls can reach its children.
        LayoutInflater.from(context).inflate(R.layout.screen_panel_anchor, this, true)
    }

    /**
     * 初始化,主播UI
     */
    fun bindAnchor(avatar: String, name: String, id: String, fansCode: String?) {
        findViewById<LuxAvatarView>(R.id.ivAnchorAvatar)
            .loadAvatar(avatar)
        findViewById<MarqueeTextView>(R.id.tvAnchorName).text = name
        findViewById<TextView>(R.id.tvAnchorID).text = id

        // When no material matches the code, or the match has no icon, fansIconUrl is null and is
        // still handed to loadUrl.
        val fansIconUrl = ScreenFansMaterialProvider
            .findMaterialByMedalCode(fansCode)?.icon
        findViewById<YppImageView>(R.id.ivAnchorFansFlag).loadUrl(fansIconUrl)
    }

    /**
     * 根据屏幕方向更新主播名Max宽度
     */
    fun adjustNameWidth(isLandScape: Boolean) {
        // The minimum is 60dp in both orientations; landscape caps the name at 82dp and portrait
        // at 118dp.
        findViewById<MarqueeTextView>(R.id.tvAnchorName).minWidth = LuxScreenUtil.dp2px(60f)
        if (isLandScape) {
            findViewById<MarqueeTextView>(R.id.tvAnchorName).maxWidth = LuxScreenUtil.dp2px(82f)
        } else {
            findViewById<MarqueeTextView>(R.id.tvAnchorName).maxWidth = LuxScreenUtil.dp2px(118f)
        }
    }

    /**
     * 显示主播性别和等级
     */
    fun setLevelAndSex(levelUrl: String, isWoman: Boolean) {
        // This always applies the portrait bounds, whatever orientation setAnchorInfo used. The
        // last line then replaces the 60dp minimum with 1dp, leaving only the 118dp cap while the
        // level and sex icons sit beside the name.
        adjustNameWidth(false)
        findViewById<YppImageView>(R.id.levelAnchor).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.sexAnchor).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.sexAnchor)
            .setImageResource(if (isWoman) R.drawable.ic_female else R.drawable.ic_male)
        findViewById<YppImageView>(R.id.levelAnchor).loadUrl(levelUrl)
        findViewById<MarqueeTextView>(R.id.tvAnchorName).minWidth = LuxScreenUtil.dp2px(1f)
    }
}
