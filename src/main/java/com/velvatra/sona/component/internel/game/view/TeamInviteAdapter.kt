/*
 * Binds each TeamInviteMember to an invite row with avatar, name, an optional tip, a join-state
 * label and an invite button. The button's text, visibility and enabled state come from joinStatus
 * and inviteStatus. Taps are throttled through FastClickLimitUtil and then passed to
 * inviteListener, so the owner performs the invite.
 */
package com.velvatra.sona.component.internel.game.view

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.velvatra.sona.component.internel.game.FastClickLimitUtil
import com.velvatra.sona.component.internel.game.R
import com.velvatra.sona.component.internel.game.data.TeamInviteMember
import com.velvatra.sona.component.internel.game.helper.ImageLoader

class TeamInviteAdapter(data: List<TeamInviteMember>?) :
    BaseQuickAdapter<TeamInviteMember, BaseViewHolder>(R.layout.sona_game_team_invite_item_layout, data) {
    /**
     * When null, taps on the invite button do nothing; the Int is holder.adapterPosition read at
     * click time, not at bind time.
     */
    var inviteListener: ((TeamInviteMember, Int) -> Unit)? = null

    override fun convert(holder: BaseViewHolder, item: TeamInviteMember) {
        // A null avatar is passed as an empty string rather than skipping the load.
        ImageLoader.load(
            item.avatar ?: "",
            holder.getView<ImageView>(R.id.ivAvatar),
            1.0f,
            -1,
            R.drawable.sona_icon_avatar_default
        )
        holder.setText(R.id.tvName, item.nickname)
        // Rows are recycled, so both branches set visibility; without the GONE branch a tip from a
        // previously bound member would remain.
        if (!TextUtils.isEmpty(item.otherStatus)) {
            holder.setText(R.id.ivTip, item.otherStatus)
            holder.getView<QMUIRoundButton>(R.id.ivTip).visibility = View.VISIBLE
        } else {
            holder.getView<QMUIRoundButton>(R.id.ivTip).visibility = View.GONE
        }
        // joinStatus 1 hides the invite button; any other value marks the row unjoined with
        // tvStatus disabled, and inviteStatus 1 then shows a disabled button so the member cannot
        // be invited again.
        if (item.joinStatus == 1) {
            holder.setText(R.id.tvStatus, "已加入")
            holder.getView<TextView>(R.id.tvStatus).isEnabled = true
            holder.getView<TextView>(R.id.ivInvite).visibility = View.GONE
        } else {
            holder.setText(R.id.tvStatus, "未加入")
            holder.getView<TextView>(R.id.tvStatus).isEnabled = false
            if (item.inviteStatus == 1) {
                holder.setText(R.id.ivInvite, "已邀请")
                holder.getView<TextView>(R.id.ivInvite).visibility = View.VISIBLE
                holder.getView<TextView>(R.id.ivInvite).isEnabled = false
            } else {
                holder.setText(R.id.ivInvite, "邀请")
                holder.getView<TextView>(R.id.ivInvite).visibility = View.VISIBLE
                holder.getView<TextView>(R.id.ivInvite).isEnabled = true
            }
        }
        // Replaced on every bind so the lambda captures the current item; hidden or disabled
        // buttons receive no taps, so only the enabled invite state reaches inviteListener.
        holder.getView<TextView>(R.id.ivInvite).setOnClickListener {
            // Rapid repeat taps return early here instead of sending duplicate invites.
            if (FastClickLimitUtil.isFastClick()) return@setOnClickListener
            inviteListener?.invoke(item, holder.adapterPosition)
        }
    }
}
