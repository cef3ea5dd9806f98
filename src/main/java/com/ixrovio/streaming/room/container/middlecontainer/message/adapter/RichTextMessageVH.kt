/*
 * Binds rich-text room messages: it shows contentText in a RichTextView. Tapping the view opens
 * the "/webpage/entry" route with the message's clickUrl, but only for CRoomActivityMessage items
 * whose url is not empty.
 */
package com.ixrovio.streaming.room.container.middlecontainer.message.adapter

import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.ixrovio.baselive.im.msg.CRoomActivityMessage
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.streaming.R
import com.elralix.ui.recycleview.BaseViewHolder
import com.elralix.ui.recycleview.delegate.ItemViewDelegate
import com.velvatra.richtext.RichTextView

class RichTextMessageVH(var listener: CRoomMessage.OnMessageClickedListener) : ItemViewDelegate<CRoomMessage> {

    override fun getLayoutId(): Int {
        return R.layout.screen_item_room_rich_msg
    }

    override fun convert(
        holder: BaseViewHolder,
        itemData: CRoomMessage,
        position: Int
    ) {
        // Both calls look up the same view. The text and the click handler are set again on every
        // bind, so a recycled row never keeps an earlier message's data.
        holder.itemView.findViewById<RichTextView>(R.id.tvMsgRichContent)
            .setText(itemData.contentText)
        holder.itemView.findViewById<RichTextView>(R.id.tvMsgRichContent)
            .setOnClickListener {
                // Message types other than CRoomActivityMessage have a null url, so tapping them
                // does nothing.
                val clickUrl = if (itemData is CRoomActivityMessage) itemData.clickUrl else null
                if (!TextUtils.isEmpty(clickUrl)) {
                    ARouter.getInstance().build("/webpage/entry")
                        .withString("url", clickUrl)
                        .navigation()
                }
            }
    }
}
