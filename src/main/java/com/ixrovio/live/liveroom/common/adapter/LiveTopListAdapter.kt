/*
 * Binds a contribution ranking list of avatar, frame, gender icon, labels, name, formatted
 * contribution and rank number. The rank is taken from the row's layout position. Label views are
 * built again on every bind. A row click posts a UserClickEvent through LiveHelper, but only when
 * the gender icon is shown, and it always reports the click to AutoTrackerHelper.
 */
package com.ixrovio.live.liveroom.common.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.baselive.user.model.UserLabel
import com.ixrovio.baselive.utils.CommonUtils
import com.ixrovio.lego.iconfont.DinFontUtils
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.data.bean.TopListUserEntity
import com.ixrovio.live.liveroom.common.view.labelview.FansClubLabelView
import com.ixrovio.live.liveroom.common.view.labelview.LabelView
import com.ixrovio.live.liveroom.common.view.labelview.NobleView
import com.ixrovio.live.liveroom.common.view.labelview.VipLabelView
import com.ixrovio.lux.widget.avatar.XxqAvatarDecorationView
import com.mivomex.common.util.LiveCommonUtils
import com.mivomex.common.util.ResourceUtil
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import com.elralix.ui.widget.yppmageview.YppImageView

class LiveTopListAdapter(data: MutableList<TopListUserEntity>?) : BaseQuickAdapter<TopListUserEntity, BaseViewHolder>
(R.layout.live_item_top_list, data) {


    override fun convert(holder: BaseViewHolder, item: TopListUserEntity) {
        AppMethodBeat.i(34554);
        bindTopListUser(holder, item)
        AppMethodBeat.o(34554);
    }

    protected fun bindTopListUser(holder: BaseViewHolder, entity: TopListUserEntity) {
        AppMethodBeat.i(34553);
        // A missing or empty frame URL hides the frame view. Otherwise the frame is aligned to the
        // avatar before its image loads.
        if (entity.avatarFrame.isNullOrEmpty()) {
            holder.itemView.findViewById<XxqAvatarDecorationView>(R.id.ivAvatarFrame).visibility = View.GONE
        } else {
            holder.itemView.findViewById<XxqAvatarDecorationView>(R.id.ivAvatarFrame).visibility = View.VISIBLE
            holder.itemView.findViewById<XxqAvatarDecorationView>(R.id.ivAvatarFrame).alignTo(holder.itemView.findViewById<YppImageView>(R.id.ivAvatar))
            holder.itemView.findViewById<XxqAvatarDecorationView>(R.id.ivAvatarFrame).loadUrl(entity.avatarFrame)
        }
        holder.itemView.findViewById<YppImageView>(R.id.ivAvatar).setCircleType(1).loadUrl(entity.avatar)
        holder.itemView.findViewById<YppImageView>(R.id.ivAvatar).scaleType = ImageView.ScaleType.CENTER_CROP
        holder.itemView.findViewById<YppImageView>(R.id.ivGender).loadResource(LiveCommonUtils.getGenderIcon(LiveCommonUtils.isTrueFlag(entity.gender)))
        holder.setVisible(R.id.ivGender, entity.isVisibleGender())
        // The label row is shown whenever labelList is non-null, even if the list is empty.
        holder.setVisible(R.id.llLabelView, if (entity.labelList != null) true else false)
        // Rows are recycled, so old labels must be removed first or they would pile up with each
        // bind.
        holder.itemView.findViewById<LinearLayoutCompat>(R.id.llLabelView).removeAllViews()
        entity.labelList?.forEach {
            holder.itemView.findViewById<LinearLayoutCompat>(R.id.llLabelView).addView(createLabelView(it, holder.context))
        }
        holder.setText(R.id.txvName, entity.username)
        holder.setText(R.id.txvContribute,
                CommonUtils.formatCount(entity.contribution))
        val tvNo = holder.itemView.findViewById<TextView>(R.id.tvNo)
        // layoutPosition starts at 0, so the first row shows "1". For example, position 2 shows
        // "3" with the third accent color, and position 3 shows "4" in lux_c5.
        val position = holder.layoutPosition + 1
        DinFontUtils.applyAlternateTypeface(tvNo)
        tvNo.text = position.toString()
        when (position) {
            1 -> tvNo.setTextColor(Color.parseColor("#FFB300"))
            2 -> tvNo.setTextColor(Color.parseColor("#9EB2B8"))
            3 -> tvNo.setTextColor(Color.parseColor("#DA7B8D"))
            else -> tvNo.setTextColor(ResourceUtil.getColor(R.color.lux_c5))
        }
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                AppMethodBeat.i(34552);
                // This uses the same check as the gender icon's visibility, so rows with a hidden
                // gender icon post no user event.
                if (entity.isVisibleGender()) {
                    LiveHelper.postEvent(LiveEvent.UserClickEvent(entity.uid))
                }
                AutoTrackerHelper.trackViewSelected(v);
                AppMethodBeat.o(34552);
            }
        })
        AppMethodBeat.o(34553);
    }

    /**
     * Type 2 and any unknown type build the same VipLabelView with the same arguments. Type 11
     * builds a NobleView, and type 3 builds a FansClubLabelView whose second argument comes from
     * the qb_px_14 dimension.
     */
    private fun createLabelView(label: UserLabel, context: Context): LabelView {
        AppMethodBeat.i(34555);
        var labelView: LabelView
        when (label.type) {
            2 -> {
                labelView = VipLabelView(context)
                labelView.bindData(30, 12, 3f, label.param)
            }
            11 -> {
                labelView = NobleView(context)
                labelView.bindData(38, 16, 3f, label.param)
            }
            3 -> {
                labelView = FansClubLabelView(context)
                labelView.bindData(0, context.resources.getDimension(R.dimen.qb_px_14).toInt(), 3f, label.param)
            }
            else -> {
                labelView = VipLabelView(context)
                labelView.bindData(30, 12, 3f, label.param)
            }

        }
        AppMethodBeat.o(34555);
        return labelView
    }
}
