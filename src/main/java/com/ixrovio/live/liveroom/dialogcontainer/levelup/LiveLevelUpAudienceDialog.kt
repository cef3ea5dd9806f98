/*
 * Shows a viewer a level-up dialog with the new level's title and icon, plus any privileges as
 * swipeable cards. newInstance stores the values in the arguments Bundle. initViews reads them
 * back into the fields, calls bindLevelContent and then adjustWindowHeight. Both of those choose
 * their result from the two privilege lists: the next level's privileges come first, then the
 * current ones, then a compact layout with no list. PrivilegeListAdapter draws each privilege
 * card, and every method pairs AppMethodBeat.i and AppMethodBeat.o with the same number.
 */
package com.ixrovio.live.liveroom.dialogcontainer.levelup

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.MarginPageTransformer
import com.bx.soraka.trace.core.AppMethodBeat
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.ixrovio.baselive.im.msg.CRoomUpdateUserMessage
import com.ixrovio.baselive.user.LiveUserManager
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.tracker.YppTracker
import com.velvatra.tracker.annotation.PageId
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.base.ScreenUtil
import kotlinx.android.synthetic.main.live_dialog_audience_level_up.*

@PageId(name = "PageId-DF868G45")
class LiveLevelUpAudienceDialog : ManagedDialogFragment() {

    // newInstance writes these keys and initViews reads them, so a key renamed on only one side
    // makes initViews read the default instead.
    companion object {
        private const val KEY_LEVEL = "upgrade_level"
        private const val KEY_LEVEL_NAME = "upgrade_level_name"
        private const val KEY_LEVEL_ICON = "upgrade_level_icon"
        private const val KEY_LEVEL_PRIVILEGE = "upgrade_level_privilege"
        private const val KEY_NEXT_LEVEL_PRIVILEGE = "upgrade_next_level_privilege"

        /**
         * Passing values through the arguments Bundle rather than the constructor lets them
         * survive when Android re-creates the fragment.
         */
        fun newInstance(level: Int, levelTitle: String, levelIcon: String,
                        privilegeList: ArrayList<CRoomUpdateUserMessage.PrivilegeInfo>,
                        nextPrivilegeList: java.util.ArrayList<CRoomUpdateUserMessage.PrivilegeInfo>
        ): LiveLevelUpAudienceDialog {
            // Each i call is matched by an o call with the same number before the method returns,
            // so any new early return needs its own o call.
            AppMethodBeat.i(43050)
            val args = Bundle()
            args.putInt(KEY_LEVEL, level)
            args.putString(KEY_LEVEL_NAME, levelTitle)
            args.putString(KEY_LEVEL_ICON, levelIcon)
            //当前等级的特权
            args.putParcelableArrayList(KEY_LEVEL_PRIVILEGE, privilegeList)
            //下一等级的特权
            args.putParcelableArrayList(KEY_NEXT_LEVEL_PRIVILEGE, nextPrivilegeList)
            val fragment = LiveLevelUpAudienceDialog()
            fragment.arguments = args
            AppMethodBeat.o(43050)
            return fragment
        }
    }

    // These defaults stay in place when arguments are absent, so both lists are empty and the
    // compact height is chosen.
    private var level: Int = 0
    private var levelName: String? = ""
    private var levelIcon: String? = ""
    private var privileges: ArrayList<CRoomUpdateUserMessage.PrivilegeInfo> = arrayListOf()
    private var nextPrivileges: ArrayList<CRoomUpdateUserMessage.PrivilegeInfo> = arrayListOf()

    override fun getLayoutId(): Int = R.layout.live_dialog_audience_level_up

    // The width is a fixed 272dp on every screen size.
    override fun getDialogWidth(): Int {
        AppMethodBeat.i(43055)
        val paddingWidth: Int = ScreenUtil.dp2px(272f)
        AppMethodBeat.o(43055)
        return paddingWidth
    }

    // This always returns the constant 6 and never null to the ManagedDialogFragment base.
    override fun getPriorityOverride(): Int? {
        AppMethodBeat.i(43056)
        AppMethodBeat.o(43056)
        return 6
    }

    override fun getAnimationStyle(): Int {
        return R.style.LivePopupDialogAnimation
    }

    override fun initViews() {
        AppMethodBeat.i(43057)
        IconFontUtils.applyIconFontWithResId(ifClose, R.string.live_close_icon)
        // The listener closes the dialog first and then sends its tracking event.
        ifClose.setOnClickListener {
            AppMethodBeat.i(43054)
            dismiss()
            //埋点
            val properties = HashMap<String, String>()
            properties["anchorId"] = LiveRepository.getInstance().anchorUid
            // When the current user is the room's anchor, the page event is skipped, but the
            // view-selected tracking below still runs.
            if (!LiveRepository.getInstance().isAnchor(LiveUserManager.getInstance().uid)) {
                YppTracker.trackPage("ElementId-BD952G27", "PageId-DF868G45", properties)
            }
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(43054)
        }
        // With no arguments, bindLevelContent is skipped and the layout keeps its XML state.
        arguments?.let {
            level = it.getInt(KEY_LEVEL)
            levelName = it.getString(KEY_LEVEL_NAME)
            levelIcon = it.getString(KEY_LEVEL_ICON)
            // A missing list becomes an empty list, so the later isEmpty and isNotEmpty checks
            // never meet null.
            privileges = it.getParcelableArrayList(KEY_LEVEL_PRIVILEGE) ?: arrayListOf()
            nextPrivileges = it.getParcelableArrayList(KEY_NEXT_LEVEL_PRIVILEGE) ?: arrayListOf()
            bindLevelContent()
        }
        // This runs after the arguments are read because the height depends on the lists. For
        // example, two current privileges give 340dp and no privileges at all give 180dp.
        adjustWindowHeight()
        AppMethodBeat.o(43057)
    }

    /**
     * 调整弹窗高度
     * 1.没有特权列表时则调低弹窗的高度
     */
    private fun adjustWindowHeight() {
        AppMethodBeat.i(43058)
        if (nextPrivileges.isEmpty() && privileges.isEmpty()) {
            dialog?.window?.attributes?.height = ScreenUtil.dp2px(180f)
        } else {
            dialog?.window?.attributes?.height = ScreenUtil.dp2px(340f)
        }
        AppMethodBeat.o(43058)
    }

    private fun bindLevelContent() {
        AppMethodBeat.i(43060)
        tvTitle.text = "恭喜晋升至$levelName"
        // The order of the branches matters: when both lists have items, the next-level privileges
        // are shown and the current ones are not.
        when {
            nextPrivileges.isNotEmpty() -> {
                //如果有下一等级的特权特权
                clContainer.setBackgroundResource(R.drawable.live_live_up_bg)
                ivLevel.loadUrl(levelIcon)
                tvTips.text = "再升一级可获得以下特权哦"
                flLevelContainer.visibility = View.GONE
                rvPrivilege.visibility = View.VISIBLE
                // The transformer adds a 12dp gap between pages of the ViewPager2.
                val compositePageTransformer = CompositePageTransformer()
                compositePageTransformer.addTransformer(MarginPageTransformer(QMUIDisplayHelper.dpToPx(12)))
                rvPrivilege.setPageTransformer(compositePageTransformer)
                // The first child of a ViewPager2 is its internal RecyclerView. Giving it 39dp
                // side padding without clipping lets the neighbouring cards peek in at the edges.
                val pagerView: View? = rvPrivilege.getChildAt(0)
                val recyclerView = pagerView as RecyclerView
                recyclerView.setPadding(QMUIDisplayHelper.dpToPx(39), 0, QMUIDisplayHelper.dpToPx(39), 0)
                recyclerView.setClipToPadding(false)
                val adapter = PrivilegeListAdapter(nextPrivileges)
                rvPrivilege.adapter = adapter
            }
            // This branch is reached only when nextPrivileges is empty. It repeats the setup
            // above, but with a different tip and the current level's list.
            privileges.isNotEmpty() -> {
                //如果有特权的情况
                clContainer.setBackgroundResource(R.drawable.live_live_up_bg)
                ivLevel.loadUrl(levelIcon)
                tvTips.text = "获得以下特权"
                flLevelContainer.visibility = View.GONE
                rvPrivilege.visibility = View.VISIBLE
                val compositePageTransformer = CompositePageTransformer()
                compositePageTransformer.addTransformer(MarginPageTransformer(QMUIDisplayHelper.dpToPx(12)))
                rvPrivilege.setPageTransformer(compositePageTransformer)
                val pagerView: View? = rvPrivilege.getChildAt(0)
                val recyclerView = pagerView as RecyclerView
                recyclerView.setPadding(QMUIDisplayHelper.dpToPx(39), 0, QMUIDisplayHelper.dpToPx(39), 0)
                recyclerView.setClipToPadding(false)
                val adapter = PrivilegeListAdapter(privileges)
                rvPrivilege.adapter = adapter
            }
            else -> {
                clContainer.setBackgroundResource(R.drawable.live_live_up_small_bg)
                ivLevel.visibility = View.GONE
                val layoutParams = llTitle.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.topMargin = QMUIDisplayHelper.dpToPx(20)
                tvTips.visibility = View.GONE
                flLevelContainer.visibility = View.VISIBLE
                ivCenterLevel.loadUrl(levelIcon)
                rvPrivilege.visibility = View.GONE
            }
        }
        AppMethodBeat.o(43060)
    }

    // This adds only tracing around the base cleanup.
    override fun onDestroyView() {
        AppMethodBeat.i(43066)
        super.onDestroyView()
        AppMethodBeat.o(43066)
    }

    // The adapter is given the dialog's own list object and uses one live_item_audience_privilege
    // layout per PrivilegeInfo.
    class PrivilegeListAdapter(data: ArrayList<CRoomUpdateUserMessage.PrivilegeInfo>) :
            BaseQuickAdapter<CRoomUpdateUserMessage.PrivilegeInfo, BaseViewHolder>(R.layout.live_item_audience_privilege, data) {
        override fun convert(helper: BaseViewHolder, item: CRoomUpdateUserMessage.PrivilegeInfo?) {
            AppMethodBeat.i(43052)
            bindPrivilege(helper, item)
            AppMethodBeat.o(43052)
        }

        /**
         * Views are looked up by id on each bind, and a null item passes null for both the icon
         * URL and the name.
         */
        protected fun bindPrivilege(helper: BaseViewHolder, item: CRoomUpdateUserMessage.PrivilegeInfo?) {
            AppMethodBeat.i(43051)
            helper.itemView.run {
                val ivPrivilege = findViewById<YppImageView>(R.id.ivPrivilege)
                ivPrivilege.loadUrl(item?.icon)
                val tvPrivilege = findViewById<TextView>(R.id.tvPrivilege)
                tvPrivilege.text = item?.name
            }
            AppMethodBeat.o(43051)
        }
    }

}
