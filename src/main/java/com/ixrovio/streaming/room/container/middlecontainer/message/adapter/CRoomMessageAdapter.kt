/*
 * Sets up the room message list adapter with two row delegates, item type 1 and type 3, both
 * sharing one message click listener.
 */
package com.ixrovio.streaming.room.container.middlecontainer.message.adapter

import com.ixrovio.baselive.im.msg.CRoomMessage
import com.elralix.ui.recycleview.BaseMultiItemQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder

/**
 * 房间消息列表Adapter
 */
class CRoomMessageAdapter(listener: CRoomMessage.OnMessageClickedListener) :
    BaseMultiItemQuickAdapter<CRoomMessage, BaseViewHolder>(null) {
    init {
        addItemType(1, SimpleMessageVH(listener))
        addItemType(3, RichTextMessageVH(listener))
    }
}
