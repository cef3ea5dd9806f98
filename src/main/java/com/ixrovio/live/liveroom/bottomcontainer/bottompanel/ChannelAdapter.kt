/*
 * Binds PullStreamInfo entries to rows of the live_item_hd layout through a single-select base
 * adapter. Each row's text view shows the entry's desc, and its checked state is set from the
 * adapter's isSelected after the base convert runs.
 */
package com.ixrovio.live.liveroom.bottomcontainer.bottompanel

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.data.bean.PullStreamInfo
import com.elralix.ui.recycleview.BaseSingleSelectQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import kotlinx.android.synthetic.main.live_item_hd.view.txv_content

class ChannelAdapter(data: List<PullStreamInfo>?) : BaseSingleSelectQuickAdapter<PullStreamInfo, BaseViewHolder>(R.layout.live_item_hd, data) {

    override fun convert(helper: BaseViewHolder, item: PullStreamInfo) {
        AppMethodBeat.i(32150);
        super.convert(helper, item)
        helper.itemView.txv_content.text = item.desc
        helper.itemView.txv_content.isChecked = isSelected
        AppMethodBeat.o(32150);
    }
}
