/*
 * Binds PullStreamProtocol entries to rows of the live_item_hd layout through a single-select base
 * adapter. Each row's text view shows the protocol's definition, and its checked state is set from
 * the adapter's isSelected once the base convert has run.
 */
package com.ixrovio.live.liveroom.bottomcontainer.bottompanel

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.data.bean.PullStreamProtocol
import com.elralix.ui.recycleview.BaseSingleSelectQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import kotlinx.android.synthetic.main.live_item_hd.view.txv_content

class HDAdapter(data: List<PullStreamProtocol>?) : BaseSingleSelectQuickAdapter<PullStreamProtocol, BaseViewHolder>(R.layout.live_item_hd, data) {

    override fun convert(helper: BaseViewHolder, item: PullStreamProtocol) {
        AppMethodBeat.i(32203);
        super.convert(helper, item)
        helper.itemView.txv_content.text = item.definition
        helper.itemView.txv_content.isChecked = isSelected
        AppMethodBeat.o(32203);
    }
}
