/*
 * Shows recent conversations as rows. Each row has an avatar with an optional gold mark and
 * decoration frame, a nickname, a message preview, a time, a pinned mark and a right-hand unread
 * area. bindContact fills in the row and hands the unread area to updateBadges. updateBadges
 * switches between a number badge and a plain dot depending on the do-not-disturb flag.
 * removeContact drops a row by matching contactId against the adapter's data.
 */
package com.ixrovio.im.recent

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixrovio.im.R
import com.ixrovio.im.msg.RecentContactsWrapper
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.lux.widget.avatar.XxqAvatarDecorationView
import com.ixrovio.userinfo.provider.UserManager
import com.mivomex.common.util.CommonUtils
import com.mivomex.common.util.DateUtil
import com.mivomex.common.util.PhotoUtils
import com.elralix.ui.widget.yppmageview.YppImageView
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import com.velvatra.lux.widget.LuxAvatarView

/**
 * - 最近会话列表适配器
 */
class RecentContactAdapter(data: MutableList<RecentContactsWrapper>) :
    BaseQuickAdapter<RecentContactsWrapper, BaseViewHolder>(R.layout.im_item_recent_contacts, data) {

    override fun convert(holder: BaseViewHolder, item: RecentContactsWrapper?) {
        // Items must be non-null, since a null entry throws here.
        bindContact(holder, item!!)
    }

    /**
     * - 绑定数据
     */
    protected fun bindContact(holder: BaseViewHolder, item: RecentContactsWrapper) {
        holder.itemView.findViewById<LuxAvatarView>(R.id.ivAvatar).let {
            it.loadAvatar(PhotoUtils.getThumbnailUrl(item.avatar))
            holder.itemView.findViewById<YppImageView>(R.id.ivGold).apply {
                // The mark is reset to gone first so a recycled row does not keep it. It shows
                // when fromGold is set and UserManager.isUid(toUid) is true, or when toGold is set
                // and that check is false.
                visibility = View.GONE
                if (item.fromGold && UserManager.isUid(item.toUid)) {
                    visibility = View.VISIBLE
                } else if (item.toGold && !UserManager.isUid(item.toUid)) {
                    visibility = View.VISIBLE
                }
            }
            // The frame is aligned to the avatar view before its image loads. Without a frame URL,
            // the decoration view is hidden.
            if (!TextUtils.isEmpty(item.avatarFrame)) {
                holder.itemView.findViewById<XxqAvatarDecorationView>(R.id.viewDecoration).apply {
                    alignTo(it)
                    visibility = View.VISIBLE
                    loadUrl(item.avatarFrame)
                }
            } else {
                holder.itemView.findViewById<XxqAvatarDecorationView>(R.id.viewDecoration).apply {
                    visibility = View.GONE
                }
            }
        }

        holder.setText(R.id.tvNickname, item.nickname)
        // Only special contacts with unread messages get a count prefix. For example, 3 unread
        // messages with content "hi" gives "[3条] hi".
        holder.setText(
            R.id.tvMessage,
            if (item.specialContact && item.unreadCount > 0) "[${item.unreadCount}条] " + item.content else item.content
        )
        holder.setText(R.id.tvTime, DateUtil.formatTimeOrDayLabel(item.time))
        holder.setVisible(R.id.ivMsgTop, item.top)
        holder.setVisible(R.id.tvDividerLine, item.hidden)
        updateBadges(item, holder, item.freeDisturb)
    }

    /**
     * - 红点数字
     */
    private fun updateBadges(
        item: RecentContactsWrapper,
        helper: BaseViewHolder,
        isFreeDisturb: Boolean
    ) {
        helper.itemView.findViewById<ConstraintLayout>(R.id.clRightTip).let { rightTipLayout ->
            helper.itemView.findViewById<TextView>(R.id.unreadNumberTip).let { unreadTv ->
                helper.itemView.findViewById<ImageView>(R.id.ivUnreadOval).let { unreadImageView ->
                    helper.itemView.findViewById<TextView>(R.id.tvCloseNotification).let { freeTv ->
                        IconFontUtils.applyIconFont(freeTv)
                        // In do-not-disturb mode, the area stays visible and shows only a dot when
                        // there are unread messages, never the number. The mute icon is hidden for
                        // special contacts.
                        if (isFreeDisturb) {
                            rightTipLayout.visibility = View.VISIBLE
                            freeTv.visibility =
                                if (item.specialContact) View.GONE else View.VISIBLE
                            unreadTv.visibility = View.GONE
                            unreadImageView.visibility =
                                if (item.unreadCount > 0) View.VISIBLE else View.GONE
                        } else {
                            // In normal mode, the formatted count is shown. When unreadCount is
                            // zero or less, both the count and the whole area are hidden.
                            freeTv.visibility = View.GONE
                            unreadImageView.visibility = View.GONE
                            unreadTv.text = CommonUtils.formatCount(
                                item.unreadCount
                            )
                            unreadTv.visibility =
                                if (item.unreadCount > 0) View.VISIBLE else View.GONE
                            rightTipLayout.visibility =
                                if (item.unreadCount > 0) View.VISIBLE else View.GONE
                        }
                    }
                }
            }
        }
    }

    fun removeContact(wrapper: RecentContactsWrapper?) {
        // Only the first match is removed. A null wrapper matches the first item whose contactId
        // is null. When nothing matches, the data is left untouched.
        val index = data.indexOfFirst {
            it.contactId == wrapper?.contactId
        }
        if (index == -1) {
            return
        }
        remove(index)
    }
}
