/*
 * A multi-item adapter: each AVLinkHistory's item type picks its row, with 0 drawn by
 * AVLinkHistoryTimeDelegate and 1 by AVLinkHistoryContentDelegate.
 */
package com.ixrovio.streaming.room.gamecontainer.avlink.more.adapter

import com.ixrovio.streaming.data.bean.AVLinkHistory
import com.elralix.ui.recycleview.BaseMultiItemQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder

class AVLinkHistoryListAdapter(data: ArrayList<AVLinkHistory>) :
    BaseMultiItemQuickAdapter<AVLinkHistory, BaseViewHolder>(data) {

    init {
        addItemType(0, AVLinkHistoryTimeDelegate())
        addItemType(1, AVLinkHistoryContentDelegate())
    }
}
