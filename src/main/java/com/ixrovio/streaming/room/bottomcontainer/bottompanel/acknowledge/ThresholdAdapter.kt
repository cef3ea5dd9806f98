/*
 * Renders a list of strings as rows whose root view is a TextView. The row whose adapter position
 * equals selectedPosition is drawn bold at 18sp in lux_c2, and every other row is drawn normal at
 * 16sp in lux_c7.
 */
package com.ixrovio.streaming.room.bottomcontainer.bottompanel.acknowledge

import android.graphics.Typeface
import android.widget.TextView

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.streaming.R
import com.mivomex.common.util.ResourceUtil
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder

class ThresholdAdapter constructor(data: MutableList<String>, selectPosition: Int) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.stm_item_acknowledge_threshold, data) {
    /**
     * The constructor sets the starting value directly, without going through the setter, so
     * building the adapter triggers no refresh.
     */
    var selectedPosition = selectPosition
        set(value) {
            AppMethodBeat.i(39262)
            field = value
            // Every row's style depends on this index, so the whole list is rebound. An index of
            // -1 or one past the end highlights no row.
            notifyDataSetChanged()
            AppMethodBeat.o(39262)
        }

    init {
        AppMethodBeat.i(39264)
        AppMethodBeat.o(39264)
    }

    override fun convert(holder: BaseViewHolder, item: String?) {
        AppMethodBeat.i(39258)
        if (item == null) {
            AppMethodBeat.o(39258)
            return
        }
        // A row whose root is not a TextView is skipped by the safe cast, and the trace exit still
        // runs.
        val view = holder.itemView as? TextView
        view?.run {
            val isSelected = selectedPosition == holder.adapterPosition
            view.setTextColor(ResourceUtil.getColor((if (isSelected) R.color.lux_c2 else R.color.lux_c7)))
            view.typeface = Typeface.defaultFromStyle((if (isSelected) Typeface.BOLD else Typeface.NORMAL))
            view.textSize = (if (isSelected) 18F else 16F)
            view.text = item
        }
        AppMethodBeat.o(39258)
    }

}
