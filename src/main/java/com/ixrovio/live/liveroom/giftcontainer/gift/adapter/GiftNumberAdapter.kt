/*
 * Shows each GiftNumber as a row with its number, description and tag image, and styles the row by
 * its isSelect flag. The flag is read on each bind, so a change shows only after the row is
 * rebound.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift.adapter

import android.widget.TextView
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.GiftNumber
import com.mivomex.common.util.ResourceUtil
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import com.elralix.ui.widget.yppmageview.YppImageView

class GiftNumberAdapter(data: List<GiftNumber>?) : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.live_item_gift_num,data) {
    /**
     * Every item must be a non-null GiftNumber and the holder non-null; otherwise the cast or !!
     * throws.
     */
    override fun convert(holder: BaseViewHolder?, item: Any?) = bindNumber(holder!!, item as GiftNumber)

    protected fun bindNumber(helper: BaseViewHolder, item: GiftNumber) {
        val view = helper.itemView
        view.findViewById<TextView>(R.id.tvNum).text = item.number.toString()
        view.findViewById<TextView>(R.id.tvName).text = item.depict
        view.findViewById<YppImageView>(R.id.tvImg).loadUrl(item.tagImg);

        // Both branches set the text color and selected state, because a recycled row would
        // otherwise keep the styling of the item it showed before.
        if (item.isSelect) {
            view.findViewById<TextView>(R.id.tvName).setTextColor(ResourceUtil.getColor(R.color.xxqui_FF7B13))
            view.isSelected = true
        } else {
            view.findViewById<TextView>(R.id.tvName).setTextColor(ResourceUtil.getColor(R.color.xxqui_9F9F9F))
            view.isSelected = false
        }
    }
}
