/*
 * Shows a level-up dialog. newInstance packs the flag, level, icon URL and privilege list into the
 * fragment arguments. initView later unpacks them into fields, fills the title, icon and privilege
 * list, and then sizes the window from the privilege count. The nested adapter draws one row per
 * PrivilegeInfo. The fields hold defaults until initView reads the arguments.
 */
package com.ixrovio.streaming.room.container.dialogcontainer.levelup

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.msg.CRoomUpdateUserMessage
import com.ixrovio.streaming.R
import com.mivomex.common.view.BaseDialogFragment
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.base.ScreenUtil

class ScreenLevelUpDialog : BaseDialogFragment() {

    companion object {
        private const val KEY_VIP_FLAG = "vip_flag"
        private const val KEY_VIP_LEVEL = "vip_level"
        private const val KEY_VIP_LEVEL_ICON = "vip_level_icon"
        private const val KEY_VIP_PRIVILEGE = "vip_level_privilege"

        /**
         * 获取VIP弹框
         */
        fun newInstance(vipFlag: Boolean, vipLevel: Int, levelIcon: String, privilegeList: ArrayList<CRoomUpdateUserMessage.PrivilegeInfo>): ScreenLevelUpDialog {
            AppMethodBeat.i(22773)
            // The values go into a Bundle rather than constructor parameters, so they belong to
            // the fragment arguments that Android restores when it recreates the fragment.
            val args = Bundle()
            args.putBoolean(KEY_VIP_FLAG, vipFlag)
            args.putInt(KEY_VIP_LEVEL, vipLevel)
            args.putString(KEY_VIP_LEVEL_ICON, levelIcon)
            args.putParcelableArrayList(KEY_VIP_PRIVILEGE, privilegeList)
            val fragment = ScreenLevelUpDialog()
            fragment.arguments = args
            AppMethodBeat.o(22773)
            return fragment
        }
    }

    private var vipFlag = false
    private var vipLevel = 0
    private var vipLevelIcon: String = ""
    private var privilegeList = arrayListOf<CRoomUpdateUserMessage.PrivilegeInfo>()

    override fun getLayoutResId(): Int = R.layout.screen_dialog_level_up

    /**
     * Width is fixed at 270dp converted to pixels. Height is left to the base class unless
     * updateWindowHeight sets it.
     */
    override fun getDialogWidth(): Int = ScreenUtil.dp2px(270f)

    override fun getAnimationStyle(): Int = R.style.MenuCenterDialogAnimation

    override fun initView() {
        AppMethodBeat.i(25728)
        requireView().findViewById<ImageView>(R.id.btnClose)
                .setOnClickListener { view ->
                    AppMethodBeat.i(23828)
                    this@ScreenLevelUpDialog.dismiss()
                    AutoTrackerHelper.trackViewOnClick(view)
                    AppMethodBeat.o(23828)
                }

        // If arguments are absent, the fields keep their defaults and bindViews is not called, so
        // the views show whatever the layout defines.
        arguments
                ?.let { args ->
                    vipFlag = args.getBoolean(KEY_VIP_FLAG)
                    vipLevel = args.getInt(KEY_VIP_LEVEL)
                    vipLevelIcon = args.getString(KEY_VIP_LEVEL_ICON, "")
                    privilegeList = args.getParcelableArrayList(KEY_VIP_PRIVILEGE)
                    bindViews()
                }
        // This must run after the arguments are read. If it ran earlier, it would see the default
        // empty list and always keep the default height.
        updateWindowHeight()
        AppMethodBeat.o(25728)
    }

    private fun updateWindowHeight(){
        AppMethodBeat.i(25729)
        // Up to two privileges keep the default height. Three or more fix it: for example, three
        // privileges give 360dp in portrait and 300dp in landscape.
        if (privilegeList.size <= 2) {
            AppMethodBeat.o(25729)
            return
        } else if (resources.configuration.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
            dialog?.window?.attributes?.height = ScreenUtil.dp2px(300f)
        } else {
            dialog?.window?.attributes?.height = ScreenUtil.dp2px(360f)
        }
        AppMethodBeat.o(25729)
    }

    private fun bindViews() {
        AppMethodBeat.i(25730)
        // With vipLevel 5 the title reads "恭喜您晋升 Lv 5 !".
        requireView().findViewById<TextView>(R.id.tvLevel).text = "恭喜您晋升 Lv ${vipLevel} !"
        requireView().findViewById<YppImageView>(R.id.ivLevel).loadUrl(vipLevelIcon)
        val adapter = PrivilegeListAdapter(privilegeList)
        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rlPrivilege).adapter = adapter

        // An empty list hides both the hint and the list instead of leaving a blank area. The
        // adapter is attached in either case.
        if (privilegeList.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.tvPrivilegeHint).visibility = View.VISIBLE
            requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rlPrivilege).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tvPrivilegeHint).visibility = View.GONE
            requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rlPrivilege).visibility = View.GONE
        }
        AppMethodBeat.o(25730)
    }

    override fun onDestroyView() {
        AppMethodBeat.i(25738)
        super.onDestroyView()
        AppMethodBeat.o(25738)
    }

    /**
     * Binds each PrivilegeInfo to one screen_item_privilege row, showing its icon, name and
     * description.
     */
    class PrivilegeListAdapter(data: ArrayList<CRoomUpdateUserMessage.PrivilegeInfo>)
        : com.elralix.ui.recycleview.BaseQuickAdapter<CRoomUpdateUserMessage.PrivilegeInfo, com.elralix.ui.recycleview.BaseViewHolder>(R.layout.screen_item_privilege, data) {

        override fun convert(helper: com.elralix.ui.recycleview.BaseViewHolder, item: CRoomUpdateUserMessage.PrivilegeInfo?) {
            AppMethodBeat.i(22483)
            // The item is nullable, so each field is read with a safe call, and a null item passes
            // null to the image and to both texts.
            helper.itemView.findViewById<YppImageView>(R.id.ivPrivilege).loadUrl(item?.icon)
            helper.itemView.findViewById<TextView>(R.id.tvPrivilege).text = item?.name
            helper.itemView.findViewById<TextView>(R.id.tvLevelHint).text = item?.desc
            AppMethodBeat.o(22483)
        }
    }
}
