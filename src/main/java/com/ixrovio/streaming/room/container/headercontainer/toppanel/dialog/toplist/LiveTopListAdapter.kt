/*
 * Binds one row of a contributor ranking list inside a recycler view. convert casts each item to
 * TopListUserEntity and hands it to bindUser, which fills in the avatar, frame, gender, name,
 * formatted contribution and a rank number taken from the row position. For each entry of the
 * entity's label list, createLabelView builds a label widget. Rows are reused, so bindUser resets
 * every view it touches on each call, including clearing old labels.
 */
package com.ixrovio.streaming.room.container.headercontainer.toppanel.dialog.toplist

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.user.model.UserLabel
import com.ixrovio.baselive.utils.CommonUtils
import com.ixrovio.lego.iconfont.DinFontUtils
import com.ixrovio.lux.widget.avatar.XxqAvatarDecorationView
import com.ixrovio.streaming.R
import com.ixrovio.streaming.room.container.headercontainer.toppanel.dialog.TopListUserEntity
import com.ixrovio.streaming.view.FansClubLabelView
import com.ixrovio.streaming.view.LabelView
import com.ixrovio.streaming.view.NobleView
import com.ixrovio.live.liveroom.common.view.labelview.VipLabelView
import com.mivomex.common.util.LiveCommonUtils
import com.mivomex.common.util.ResourceUtil
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import com.elralix.ui.widget.yppmageview.YppImageView

/**
 * Items are typed as Any? so callers can pass untyped lists, but every item must still be a
 * TopListUserEntity.
 */
class LiveTopListAdapter(data: List<*>?) : BaseQuickAdapter<Any?, BaseViewHolder>(R.layout.screen_item_top_list, data) {

    override fun convert(helper: BaseViewHolder?, item: Any?) {
        AppMethodBeat.i(23787)
        // Throws if the holder is null or the item is not a TopListUserEntity, since both are
        // forced before binding.
        bindUser(helper!!, item as TopListUserEntity)
        AppMethodBeat.o(23787)
    }

    protected fun bindUser(helper: BaseViewHolder, item: TopListUserEntity) {
        AppMethodBeat.i(23786)
        // The frame view is hidden when there is no frame URL. Otherwise it is shown, aligned to
        // the avatar view and loaded, so a recycled row never keeps an earlier user's frame.
        if (item.avatarFrame.isNullOrEmpty()) {
            helper.itemView.findViewById<XxqAvatarDecorationView>(R.id.ivAvatarFrame).visibility = View.GONE
        } else {
            helper.itemView.findViewById<XxqAvatarDecorationView>(R.id.ivAvatarFrame).visibility = View.VISIBLE
            helper.itemView.findViewById<XxqAvatarDecorationView>(R.id.ivAvatarFrame).alignTo(helper.itemView.findViewById<YppImageView>(R.id.ivAvatar))
            helper.itemView.findViewById<XxqAvatarDecorationView>(R.id.ivAvatarFrame).loadUrl(item.avatarFrame)
        }
        //用户头像
        helper.itemView.findViewById<YppImageView>(R.id.ivAvatar)
                .setCircleType(1)
                .loadUrl(item.avatar)
        helper.itemView.findViewById<YppImageView>(R.id.ivAvatar).scaleType = ImageView.ScaleType.CENTER_CROP
        //用户性别
        helper.itemView.findViewById<YppImageView>(R.id.ivGender)
                .loadResource(LiveCommonUtils.getGenderIcon(LiveCommonUtils.toGender(item.gender)))
        helper.setVisible(R.id.ivGender, item.isVisibleGender)
        // A null label list hides the container, while an empty list leaves it visible with no
        // children.
        helper.setVisible(R.id.llLabelView, item.labelList != null)
        val llLabelView = helper.itemView.findViewById<LinearLayoutCompat>(R.id.llLabelView)
        // Clearing first is needed because the holder is recycled; without it, labels from earlier
        // rows would pile up.
        llLabelView.removeAllViews()
        /*添加标签集合*/
        if (item.labelList != null) {
            for (userLabel in item.labelList!!) {
                helper.itemView.findViewById<LinearLayoutCompat>(R.id.llLabelView).addView(createLabelView(userLabel, helper.context))
            }
        }
        //设置用户名称
        helper.setText(R.id.txvName, item.username)
        //设置收益
        val s = CommonUtils.formatCount(item.contribution)
        helper.setText(R.id.txvContribute, s)
        val impactNumberView = helper.itemView.findViewById<TextView>(R.id.tvNo)
        // The rank comes from the row position, not from the entity, so the order of the list
        // given to the adapter decides each user's number; position 0 shows "1".
        val ranke = helper.layoutPosition + 1
        DinFontUtils.applyAlternateTypeface(impactNumberView)
        impactNumberView.text = ranke.toString()
        // Ranks 1 to 3 each get a fixed color and every other rank falls back to the lux_c5
        // resource color; for example, position 5 shows "6" in that color.
        when (ranke) {
            1 -> impactNumberView.setTextColor(Color.parseColor("#FFB300"))
            2 -> impactNumberView.setTextColor(Color.parseColor("#9EB2B8"))
            3 -> impactNumberView.setTextColor(Color.parseColor("#DA7B8D"))
            else -> impactNumberView.setTextColor(ResourceUtil.getColor(R.color.lux_c5))
        }
        AppMethodBeat.o(23786)
    }

    private fun createLabelView(userLabel: UserLabel, context: Context): View {
        AppMethodBeat.i(23788)
        var labelView: View
        // Type 2 and any unlisted type both get the same VipLabelView setup. Type 3 builds a
        // FansClubLabelView whose second size argument comes from the qb_px_16 dimension, and type
        // 11 builds a NobleView. Each widget receives userLabel.param.
        labelView = when (userLabel.type) {
            2 -> {
                VipLabelView(context).apply {
                    bindData(30, 12, 3f, userLabel.param)
                }
            }
            3 -> {
                FansClubLabelView(context).apply {
                    bindLabel(0, context.resources.getDimension(R.dimen.qb_px_16).toInt(), 3f, userLabel.param)
                }
            }
            11 -> {
                NobleView(context).apply {
                    bindLabel(38, 16, 3f, userLabel.param)
                }
            }
            else -> {
                VipLabelView(context).apply {
                    bindData(30, 12, 3f, userLabel.param)
                }
            }
        }
        AppMethodBeat.o(23788)
        return labelView
    }
}
