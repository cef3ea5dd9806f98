/*
 * Binds each PriceInfo of the dialog's add-on list into one row, setting its name text and a
 * "+icon price" span. convert only delegates to convertPriceItem. A null item leaves the row's
 * views untouched.
 */
package com.ixrovio.live.liveroom.giftcontainer.custommade.dialog.adapter

import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.giftcontainer.custommade.dialog.bean.PriceInfo
import com.mivomex.common.util.ResourceUtil
import com.mivomex.common.util.SpanUtils
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder

class PriceDetailAdapter(list: ArrayList<PriceInfo>) :
    BaseQuickAdapter<PriceInfo, BaseViewHolder>(R.layout.live_customization_price_item, list) {
    override fun convert(holder: BaseViewHolder, item: PriceInfo?) {
        AppMethodBeat.i(46340)
        convertPriceItem(holder, item)
        AppMethodBeat.o(46340)
    }


    protected fun convertPriceItem(holder: BaseViewHolder, item: PriceInfo?) {
        AppMethodBeat.i(46339)
        if (item != null) {
            holder.getView<TextView>(R.id.tvCustomizationName).text = item.name
            // The icon uses the same 12 px dimension as the dialog's price icons.
            val px12 = ResourceUtil.getDimensionPixelSize(R.dimen.qb_px_12)
            val priceSpan = SpanUtils()

            // An item priced 30 renders as "+", the icon, then "30" with no space. This differs
            // from the dialog's totals, which put a space after the icon.
            priceSpan.append("+")
                .appendImage(R.drawable.live_basics_customization_price_icon, 2)
                .setImageWidth(px12)
                .setImageHeight(px12)
                .append("${item.price}")

            holder.getView<TextView>(R.id.tvCustomizationPrice).text =
                priceSpan.create()
        }
        AppMethodBeat.o(46339)
    }
}
