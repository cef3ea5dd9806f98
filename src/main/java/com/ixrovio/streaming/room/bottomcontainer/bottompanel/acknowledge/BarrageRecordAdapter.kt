/*
 * Binds each BarrageRecord into a stm_item_barrage_record row, putting its content into
 * tvBarrageDesc and its time into tvBarrageTime.
 */
package com.ixrovio.streaming.room.bottomcontainer.bottompanel.acknowledge

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.streaming.R
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder

/**
 * 类描述：弹幕记录 Adapter
 *
 */
class BarrageRecordAdapter :
        BaseQuickAdapter<BarrageRecord, BaseViewHolder>(R.layout.stm_item_barrage_record) {

    override fun convert(holder: BaseViewHolder, item: BarrageRecord?) {
        AppMethodBeat.i(38785)
        // A null item leaves the holder's views unchanged.
        item?.run {
            holder.setText(R.id.tvBarrageDesc, barrageContent)
            holder.setText(R.id.tvBarrageTime, barrageTime)
        }
        AppMethodBeat.o(38785)
    }

}
