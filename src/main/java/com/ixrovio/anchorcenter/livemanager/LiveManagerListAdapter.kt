/*
 * Binds each LiveManagerInfo to the LiveAdminItemView in the row layout, filling in the avatar,
 * name, level, medal and gender. It also registers the avatar and the right-hand button as
 * child-click targets, so the adapter's item child listener receives those taps.
 */
package com.ixrovio.anchorcenter.livemanager

import android.view.View
import com.ixrovio.anchorcenter.R
import com.ixrovio.anchorcenter.data.response.LiveManagerInfo
import com.ixrovio.helperuser.livemanager.view.LiveAdminItemView
import com.mivomex.common.util.LiveCommonUtils
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder

class LiveManagerListAdapter(data: ArrayList<LiveManagerInfo>?): BaseQuickAdapter<LiveManagerInfo, BaseViewHolder>(R.layout.anchorcenter_item_live_manager, data) {

    override fun convert(helper: BaseViewHolder, item: LiveManagerInfo) {
        val layoutView: View = helper.itemView
        val adminItem = layoutView.findViewById<LiveAdminItemView>(R.id.liveAdminItem)
        adminItem.apply {
            setAvatarUrl(item.avatar)
                .setName(item.username)
                .setLevelIcon(item.levelIcon)
                .setMedalIcon(item.nobleIcon)
                .setRelieveText("解除房管")
            // isTrueFlag turns the gender field into a boolean, and that boolean selects the
            // gender icon.
            getGenderView().setImageResource(LiveCommonUtils.getGenderIcon(LiveCommonUtils.isTrueFlag(item.gender)))
            // The registered view ids must match the R.id.ivLiveAvatar and R.id.tvRelieve checks
            // in the fragment's listener, or the taps are ignored.
            helper.addOnClickListener(adminItem.getAvatarViewId())
            helper.addOnClickListener(adminItem.getRightBtnViewId())
        }

    }
}
