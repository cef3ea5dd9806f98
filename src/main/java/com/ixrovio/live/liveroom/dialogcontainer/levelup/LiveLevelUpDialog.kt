/*
 * Shows a fixed-width popup announcing a new level, built from arguments packed by newInstance.
 * initViews wires the close button, reads the level, icon URL and privilege list back out of the
 * arguments, renders them, then resizes the window when there are more than two privileges. Each
 * privilege becomes one row bound by PrivilegeListAdapter.
 */
package com.ixrovio.live.liveroom.dialogcontainer.levelup

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixrovio.baselive.im.msg.CRoomUpdateUserMessage
import com.ixrovio.baselive.user.LiveUserManager
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.tracker.YppTracker
import com.velvatra.tracker.annotation.PageId
import com.velvatra.util.base.ScreenUtil

@PageId(name = "PageId-DF868G45")
class LiveLevelUpDialog : ManagedDialogFragment() {

    /**
     * Fields start with empty defaults, so adjustWindowHeight still works when no arguments were
     * set; initViews overwrites them from the arguments.
     */
    private var isVip = false
    private var vipLevel = 0
    private var vipLevelIcon: String = ""
    private var privilegeList = ArrayList<CRoomUpdateUserMessage.PrivilegeInfo>()

    override fun getLayoutId(): Int {
        return R.layout.live_dialog_level_up
    }

    override fun getDialogWidth(): Int {
        return ScreenUtil.dp2px(270F)
    }

    override fun getAnimationStyle(): Int {
        return R.style.LivePopupDialogAnimation
    }

    override fun getPriorityOverride(): Int? {
        return 6
    }

    override fun initViews() {
        // Closing tracks a page event with the anchor id only for viewers: isAnchor returns a
        // nullable result, so a null answer is treated as not the anchor and is tracked too. The
        // dialog is dismissed in every case.
        requireView().findViewById<ImageView>(R.id.btnClose).setOnClickListener {
            val propertyParams: MutableMap<String, String> = HashMap()
            propertyParams["anchorId"] = LiveRepository.instance.anchorUid
            if (LiveRepository.instance.isAnchor(LiveUserManager.getInstance().uid) != true) {
                YppTracker.trackPage("ElementId-BD952G27", "PageId-DF868G45", propertyParams)
            }
            dismiss()
        }

        // With no arguments nothing is rendered and the fields keep their defaults. A missing icon
        // falls back to an empty string and a missing list to a new empty list, so renderContent
        // never gets null for either.
        arguments?.let {
            isVip = it.getBoolean(KEY_VIP_FLAG)
            vipLevel = it.getInt(KEY_VIP_LEVEL)
            vipLevelIcon = it.getString(KEY_VIP_LEVEL_ICON, "")
            privilegeList = it.getParcelableArrayList(KEY_VIP_LEVEL_PRIVILEGE) ?: ArrayList()
            //初始化弹窗内容
            renderContent()
        }
        // Runs after the arguments are read because it depends on the privilege list size.
        adjustWindowHeight()
    }

    /**
     * Up to two privileges keep the layout's own height. With three or more the height is pinned
     * by orientation; for example, five privileges give dp2px(360) in portrait and dp2px(300) in
     * landscape.
     */
    private fun adjustWindowHeight() {
        if (privilegeList.size <= 2) {
            return
        }
        if (resources.configuration.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
            dialog?.window?.attributes?.height = ScreenUtil.dp2px(300F)
        } else {
            dialog?.window?.attributes?.height = ScreenUtil.dp2px(360F)
        }
    }

    /**
     * Fills the title with the level and loads the icon URL, then attaches the adapter. The hint
     * and the list are shown together only when there is at least one privilege; otherwise both
     * are gone.
     */
    private fun renderContent() {
        this.requireView().findViewById<TextView>(R.id.tvLevel).text = "恭喜您晋升 Lv $vipLevel !"
        this.requireView().findViewById<YppImageView>(R.id.ivLevel).loadUrl(vipLevelIcon)
        val adapter = PrivilegeListAdapter(privilegeList)
        this.requireView().findViewById<RecyclerView>(R.id.rlPrivilege).adapter = adapter
        if (privilegeList.isNotEmpty()) {
            this.requireView().findViewById<TextView>(R.id.tvPrivilegeHint).visibility = View.VISIBLE
            this.requireView().findViewById<RecyclerView>(R.id.rlPrivilege).visibility = View.VISIBLE
        } else {
            this.requireView().findViewById<TextView>(R.id.tvPrivilegeHint).visibility = View.GONE
            this.requireView().findViewById<RecyclerView>(R.id.rlPrivilege).visibility = View.GONE
        }
    }

    companion object {
        private const val KEY_VIP_FLAG = "vip_flag"
        private const val KEY_VIP_LEVEL = "vip_level"
        private const val KEY_VIP_LEVEL_ICON = "vip_level_icon"
        private const val KEY_VIP_LEVEL_PRIVILEGE = "vip_level_privilege"

        /**
         * Packs the values into the fragment arguments so initViews can read them back and they
         * survive fragment recreation. The keys must match the ones read in initViews.
         */
        fun newInstance(
                isVip: Boolean,
                vipLevel: Int,
                levelIcon: String,
                privilegeList: ArrayList<CRoomUpdateUserMessage.PrivilegeInfo>
        ): LiveLevelUpDialog {
            val args = Bundle()
            args.putBoolean(KEY_VIP_FLAG, isVip)
            args.putInt(KEY_VIP_LEVEL, vipLevel)
            args.putString(KEY_VIP_LEVEL_ICON, levelIcon)
            args.putParcelableArrayList(KEY_VIP_LEVEL_PRIVILEGE, privilegeList)
            val fragment = LiveLevelUpDialog()
            fragment.arguments = args
            return fragment
        }
    }

    class PrivilegeListAdapter(data: ArrayList<CRoomUpdateUserMessage.PrivilegeInfo>) :
            BaseQuickAdapter<CRoomUpdateUserMessage.PrivilegeInfo, BaseViewHolder>(
                    R.layout.live_item_privilege,
                    data
            ) {

        /**
         * item is nullable, and a null item passes null to loadUrl and to all three text views.
         */
        override fun convert(helper: BaseViewHolder, item: CRoomUpdateUserMessage.PrivilegeInfo?) {
            helper.itemView.findViewById<YppImageView>(R.id.ivPrivilege).loadUrl(item?.icon)
            helper.itemView.findViewById<TextView>(R.id.tvPrivilege).text = item?.name
            helper.itemView.findViewById<TextView>(R.id.tvLevelHint).text = item?.desc
        }
    }
}
