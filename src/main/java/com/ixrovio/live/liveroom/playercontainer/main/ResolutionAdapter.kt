/*
 * Binds each pull stream option to a single-select row. The row shows the option's definition and
 * is checked according to isSelected, which is read after the base adapter's convert has run.
 */
package com.ixrovio.live.liveroom.playercontainer.main

import android.widget.CheckedTextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.data.bean.PullStreamProtocol
import com.elralix.ui.recycleview.BaseSingleSelectQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder

internal class ResolutionAdapter(data: List<PullStreamProtocol>?) : BaseSingleSelectQuickAdapter<PullStreamProtocol, BaseViewHolder>(R.layout.live_item_resolution, data) {

    override fun convert(helper: BaseViewHolder, item: PullStreamProtocol) {
        AppMethodBeat.i(50213)
        super.convert(helper, item)
        val textView = helper.itemView.findViewById<CheckedTextView>(R.id.txv_content)
        textView.text = item.definition
        helper.itemView.findViewById<CheckedTextView>(R.id.txv_content).isChecked = isSelected
        AppMethodBeat.o(50213)
    }
}
