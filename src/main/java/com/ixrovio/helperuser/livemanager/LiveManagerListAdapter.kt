/*
 * Binds each LiveManagerInfo into a LiveAdminItemView row. The adapter-wide type picks the
 * release-button label that every row shares. The avatar and right button are registered as child
 * click targets, so the list's owner handles taps on them.
 */
package com.ixrovio.helperuser.livemanager

import com.ixrovio.helperuser.R
import com.ixrovio.anchorcenter.data.response.LiveManagerInfo
import com.ixrovio.helperuser.livemanager.view.LiveAdminItemView
import com.mivomex.common.util.LiveCommonUtils
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder

/**
 * 直播间管理Adapter
 *
 */
class LiveManagerListAdapter(data: ArrayList<LiveManagerInfo>?, var type: Int) :
    BaseQuickAdapter<LiveManagerInfo, BaseViewHolder>(R.layout.uc_item_live_manager, data) {

    override fun convert(helper: BaseViewHolder, item: LiveManagerInfo) {
        val view = helper.itemView.findViewById<LiveAdminItemView>(R.id.liveAdminItem)

        // The type values 1, 2 and 3 each pick a label, and any other value leaves the button text
        // empty. Because type is a var read on every bind, changing it only relabels rows that are
        // bound after the change.
        var actionTxt = ""
        when (type) {
            1 -> actionTxt = "解除房管"
            2 -> actionTxt = "解除禁言"
            3 -> actionTxt = "解除踢出"
        }

        view.setAvatarUrl(item.avatar)
            .setName(item.username)
            .setLevelIcon(item.levelIcon)
            .setMedalIcon(item.nobleIcon)
            .setRelieveText(actionTxt)
        // parseGender turns the raw gender field into the value that getGenderIconRes maps to a
        // drawable.
        view.getGenderView().setImageResource(LiveCommonUtils.getGenderIconRes(LiveCommonUtils.parseGender(item.gender)))

        // Registering the avatar id here makes taps on it go to the adapter's child-click handling
        // instead of the plain row click.
        helper.addOnClickListener(view.getAvatarViewId())

        // The right button is the release action, so its taps also arrive through child-click
        // handling together with this row's position.
        helper.addOnClickListener(view.getRightBtnViewId())
    }
}
