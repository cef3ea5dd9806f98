/*
 * Binds one avatar option per list row: the icon URL, name and price go to their views, and the
 * ivSculpt image switches between the selected and unselected background drawables according to
 * the item's select flag. These are the same background drawables that SculptAdapter uses for its
 * rows.
 */
package com.ixrovio.live.liveroom.giftcontainer.custommade.adapter

import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.giftcontainer.custommade.bean.CustomizationTabInfo
import com.elralix.ui.widget.yppmageview.YppImageView
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder

class AvatarAdapter : BaseQuickAdapter<CustomizationTabInfo, BaseViewHolder>(R.layout.live_customization_gift_avatar_item) {

    override fun convert(holder: BaseViewHolder, item: CustomizationTabInfo?) {
        AppMethodBeat.i(46121)
        // A null item binds nothing, so the row's views keep whatever they showed before.
        item?.apply {
            (holder.getView(R.id.ivAvatar) as YppImageView).run {
                loadUrl(item.icon)
            }
            (holder.getView(R.id.tvName) as TextView).run {
                text = item.name
            }
            (holder.getView(R.id.tvAvatarPrice) as TextView).run {
                // The price is shown through plain toString, with no formatting.
                text = item.price.toString()
            }
           val sculptBgIv = (holder.getView(R.id.ivSculpt) as YppImageView)
           if (item.select) {
               sculptBgIv.run { setImageResource(R.drawable.live_customization_gift_sculpt_select_bg) }
           } else {
               sculptBgIv.run { setImageResource(R.drawable.live_customization_gift_sculpt_un_select_bg) }
           }
        }
        AppMethodBeat.o(46121)
    }
}
