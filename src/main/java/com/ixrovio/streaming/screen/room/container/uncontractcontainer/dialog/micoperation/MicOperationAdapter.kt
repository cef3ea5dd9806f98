/*
 * List adapter that renders each MicOperationInfo row as an icon-font glyph taken from fontRes,
 * plus the operationName text. Its items are built once, at construction, by buildOperationList
 * from the given seat.
 */
package com.ixrovio.streaming.screen.room.container.uncontractcontainer.dialog.micoperation

import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.liveroom.common.entity.SeatInfo
import com.ixrovio.streaming.R
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import com.velvatra.lux.utils.getString

class MicOperationAdapter(seatInfo: SeatInfo?) :
    BaseQuickAdapter<MicOperationInfo, BaseViewHolder>(
        R.layout.stm_cell_mic_operation,
        buildOperationList(seatInfo)
    ) {

    init {
        AppMethodBeat.i(45301)
        AppMethodBeat.o(45301)
    }

    override fun convert(holder: BaseViewHolder, item: MicOperationInfo?) {
        AppMethodBeat.i(45299)
        // The elvis branch makes the AppMethodBeat exit call also run when the item is null and
        // nothing is bound.
        item?.run {
            val iconTv = holder.getView<TextView>(R.id.tvOperation)
            iconTv.text = holder.itemView.context.getString(fontRes)
            IconFontUtils.applyIconFont(iconTv)

            holder.getView<TextView>(R.id.tvOperationName).text = operationName
            AppMethodBeat.o(45299)
        } ?: AppMethodBeat.o(45299)
    }
}
