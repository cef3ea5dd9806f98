/*
 * Binds each QualityChoice to a row of stm_item_speed_choice, colouring the chosen entry
 * differently and showing the text as "label(remark)".
 */
package com.ixrovio.streaming.room.previewcontainer.room

import android.graphics.Color
import android.widget.TextView

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.streaming.R
import com.ixrovio.streaming.data.bean.QualityChoice
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder

/**
 * 码率选择
 */
internal class SpeedChoiceAdapter(
    data: MutableList<QualityChoice>
) : BaseQuickAdapter<QualityChoice, BaseViewHolder>(R.layout.stm_item_speed_choice, data) {

    override fun convert(holder: BaseViewHolder, item: QualityChoice) {
        AppMethodBeat.i(42898);
        // A chosen item uses lux_c40, or 0 when the context is null; every other item uses a fixed
        // dark grey.
        if (item.isChoice) {
            holder.itemView.findViewById<TextView>(R.id.item)
                .setTextColor(context?.resources?.getColor(R.color.lux_c40) ?: 0)
        } else {
            holder.itemView.findViewById<TextView>(R.id.item)
                .setTextColor(Color.parseColor("#262626"))
        }
        holder.itemView.findViewById<TextView>(R.id.item)
            .text = StringBuilder().append(item.label).append("(").append(item.remark).append(")")
        AppMethodBeat.o(42898);
    }
}
