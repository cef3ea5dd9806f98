/*
 * Binds a plain rich-text chat message row and picks its layout and background from
 * LiveRepository's current room state. getLayoutId chooses an anchor-style layout for initialized
 * video rooms. convert sets the text and a click action. Headline-grab messages show text that
 * depends on whether the current user is the anchor, and they have no click action. Other messages
 * open a scheme or web page on tap when they are CRoomActivityMessage instances that carry one.
 */
package com.ixrovio.live.liveroom.common.viewholder

import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.extension.orEmptyString
import com.ixrovio.baselive.im.msg.CRoomActivityMessage
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.GrabHeadLinesTopMessage
import com.ixrovio.baselive.user.LiveUserManager
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.adapter.CRoomMessageAdapter
import com.ixrovio.live.liveroom.common.router.RouterUtils
import com.elralix.ui.recycleview.BaseViewHolder
import com.elralix.ui.recycleview.delegate.ItemViewDelegate
import com.elralix.ui.recycleview.entity.MultiItemEntity
import com.velvatra.richtext.RichTextView

/**
 * Desc:文本类消息的列表项
 *
 */
internal class RichTextMessageVH(var listener: CRoomMessageAdapter.OnItemClickedListener) : ItemViewDelegate<MultiItemEntity> {
    override fun getLayoutId(): Int {
        // Both conditions must hold; otherwise the default layout is used.
        val isVideo = LiveRepository.getInstance().liveTypeEnum == LiveType.VIDEO_LIVE
                && LiveRepository.getInstance().isInitialized()
        return if (isVideo) R.layout.live_item_msg_rich_text_anchor else R.layout.live_item_msg_rich_text
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity, position: Int) {
        // Hands off to the typed overload; items must be CRoomMessage instances.
        convert(helper, item as CRoomMessage, position)
    }

    fun convert(holder: BaseViewHolder, itemData: CRoomMessage, position: Int) {
        // The dark background is used only in portrait while live; landscape or not live both give
        // the white one.
        if (!LiveRepository.getInstance().isLandscape() && LiveRepository.getInstance().isLiving()) {
            holder.itemView.findViewById<RichTextView>(R.id.tvMsgRichContent).setBackgroundResource(R.drawable.live_bg_simple_black)
        } else {
            holder.itemView.findViewById<RichTextView>(R.id.tvMsgRichContent).setBackgroundResource(R.drawable.live_bg_simple_white)
        }
        if (itemData is GrabHeadLinesTopMessage) {
            // The current user's uid is checked against the room anchor. The anchor sees
            // messageForAnchor and everyone else sees message.
            val isAnchor = LiveRepository.getInstance().isAnchor(LiveUserManager.getInstance().uid)
            val content = if (isAnchor) itemData.messageForAnchor else itemData.message
            holder.itemView.findViewById<RichTextView>(R.id.tvMsgRichContent).text = orEmptyString(content)
            // Clearing the listener stops a reused row from keeping a click action bound for an
            // earlier message.
            holder.itemView.findViewById<RichTextView>(R.id.tvMsgRichContent).setOnClickListener(null)
        } else {
            //文本内容
            holder.itemView.findViewById<RichTextView>(R.id.tvMsgRichContent).text = itemData.contentText
            //跳转到scheme对应的页面，或者打开点击链接
            holder.itemView.findViewById<RichTextView>(R.id.tvMsgRichContent).setOnClickListener {
                // scheme takes priority over clickUrl: a non-empty scheme navigates through
                // ARouter and the handler returns. For non-activity messages both values are null,
                // so TextUtils.isEmpty is true and the tap does nothing.
                var scheme: String? = (itemData as? CRoomActivityMessage)?.scheme
                if (!TextUtils.isEmpty(scheme)) {
                    ARouter.getInstance().build(scheme).navigation()
                    return@setOnClickListener
                }
                scheme = (itemData as? CRoomActivityMessage)?.clickUrl
                //可点击的网页
                if (!TextUtils.isEmpty(scheme)) {
                    // This is reached only when scheme was empty and clickUrl is not.
                    RouterUtils.navigateOrOpenWebPage(scheme)
                }
            }
        }
    }
}
