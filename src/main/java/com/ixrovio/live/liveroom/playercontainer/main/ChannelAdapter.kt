/*
 * Binds each PullStreamInfo to a row of a single-select list built from live_item_resolution,
 * writing the stream's desc into the CheckedTextView txv_content.
 */
package com.ixrovio.live.liveroom.playercontainer.main

import android.widget.CheckedTextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.data.bean.PullStreamInfo
import com.elralix.ui.recycleview.BaseSingleSelectQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder

class ChannelAdapter(data: MutableList<PullStreamInfo>?) : BaseSingleSelectQuickAdapter<PullStreamInfo, BaseViewHolder>(
        R.layout.live_item_resolution, data) {

    override fun convert(helper: BaseViewHolder, item: PullStreamInfo) {
        AppMethodBeat.i(50184)
        super.convert(helper, item)
        val checkTextView = helper.itemView.findViewById<CheckedTextView>(R.id.txv_content)
        checkTextView.text = item?.desc
        // The checked mark mirrors isSelected() of the base single-select adapter and is set after
        // super.convert has run for the row.
        helper.itemView.findViewById<CheckedTextView>(R.id.txv_content).isChecked = isSelected()
        AppMethodBeat.o(50184)
    }
}
