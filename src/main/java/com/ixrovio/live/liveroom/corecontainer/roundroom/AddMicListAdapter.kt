/*
 * Binds each MicAnchorItem to one row of the anchor picker list. A row shows a selection icon and
 * its colour, the avatar, the nickname with the current keyword highlighted, a gender icon, an
 * "added" marker for queued anchors, and a strip of medal labels. The keyword field is read on
 * every bind, so a new value only shows once rows are bound again.
 */
package com.ixrovio.live.liveroom.corecontainer.roundroom

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.ixrovio.baselive.user.model.UserLabel
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.data.bean.MicAnchorItem
import com.ixrovio.live.liveroom.common.view.labelview.LabelView
import com.ixrovio.live.liveroom.common.view.labelview.MedalLabelView
import com.ixrovio.live.utils.KeywordUtils
import com.mivomex.common.util.LiveCommonUtils
import com.mivomex.common.util.ResourceUtil
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import com.velvatra.lux.widget.LuxAvatarView
import java.util.ArrayList

class AddMicListAdapter(data: ArrayList<MicAnchorItem>)
    : BaseQuickAdapter<MicAnchorItem, BaseViewHolder>(R.layout.live_item_mic_sequence_add, data) {

    /**
     * Starts empty; each bind passes it to KeywordUtils to highlight matches in the nickname.
     */
    var keyword:String = ""

    override fun convert(helper: BaseViewHolder, item: MicAnchorItem?) {
        // A null item leaves the recycled row exactly as it was last bound.
        item ?: return

        // The glyph and its colour both follow isSelect, so a row re-bound after toggleSelect
        // shows the new state.
        IconFontUtils.applyIconFontWithResId(helper.itemView.findViewById<TextView>(R.id.ifSelection),
            if (item.isSelect) R.string.llux_xe65c else R.string.live_icon_agree_no)
        val color = ResourceUtil.getColor(if (item.isSelect) R.color.lux_c40 else R.color.lux_c7)
        helper.itemView.findViewById<TextView>(R.id.ifSelection).setTextColor(color)

        helper.itemView.findViewById<LuxAvatarView>(R.id.ivAvatar).let {
            it.setCircle(true).loadAvatar(item.avatar)
        }

        helper.itemView.findViewById<TextView>(R.id.tvNickName).let {
            val lightName = item.username
            val light = KeywordUtils.highlightKeywords(lightName, keyword)
            it.text = light
        }


        // isTrueFlag on the gender value picks both the glyph and the colour.
        IconFontUtils.applyIconFontWithResId(helper.itemView.findViewById<TextView>(R.id.ifGender),
            if (LiveCommonUtils.isTrueFlag(item.gender)) R.string.llux_xe65 else R.string.llux_xe651)
        val colorGender = ResourceUtil.getColor(if (LiveCommonUtils.isTrueFlag(item.gender)) R.color.lux_c40 else R.color.lux_c41)
        helper.itemView.findViewById<TextView>(R.id.ifGender).setTextColor(colorGender)



        helper.itemView.findViewById<TextView>(R.id.tvAdded).let {
            it.visibility = if (item.isQueued) View.VISIBLE else View.GONE
        }

        // Queued anchors are dimmed to 0.4 alpha and made unclickable. The else branches restore
        // 1f and clickability, which recycled rows need.
        helper.itemView.alpha = if (item.isQueued) 0.4f else 1f
        helper.itemView.isClickable = !item.isQueued

        // Recycled rows keep their old label children, so the strip is cleared first; without
        // this, labels would pile up on each bind.
        helper.itemView.findViewById<LinearLayout>(R.id.llLabelList).removeAllViews()
        item.labelList?.forEach {
            helper.itemView.findViewById<LinearLayout>(R.id.llLabelList).addView(createLabelView(it, helper.itemView.context))
        }
    }

    /**
     * Every label becomes a MedalLabelView bound with the label's param and fixed size arguments.
     */
    private fun createLabelView(label: UserLabel, context: Context): LabelView {
        return if (label.type != 1) {
            MedalLabelView(context).apply {
                 bindData(30,12,3F, label.param) }
        } else {
            MedalLabelView(context).apply {
                bindData(30,12,3F, label.param)
            }
        }
    }
}
