/*
 * Binds one sculpt option per list row: the icon URL, name and price go to their views, and
 * ivBackground switches between the selected and unselected drawables according to the item's
 * select flag. The binding matches AvatarAdapter's, with different view ids and a different item
 * layout.
 */
package com.ixrovio.live.liveroom.giftcontainer.custommade.adapter

import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.giftcontainer.custommade.bean.CustomizationTabInfo
import com.elralix.ui.widget.yppmageview.YppImageView
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder

class SculptAdapter : BaseQuickAdapter<CustomizationTabInfo, BaseViewHolder>(R.layout.live_customization_gift_sculpt_item) {

    override fun convert(holder: BaseViewHolder, item: CustomizationTabInfo?) {
        AppMethodBeat.i(46140)
        // A null item binds nothing, so the row keeps its earlier content.
        item?.apply {
            (holder.getView(R.id.ivSculpt) as YppImageView).run {
                loadUrl(item.icon)
            }
            (holder.getView(R.id.tvSculpt) as TextView).run {
                text = item.name
            }
            (holder.getView(R.id.tvSculptPrice) as TextView).run {
                text = item.price.toString()
            }
            val sculptBgIv = (holder.getView(R.id.ivBackground) as YppImageView)
            // The flag is read only during a bind, so a change to it shows only when the row is
            // bound again.
            if (item.select) {
                sculptBgIv.run { setImageResource(R.drawable.live_customization_gift_sculpt_select_bg) }
            } else {
                sculptBgIv.run { setImageResource(R.drawable.live_customization_gift_sculpt_un_select_bg) }
            }
        }
        AppMethodBeat.o(46140)
    }
}
