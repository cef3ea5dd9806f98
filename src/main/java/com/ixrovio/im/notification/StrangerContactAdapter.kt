/*
 * Binds each recent-contact row of the stranger list: avatar thumbnail, nickname, last message,
 * formatted time, a pin marker and a divider, then a right-side tip area. The contact's
 * freeDisturb flag decides whether that area shows a muted icon with an unread dot or a numeric
 * unread badge.
 */
package com.ixrovio.im.notification

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixrovio.im.R
import com.ixrovio.im.msg.RecentContactsWrapper
import com.ixrovio.lego.iconfont.IconFontUtils
import com.mivomex.common.util.CommonUtils
import com.mivomex.common.util.DateUtil
import com.mivomex.common.util.PhotoUtils
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import com.velvatra.lux.widget.LuxAvatarView

class StrangerContactAdapter(data: List<RecentContactsWrapper>?) :
        BaseQuickAdapter<RecentContactsWrapper, BaseViewHolder>(R.layout.im_item_recent_contacts, data) {

    override fun convert(helper: BaseViewHolder, item: RecentContactsWrapper) {
        val ivAvatar = helper.itemView.findViewById<LuxAvatarView>(R.id.ivAvatar)
        // The avatar is loaded from the thumbnail form of the URL, not from item.avatar directly.
        val url = PhotoUtils.getThumbnailUrl(item.avatar)
        ivAvatar.setAvatar(url)
        helper.setText(R.id.tvNickname, item.nickname)
        helper.setText(R.id.tvMessage, item.content)
        helper.setText(R.id.tvTime, DateUtil.formatTimeOrDayLabel(item.time))
        helper.setVisible(R.id.ivMsgTop, item.top)
        helper.setVisible(R.id.tvDividerLine, item.hidden)
        bindRightTip(item, helper, item.freeDisturb)
    }

    private fun bindRightTip(contact: RecentContactsWrapper, holder: BaseViewHolder, showRightTip: Boolean) {
        val rightTipLayout = holder.itemView.findViewById<ConstraintLayout>(R.id.clRightTip)
        val unreadNumberView = holder.itemView.findViewById<TextView>(R.id.unreadNumberTip)
        val unreadOvalView = holder.itemView.findViewById<ImageView>(R.id.ivUnreadOval)
        val closeNotificationView = holder.itemView.findViewById<TextView>(R.id.tvCloseNotification)
        // The icon font is applied on every bind, including rows where the muted icon stays
        // hidden.
        IconFontUtils.applyIconFont(closeNotificationView)
        // Muted: the container and mute icon are always shown, and the unread count only toggles a
        // dot, never the number.
        if (showRightTip) {
            rightTipLayout.setVisibility(View.VISIBLE)
            closeNotificationView.setVisibility(View.VISIBLE)
            unreadNumberView.setVisibility(View.GONE)
            unreadOvalView.setVisibility(if (contact.unreadCount > 0) View.VISIBLE else View.GONE)
        } else {
            //未读数
            closeNotificationView.setVisibility(View.GONE)
            unreadOvalView.setVisibility(View.GONE)
            // Unmuted: with unreadCount 3 the number and its container show; with 0 the whole
            // container is gone.
            unreadNumberView.setText(CommonUtils.formatCount(contact.unreadCount))
            unreadNumberView.setVisibility(if (contact.unreadCount > 0) View.VISIBLE else View.GONE)
            rightTipLayout.setVisibility(if (contact.unreadCount > 0) View.VISIBLE else View.GONE)
        }
    }
}
