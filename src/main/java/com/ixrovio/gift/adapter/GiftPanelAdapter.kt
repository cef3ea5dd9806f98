/*
 * Binds gift cells in a list, giving each item a quarter of the screen width and collapsing any
 * item whose data is null.
 */
package com.ixrovio.gift.adapter

import android.view.View

import com.ixrovio.gift.R
import com.ixrovio.gift.data.model.GiftCellData
import com.ixrovio.gift.weight.GiftCellView
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import com.velvatra.util.base.ScreenUtil

class GiftPanelAdapter(private val darkStyle: Boolean, data: List<GiftCellData>) :
    BaseQuickAdapter<GiftCellData, BaseViewHolder>(R.layout.gift_item_panel, data) {

    /**
     * 绑定CellData
     */
    override fun convert(holder: BaseViewHolder, data: GiftCellData?) {
        // Set before the null check, so hidden cells are sized too. On a 1080 px wide screen, each
        // cell is 270 px.
        holder.itemView.layoutParams.width = ScreenUtil.getScreenWidth()/4
        if (data == null) {
            holder.itemView.visibility = View.GONE
            return
        }
        // Restored because a recycled holder may have been hidden by an earlier null item.
        holder.itemView.visibility = View.VISIBLE
        val cellView = holder.getView<GiftCellView>(R.id.cellGift)
        cellView.bind(data, darkStyle)
    }

}
