/*
 * Binds Ambient effects to grid cells with a name and an image rounded to 8 dp, loading
 * selectedImg when isSelect is set and img otherwise. The flag lives on the items, so a change
 * only shows after the owner flips isSelect and notifies the adapter.
 */
package com.ixrovio.streaming.room.soundcontainer.mixture.panel.adapter

import android.widget.TextView

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.streaming.R
import com.ixrovio.streaming.data.bean.Ambient
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.lux.utils.LuxScreenUtil

/**
 * @desc 音效 item
 */
class EffectsChoiceAdapterNew(data: MutableList<Ambient>) :
    BaseQuickAdapter<Ambient, BaseViewHolder>(R.layout.stm_item_effects_choice_new, data) {

    override fun convert(holder: BaseViewHolder, item: Ambient) {
        AppMethodBeat.i(43934);
        holder.itemView.findViewById<TextView>(R.id.name).text = item.name
        if (item.isSelect) {
            holder.itemView.findViewById<YppImageView>(R.id.image)
                .setRadius(LuxScreenUtil.dp2px(8f)).loadModel(item.selectedImg)
        } else {
            holder.itemView.findViewById<YppImageView>(R.id.image)
                .setRadius(LuxScreenUtil.dp2px(8f)).loadModel(item.img)
        }
        AppMethodBeat.o(43934);
    }
}
