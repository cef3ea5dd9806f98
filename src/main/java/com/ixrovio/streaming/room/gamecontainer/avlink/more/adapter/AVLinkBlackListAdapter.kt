/*
 * A list adapter for blacklisted users. convert fills one row per AVLinkBlackList: avatar,
 * nickname, a gender glyph with its colour, and a row of labels built by createLabelView. convert
 * also registers the remove button as a child click, so the host's child-click listener decides
 * what removal does.
 */
package com.ixrovio.streaming.room.gamecontainer.avlink.more.adapter

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.ixrovio.baselive.user.model.UserLabel
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.liveroom.common.view.labelview.LabelView
import com.ixrovio.live.liveroom.common.view.labelview.MedalLabelView
import com.ixrovio.streaming.R
import com.ixrovio.streaming.data.bean.AVLinkBlackList
import com.ixrovio.streaming.room.gamecontainer.avlink.view.HotLabelView
import com.mivomex.common.util.LiveCommonUtils
import com.mivomex.common.util.ResourceUtil
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import com.velvatra.lux.widget.LuxAvatarView

class AVLinkBlackListAdapter(data: java.util.ArrayList<AVLinkBlackList>) :
    BaseQuickAdapter<AVLinkBlackList, BaseViewHolder>(R.layout.stm_dialog_blacklist_item, data) {

    /**
     * Every field is read through item?., so a null item passes nulls on to the views rather than
     * failing here.
     */
    override fun convert(helper: BaseViewHolder, item: AVLinkBlackList?) {
        helper.apply {
            itemView.findViewById<LuxAvatarView>(R.id.ivAvatar).setCircle(true).loadAvatar(item?.avatar)
            itemView.findViewById<TextView>(R.id.tvNickName).text = item?.username

            // The gender flag picks both the glyph here and the colour below: true gives the male
            // glyph and lux_c40, anything else the female glyph and lux_c41.
            IconFontUtils.applyIconFontWithResId(
                itemView.findViewById(R.id.ifGender),
                if (LiveCommonUtils.isTrueFlag(item?.gender))
                    R.string.stm_icon_font_male
                else R.string.stm_icon_font_female
            )

            val color = if (LiveCommonUtils.isTrueFlag(item?.gender))
                ResourceUtil.getColor(R.color.lux_c40)
            else ResourceUtil.getColor(R.color.lux_c41)
            itemView.findViewById<TextView>(R.id.ifGender).setTextColor(color)

            // Rows are recycled, so the old labels are removed first; otherwise each rebind would
            // append to the previous item's labels.
            itemView.findViewById<LinearLayout>(R.id.llLabelList).removeAllViews()
            // Labels whose type has no view are skipped, because createLabelView returns null for
            // them.
            item?.labelList?.forEach { label ->
                createLabelView(
                    label,
                    context
                )?.let { itemView.findViewById<LinearLayout>(R.id.llLabelList).addView(it) }
            }

            addOnClickListener(R.id.tvRemoveBlack)
        }
    }

    /**
     *  创建标签view
     */
    private fun createLabelView(label: UserLabel, context: Context): LabelView? {
        // Types 1 and 14 both become MedalLabelView, with different bindData arguments, and type
        // 15 becomes HotLabelView. Any other type leaves labelView null.
        var labelView: LabelView? = null
        when (label.type) {
            1 -> {
                labelView = MedalLabelView(context).apply {
                    bindData(30, 12, 4f, label.param)
                }
            }
            14 -> {
                labelView = MedalLabelView(context).apply {
                    bindData(37, 14, 4f, label.param)
                }
            }
            15 -> {
                labelView = HotLabelView(context).apply {
                    bindData(0, 14, 4f, label.param)
                }
            }
        }
        return labelView
    }

}
