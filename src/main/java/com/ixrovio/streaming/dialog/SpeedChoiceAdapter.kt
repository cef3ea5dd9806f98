/*
 * A list adapter that renders each ScreenQuality as one line of text in the form label(remark).
 * The text is blue when the item's isChoice flag is set and dark grey otherwise. To change which
 * row looks chosen, update isChoice in the data and rebind the rows.
 */
package com.ixrovio.streaming.dialog

import android.graphics.Color
import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.streaming.R
import com.ixrovio.streaming.data.bean.ScreenQuality
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder

class SpeedChoiceAdapter(data: MutableList<ScreenQuality>) :
    BaseQuickAdapter<ScreenQuality, BaseViewHolder>(R.layout.screen_item_speed_choice, data) {

    init {
        AppMethodBeat.i(23199)
        AppMethodBeat.o(23199)
    }

    override fun convert(holder: BaseViewHolder, item: ScreenQuality) {
        AppMethodBeat.i(23196)
        if (item.isChoice)
            holder.itemView.findViewById<TextView>(R.id.item).setTextColor(Color.parseColor("#4A90E2"))
        else
            holder.itemView.findViewById<TextView>(R.id.item).setTextColor(Color.parseColor("#262626"))
        // For label "HD" and remark "720p", the row reads HD(720p).
        holder.itemView.findViewById<TextView>(R.id.item).text = item.label + "(" + item.remark + ")"
        AppMethodBeat.o(23196)
    }
}
