/*
 * Binds each recommended user in a list to a row showing the user's name, gender icon and avatar,
 * either an invite button or a reason text, and a row of label views. The constructor drops null
 * entries from the incoming list before handing it to the base adapter. convert delegates to
 * bindRecommend, and bindRecommend rebuilds the label container on every bind through createLabel.
 * Taps on the invite button go to whichever InviteClickListener is set when the tap happens.
 */
package com.ixrovio.streaming.room.gamecontainer.avlink

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.user.model.UserLabel
import com.ixrovio.live.liveroom.common.view.labelview.LabelView
import com.ixrovio.live.liveroom.common.view.labelview.MedalLabelView
import com.ixrovio.streaming.R
import com.ixrovio.streaming.data.bean.AVLinkRecommend
import com.ixrovio.streaming.room.gamecontainer.avlink.view.HotLabelView
import com.mivomex.common.util.LiveCommonUtils
import com.elralix.ui.widget.yppmageview.YppImageView
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import com.velvatra.tracker.autopoint.AutoTrackerHelper

/**
 * A null input list stays null for the base adapter, while an input of [a, null, b] becomes a
 * mutable [a, b].
 */
class AVLinkPKGameAdapter(data: List<AVLinkRecommend?>?) : BaseQuickAdapter<AVLinkRecommend, BaseViewHolder>(R.layout.stm_item_av_link_list, data?.filterNotNull()?.toMutableList()) {

    /**
     * Read inside the click handler, not at bind time, so a listener set after rows are bound
     * still receives taps; while it is null, taps are only tracked.
     */
    var inviteClickListener: InviteClickListener? = null

    override fun convert(holder: BaseViewHolder, item: AVLinkRecommend) {
        AppMethodBeat.i(39821)
        bindRecommend(holder, item)
        AppMethodBeat.o(39821)
    }

    protected fun bindRecommend(holder: BaseViewHolder, item: AVLinkRecommend) {
        AppMethodBeat.i(39820)
        holder.itemView.findViewById<TextView>(R.id.itemName).text = item.username
        holder.itemView.findViewById<YppImageView>(R.id.itemGender).loadResource(LiveCommonUtils.getGenderIcon(LiveCommonUtils.getIsTrue(item.gender)))
        // A fresh listener replaces the previous one on each bind, so a recycled row always
        // reports the item it currently shows.
        holder.itemView.findViewById<TextView>(R.id.inviteBnt).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                AppMethodBeat.i(39819)
                inviteClickListener?.onInvite(item);
                AutoTrackerHelper.trackViewSelected(view);
                AppMethodBeat.o(39819)
            }
        })


        // Both branches set the visibility of both views because rows are recycled; a row that
        // once showed the toast would otherwise keep it.
        if (item.canInvite) {
            holder.itemView.findViewById<TextView>(R.id.inviteNoStr).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.inviteBnt).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<TextView>(R.id.inviteNoStr).text = item.toast
            holder.itemView.findViewById<TextView>(R.id.inviteNoStr).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.inviteBnt).visibility = View.GONE
        }
        holder.itemView.findViewById<YppImageView>(R.id.itemAvatar).setCircle().loadUrl(item.avatar)
        // Emptied first so that a recycled row does not keep labels added for an earlier item.
        holder.itemView.findViewById<LinearLayout>(R.id.itemLabel).removeAllViews()
        // Label types that createLabel does not map yield null and are skipped, so a row can show
        // fewer labels than labelList holds.
        item.labelList?.forEach {
            val labelView = createLabel(it, holder.itemView.context)
            labelView?.also {
                holder.itemView.findViewById<LinearLayout>(R.id.itemLabel).addView(it)
            }
        }
        AppMethodBeat.o(39820)
    }

    private fun createLabel(userLabel: UserLabel, context: Context): LabelView? {
        AppMethodBeat.i(39822)
        var labelView: LabelView? = null;
        // Only types 1, 14 and 15 produce a view, each with its own size arguments to bindData;
        // every other type returns null.
        when (userLabel.type) {
            1 -> {
                labelView = MedalLabelView(context)
                labelView.bindData(30, 12, 4f, userLabel.param)
            }
            14 -> {
                labelView = MedalLabelView(context)
                labelView.bindData(37, 14, 4f, userLabel.param)
            }
            15 -> {
                //热聊
                labelView = HotLabelView(context)
                labelView.bindData(0, 14, 4f, userLabel.param)
            }
        }
        AppMethodBeat.o(39822)
        return labelView
    }

    /**
     * Implemented by the host to act on an invite tap and receives the item bound to the tapped
     * row.
     */
    interface InviteClickListener {
        fun onInvite(recommend: AVLinkRecommend)
    }
}
