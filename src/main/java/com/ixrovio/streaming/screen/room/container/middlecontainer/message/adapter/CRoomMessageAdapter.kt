/*
 * Backs the room message list as a multi-item adapter. Item type 1 goes to SimpleMessageVH and
 * type 3 to RichTextMessageVH, and both get the same click listener. When a holder is recycled,
 * its item view is cleared through MemLeakUtil.
 */
package com.ixrovio.streaming.screen.room.container.middlecontainer.message.adapter

import androidx.recyclerview.widget.RecyclerView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.mivomex.common.util.fix.MemLeakUtil
import com.elralix.ui.recycleview.BaseMultiItemQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder

/**
 * 房间消息列表Adapter
 *
 */
class CRoomMessageAdapter constructor(listener: CRoomMessage.OnMessageClickedListener) : BaseMultiItemQuickAdapter<CRoomMessage, BaseViewHolder>(null) {

    init {
        AppMethodBeat.i(44678)
        addItemType(1, SimpleMessageVH(listener)) // 用户消息
        addItemType(3, RichTextMessageVH(listener)) // 富文本消息
        AppMethodBeat.o(44678)
    }

    override fun onViewRecycled(holder: BaseViewHolder) {
        AppMethodBeat.i(44677)
        // The recycling work lives in bindMessageHolder, which calls the base onViewRecycled
        // itself.
        bindMessageHolder(holder)
        AppMethodBeat.o(44677)
    }

    fun bindMessageHolder(holder: BaseViewHolder){
        AppMethodBeat.i(44676)
        super.onViewRecycled(holder)
        // The item view is cleared only after the base recycling has run.
        MemLeakUtil.clearView(holder.itemView)
        AppMethodBeat.o(44676)
    }
}
