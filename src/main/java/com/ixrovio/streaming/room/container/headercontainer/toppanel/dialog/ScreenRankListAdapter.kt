/*
 * Shows one LiveMember per row of the screen_item_online_member layout. convert fills in the
 * avatar, gender icon, level icon, user medal, admin mark and name, then sets up a FansMemberView
 * from the member's label list. Rows are recycled, so every optional view has its visibility set
 * on each bind, both when the data is present and when it is missing.
 */
package com.ixrovio.streaming.room.container.headercontainer.toppanel.dialog

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.streaming.R
import com.ixrovio.streaming.common.utils.ScreenFansMaterialProvider
import com.ixrovio.live.liveroom.common.data.bean.LiveMember
import com.ixrovio.streaming.view.FansMemberView
import com.mivomex.common.util.LiveCommonUtils
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.lux.widget.LuxAvatarView

class ScreenRankListAdapter(data: List<LiveMember>) :
    BaseQuickAdapter<LiveMember, BaseViewHolder>(R.layout.screen_item_online_member, data) {

    override fun convert(holder: BaseViewHolder, member: LiveMember) {
        AppMethodBeat.i(22644)
        holder.itemView.findViewById<LuxAvatarView>(R.id.ivAvatar).loadAvatar(member.avatar)
        // The raw gender goes through parseGender and then getGenderIcon, and the result is set as
        // a background resource rather than as an image.
        holder.itemView.findViewById<ImageView>(R.id.ivGender).setBackgroundResource(
            LiveCommonUtils.getGenderIcon(
                LiveCommonUtils.parseGender(
                    member.gender
                )
            )
        )
        // loadUrl runs even for an empty levelIcon. The visibility check below then hides the
        // view, so an empty icon never shows.
        holder.itemView.findViewById<YppImageView>(R.id.ivVIPLevel).loadUrl(member.levelIcon)
        if (TextUtils.isEmpty(member.levelIcon)) {
            holder.itemView.findViewById<YppImageView>(R.id.ivVIPLevel).setVisibility(View.GONE)
        } else {
            holder.itemView.findViewById<YppImageView>(R.id.ivVIPLevel).setVisibility(View.VISIBLE)
        }
        // The medal image loads only when there is a URL. Otherwise the view is hidden, and the
        // image from the holder's previous member stays loaded but out of sight.
        if (!TextUtils.isEmpty(member.userMedal)) {
            holder.itemView.findViewById<YppImageView>(R.id.ivUserImg).loadUrl(member.userMedal)
            holder.itemView.findViewById<YppImageView>(R.id.ivUserImg).setVisibility(View.VISIBLE)
        } else {
            holder.itemView.findViewById<YppImageView>(R.id.ivUserImg).setVisibility(View.GONE)
        }
        holder.setVisible(R.id.ivAdmin, member.isAdmin)
        holder.setText(R.id.txvName, member.username)
        // With a null or empty labelList, fsMemberOnline is hidden, so a recycled row does not
        // keep whatever state the holder last had.
        holder.setVisible(R.id.fsMemberOnline, member.labelList?.isNotEmpty() == true)
        // the label of type 3 carries the fans club info
        val fansMedal =
            member.labelList?.find { label -> label.type == 3 }
        // When labelList is null or has no type-3 label, fansMedal is null. Then the club name,
        // level and medalCode all reach the view as null, and the view is still configured even
        // though it is hidden.
        val fansClubName = fansMedal?.param?.fansClubName
        val fansLevel = fansMedal?.param?.fansLevel
        val fansMemberView = holder.itemView.findViewById<FansMemberView>(R.id.fsMemberOnline)
        fansMemberView.setFansMemberInfo(
            ScreenFansMaterialProvider.getLabel2x(fansMedal?.param?.medalCode),
            fansClubName,
            fansLevel
        )
        val context = holder.getContext()
        // getDimension returns pixels as a float. The image size is truncated with toInt, while
        // the padding keeps the float values.
        fansMemberView.setImgWh(context.resources.getDimension(R.dimen.qb_px_14).toInt())
        fansMemberView.setNamePadding(
            context.resources.getDimension(R.dimen.qb_px_16),
            context.resources.getDimension(R.dimen.qb_px_4)
        )
        AppMethodBeat.o(22644)
    }
}
