/*
 * Shows a full-screen page listing live-room members, either the online audience or nobles, with
 * an empty-state view when there is nothing to list. setData chooses between the empty view and a
 * RecyclerView, trims the list to a cap, and adds a footer counting the members left out. For the
 * noble type it also shows a floating panel for the current user. The private adapter binds each
 * row: avatar, gender, frame, a nickname coloured by page type, labels built from type codes, a
 * noble icon, and a click that posts a user-click event.
 */
package com.ixrovio.live.liveroom.headercontainer.toppanel.online

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.baselive.user.model.UserLabel
import com.ixrovio.baselive.utils.CommonUtils
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.data.bean.LiveMember
import com.ixrovio.live.liveroom.common.data.bean.LiveMembersBean
import com.ixrovio.live.liveroom.common.view.labelview.AdminLabelView
import com.ixrovio.live.liveroom.common.view.labelview.FansClubLabelView
import com.ixrovio.live.liveroom.common.view.labelview.LabelView
import com.ixrovio.live.liveroom.common.view.labelview.MedalLabelView
import com.ixrovio.live.liveroom.common.view.labelview.NobleView
import com.ixrovio.live.liveroom.common.view.labelview.VipLabelView
import com.ixrovio.lux.widget.avatar.XxqAvatarDecorationView
import com.ixrovio.lux.widget.empty.EmptyPageView
import com.ixrovio.lux.widget.empty.NoMoreBottomView
import com.mivomex.common.util.LiveCommonUtils
import com.mivomex.common.util.ResourceUtil
import com.elralix.ui.widget.yppmageview.YppImageView
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import com.velvatra.lux.utils.getString
import kotlinx.android.synthetic.main.live_dialog_online_member_page_view.view.*

/**
 * 在线成员、贵族页面
 */
class OnlineMemberPageView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    // These page types are passed into setData and on to the adapter. TYPE_LIGHT_TEXT falls into
    // the else branches, so it gets the audience empty text, no floating panel and white
    // nicknames.
    companion object {
        const val TYPE_AUDIENCE = 1
        const val TYPE_NOBLE = 2
        const val TYPE_LIGHT_TEXT = 3
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.live_dialog_online_member_page_view, this)
        // -1 is MATCH_PARENT in both directions, so the page fills its parent; these params
        // replace any layout params built from attrs.
        layoutParams = FrameLayout.LayoutParams(-1, -1)
    }

    /**
     * 设置在线成员页面数据
     * @param bean 用户列表数据
     * @param maxCount 显示的用户数量上限
     * @param type 页面类型  TYPE_AUDIENCE: 在线用户  TYPE_NOBLE: 贵族列表  TYPE_LIGHT_TEXT: 白色昵称样式
     * @param onButtonClick 贵族浮层按钮点击监听
     */
    fun setData(bean: LiveMembersBean?, maxCount: Int, type: Int, onButtonClick: ((Int) -> Unit)?) {
        val dataList = bean?.audiences
        // The total count comes from the bean rather than the list size, and it drives both the
        // trimming and the footer. A null bean gives 0.
        val dataCount = bean?.count ?: 0
        // The empty-state image is picked on every call, depending on which app build is running.
        onlineMemberPageEmpty.setImageResId(if (CommonUtils.instance.isGaigaiApp()) R.drawable.lego_bx_bg_none_no_data else R.drawable.live_online_empty)

        // This branch covers both a null bean and an empty audience list.
        if (dataList.isNullOrEmpty()) {
            //空数据样式
            onlineMemberPageEmpty.visibility = View.VISIBLE
            onlineMemberPageRecycler.visibility = View.GONE
            onlineMemberPageLine.visibility = View.GONE
            when (type) {
                TYPE_NOBLE -> {
                    onlineMemberPageEmpty.setContentTxt(getString(R.string.live_online_member_noble_empty))
                }
                else -> {
                    onlineMemberPageEmpty.setContentTxt(getString(R.string.live_online_member_audience_empty))
                }
            }
        } else {
            //设置列表数据
            onlineMemberPageEmpty.visibility = View.GONE
            onlineMemberPageRecycler.visibility = View.VISIBLE
            onlineMemberPageLine.visibility = View.VISIBLE
            // Trimming checks the reported total, not the list length. With count 120, maxCount
            // 100 and 100 items, take(100) keeps them all. If count is no more than maxCount, the
            // list is used whole even when it holds more items than maxCount.
            val shownList = if (dataCount > maxCount) dataList.take(maxCount) else dataList
            // Each call builds a fresh adapter and layout manager, so earlier rows are fully
            // replaced rather than merged.
            val adapter = MemberPageRecyclerAdapter(context, type, shownList)
            onlineMemberPageRecycler.adapter = adapter
            onlineMemberPageRecycler.layoutManager = LinearLayoutManager(context)
            adapter.setEnableLoadMore(false)
            adapter.isUseEmpty(false)
            // The number of members not shown is the total minus the cap. For example, count 120
            // and maxCount 100 gives 20 in the footer text. When the difference is 0 or negative,
            // no footer is added.
            val moreCount = dataCount - maxCount
            if (moreCount > 0) {
                val mNoMoreBottomView = NoMoreBottomView(context, null)
                mNoMoreBottomView.setContentText(if (type == TYPE_NOBLE) resources.getString(R.string.live_online_member_more_noble, moreCount.toString()) else resources.getString(R.string.live_online_member_more_audience, moreCount.toString()))
                adapter.addFooterView(mNoMoreBottomView)
            }
        }

        // The floating panel is handled separately from the empty state, so nobles with an empty
        // list still show it. With a null bean, currentUser is passed as null.
        if (type == TYPE_NOBLE) {
            //显示贵族浮层
            onlineMemberFloatView.visibility = View.VISIBLE
            onlineMemberFloatView.setFloatData(bean?.currentUser)
            onlineMemberFloatView.setOnButtonClickListener(onButtonClick)
        } else {
            onlineMemberFloatView.visibility = View.GONE
        }
    }


    // The page type is fixed when the adapter is created, so a type change needs a new adapter,
    // which setData always builds.
    private class MemberPageRecyclerAdapter constructor(
        private var context: Context,
        private var type: Int,
        data: List<LiveMember>,
    ) : BaseQuickAdapter<LiveMember, BaseViewHolder>(R.layout.live_item_online_member, data) {

        /**
         * Rows are recycled, so every optional view below is set to both visible and gone. This
         * stops a row from keeping a previous member's frame, labels or noble icon.
         */
        override fun convert(holder: BaseViewHolder, member: LiveMember?) {
            if (member == null) return
            //用户头像
            with(holder.itemView.findViewById<YppImageView>(R.id.onlineMemberItemAvatar)) {
                setCircleType(1).loadModel(member.avatar)
                scaleType = ImageView.ScaleType.CENTER_CROP
            }
            //性别图标
            holder.itemView.findViewById<YppImageView>(R.id.onlineMemberItemGender).loadModel(LiveCommonUtils.isTrueFlag(member.gender))
            //头像框
            if (member.avatarFrame.isNullOrEmpty()) {
                holder.itemView.findViewById<XxqAvatarDecorationView>(R.id.onlineMemberItemAvatarFrame).visibility = View.GONE
            } else {
                with(holder.itemView.findViewById<XxqAvatarDecorationView>(R.id.onlineMemberItemAvatarFrame)) {
                    visibility = View.VISIBLE
                    loadUrl(member.avatarFrame)
                }
            }
            //用户昵称
            when (type) {
                TYPE_AUDIENCE -> {
                    holder.setTextColor(R.id.onlineMemberItemName, ContextCompat.getColor(context, R.color.lux_c3))
                }
                TYPE_NOBLE -> {
                    holder.setTextColor(R.id.onlineMemberItemName, ContextCompat.getColor(context, R.color.live_ffe1b1))
                }
                else -> {
                    // Covers TYPE_LIGHT_TEXT and any other unknown type value.
                    holder.setTextColor(R.id.onlineMemberItemName, ContextCompat.getColor(context, R.color.white))
                }
            }
            holder.setText(R.id.onlineMemberItemName, member.username)
            //用户标签
            holder.itemView.findViewById<LinearLayout>(R.id.onlineMemberItemLabel).removeAllViews()
            member.labelList?.forEach { item ->
                val labelView = createLabelView(item, holder.itemView.context)
                labelView?.let {
                    holder.itemView.findViewById<LinearLayout>(R.id.onlineMemberItemLabel).addView(it)
                }
            }
            //贵族信息
            val groupImageUrl = member.nobleInfo?.levelIcon
            // The icon is hidden both when nobleInfo is missing and when its levelIcon is empty.
            if (groupImageUrl.isNullOrEmpty()) {
                holder.itemView.findViewById<YppImageView>(R.id.onlineMemberItemNoble).visibility = View.GONE
            } else {
                holder.itemView.findViewById<YppImageView>(R.id.onlineMemberItemNoble).visibility = View.VISIBLE
                holder.itemView.findViewById<YppImageView>(R.id.onlineMemberItemNoble).loadUrl(groupImageUrl)
            }

            // The listener is set again on every bind and captures this member. A recycled row
            // therefore posts the uid of the member it currently shows.
            holder.itemView.setOnClickListener {
                LiveHelper.postEvent(LiveEvent.UserClickEvent(member.uid))
            }
        }

        /**
         * 创建用户标签
         */
        private fun createLabelView(label: UserLabel, context: Context): LabelView? {
            // Only type codes 2, 3, 5, 8 and 11 produce a view; any other code falls through and
            // returns null.
            when (label.type) {
                //VIP
                2 -> {
                    val labelView = VipLabelView(context)
                    labelView.bindData(30, 12, 3F, label.param)
                    return labelView
                }
                //粉丝团标签
                3 -> {
                    val labelView = FansClubLabelView(context)
                    // The second size argument comes from a dimension resource in pixels, not from
                    // a literal like the other cases.
                    labelView.bindData(0, context.resources.getDimension(R.dimen.qb_px_14).toInt(), 3F, label.param)
                    return labelView
                }
                //管理员标签
                5 -> {
                    val labelView = AdminLabelView(context)
                    // The admin label ignores label.param and always binds the same built-in
                    // drawable.
                    labelView.bindData(12, 12, 3F, ResourceUtil.getDrawable(R.drawable.base_live_tag_administer))
                    return labelView
                }
                //勋章
                8 -> {
                    val labelView = MedalLabelView(context)
                    labelView.bindData(16, 16, 3F, label.param)
                    return labelView
                }
                //贵族标签
                11 -> {
                    val labelView = NobleView(context)
                    // The first argument works out to 38.
                    labelView.bindData(20 + 18, 16, 3F, label.param)
                    return labelView
                }
                else -> {
                }
            }
            return null
        }
    }
}
