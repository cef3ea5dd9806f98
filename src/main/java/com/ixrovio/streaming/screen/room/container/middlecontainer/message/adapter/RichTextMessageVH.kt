/*
 * Renders rich-text room messages into a RichTextView. A headline message shows its anchor-facing
 * text when the current user's uid is the room's anchor, and its user-facing text otherwise; no
 * click listener is set for it. Any other message shows its content text. Tapping it opens the web
 * page route, but only when it is a CRoomActivityMessage with a non-empty click URL.
 */
package com.ixrovio.streaming.screen.room.container.middlecontainer.message.adapter

import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.orEmptyString
import com.ixrovio.baselive.im.msg.CRoomActivityMessage
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.GrabHeadLinesTopMessage
import com.ixrovio.baselive.user.LiveUserManager
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.streaming.R
import com.elralix.ui.recycleview.BaseViewHolder
import com.elralix.ui.recycleview.delegate.ItemViewDelegate
import com.elralix.ui.recycleview.entity.MultiItemEntity
import com.velvatra.richtext.RichTextView
import com.velvatra.tracker.autopoint.AutoTrackerHelper

/**
 * 房间消息 - 富文本（活动消息）
 */
class RichTextMessageVH constructor(var listener: CRoomMessage.OnMessageClickedListener) : ItemViewDelegate<MultiItemEntity> {

    override fun convert(holder: BaseViewHolder, entity: MultiItemEntity, position: Int) {
        AppMethodBeat.i(44681)
        // The cast throws if the entity is not a CRoomMessage; the adapter registers this delegate
        // for type 3.
        renderMessage(holder, entity as CRoomMessage, position)
        AppMethodBeat.o(44681)
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_item_room_rich_msg
    }

    fun renderMessage(holder: BaseViewHolder, message: CRoomMessage, position: Int) {
        AppMethodBeat.i(44680)
        if(message is GrabHeadLinesTopMessage) {
            //头条消息区分主播与用户
            val text = if (LiveRepository.getInstance().isAnchor(LiveUserManager.getInstance().getUid())){
                message.messageForAnchor
            } else {
                message.message
            }
            holder.itemView.findViewById<RichTextView>(R.id.tvMsgRichContent).text = text.orEmptyString()
        } else {
            holder.itemView.findViewById<RichTextView>(R.id.tvMsgRichContent).text = message.contentText
            // The listener is set again on every bind, so it captures the message currently bound
            // to this view.
            holder.itemView.findViewById<RichTextView>(R.id.tvMsgRichContent).setOnClickListener { view ->
                val url = (message as? CRoomActivityMessage)?.clickUrl
                // TextUtils.isEmpty treats null as empty, so non-activity messages and activity
                // messages without a URL navigate nowhere.
                if (!TextUtils.isEmpty(url)) {
                    ARouter.getInstance().build("/webpage/entry").withString("url", url).navigation()
                }
                // The click is tracked whether or not navigation happened.
                AutoTrackerHelper.trackViewOnClick(view)
            }
        }
        AppMethodBeat.o(44680)
    }
}
