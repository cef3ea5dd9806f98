/*
 * Binds MsgUnionModel items in a multi-type list by registering two view holder factories by item
 * type: 0 creates NoticeAnchorViewHolder and 1 creates NoticeCardViewHolder.
 */
package com.ixrovio.im.notification

import com.ixrovio.im.data.bean.MsgUnionModel
import com.ixrovio.im.session.viewholder.NoticeAnchorViewHolder
import com.ixrovio.im.session.viewholder.NoticeCardViewHolder
import com.elralix.ui.recycleview.BaseMultiItemQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder

class AnchorListAdapter(data: MutableList<MsgUnionModel>) : BaseMultiItemQuickAdapter<MsgUnionModel, BaseViewHolder>(data) {
    init {
        addItemType(0, NoticeAnchorViewHolder.create())
        addItemType(1, NoticeCardViewHolder.create())
    }

}
