/*
 * Binds pages of gifts into GiftPageView rows, where each item is one page's gift list. Each bind
 * pushes maxLines, the click listener and the current cell width into the page before showing its
 * gifts.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift.adapter

import com.ixrovio.live.R
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.GiftDetailInfo
import com.ixrovio.live.liveroom.giftcontainer.gift.view.GiftCellClickListener
import com.ixrovio.live.liveroom.giftcontainer.gift.view.GiftPageView
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder

class GiftPanelAdapter(cellWidth: Int, val maxLines: Int, val listener: GiftCellClickListener) : BaseQuickAdapter<List<GiftDetailInfo>, BaseViewHolder>(R.layout.live_gift_page_item_layout) {
    /**
     * This is kept as a mutable field so that setCellWidth can change it later; it is read again
     * on every bind.
     */
    internal var cellWidth: Int = 0
   init {
       this.cellWidth = cellWidth
   }

    override fun convert(holder: BaseViewHolder, item: List<GiftDetailInfo>?) {
        // Each item is one page, a list of gifts.
        bindPage(holder, item ?: return)
    }

    fun setCellWidth(cellWidth: Int) {
        this.cellWidth = cellWidth
        // Rebinds every page so they all lay out with the new width.
        notifyDataSetChanged()
    }
    protected fun bindPage(helper: BaseViewHolder, data: List<GiftDetailInfo>) {
        val pageView = helper.itemView
        // A row whose view is not a GiftPageView is left unbound.
        if (pageView is GiftPageView) {
            pageView.setMaxLines(maxLines)
            pageView.setGiftCellClickListener(listener)
            pageView.showGifts(cellWidth, data)
        }
    }
}
