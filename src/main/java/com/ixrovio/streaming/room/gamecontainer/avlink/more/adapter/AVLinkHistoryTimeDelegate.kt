/*
 * Binds the timeline rows, item type 0, of the link history list: the bean is cast to
 * AVLinkHistory and its timeLine text is put in tvTime.
 */
package com.ixrovio.streaming.room.gamecontainer.avlink.more.adapter

import android.widget.TextView
import com.ixrovio.streaming.R
import com.ixrovio.streaming.data.bean.AVLinkHistory
import com.elralix.ui.recycleview.BaseViewHolder
import com.elralix.ui.recycleview.delegate.ItemViewDelegate
import com.elralix.ui.recycleview.entity.MultiItemEntity

class AVLinkHistoryTimeDelegate : ItemViewDelegate<MultiItemEntity> {

    override fun getLayoutId(): Int {
        return R.layout.stm_dialog_link_history_time_item
    }

    override fun convert(holder: BaseViewHolder?, bean: MultiItemEntity?, p: Int) {
        // A null bean becomes a null item, and the safe calls in bindTimeLine then leave tvTime
        // unchanged; a bean of another type throws ClassCastException.
        bindTimeLine(holder, bean as AVLinkHistory?, p)
    }

    /**
     * 设置连麦时间线(0) item数据
     *
     */
    fun bindTimeLine(helper: BaseViewHolder?, item: AVLinkHistory?, position: Int) {
        helper?.itemView?.findViewById<TextView>(R.id.tvTime)?.text = item?.timeLine
    }
}
