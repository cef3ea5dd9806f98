/*
 * Binds a money-safety warning row as a list delegate; the shown text is fixed and does not depend
 * on the message.
 */
package com.ixrovio.im.session.viewholder

import android.widget.TextView

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.im.R
import com.ixrovio.im.msg.IMMessageWrapper
import com.elralix.ui.recycleview.BaseViewHolder
import com.elralix.ui.recycleview.delegate.ItemViewDelegate
import com.elralix.ui.recycleview.entity.MultiItemEntity

class MsgViewHolderWarnMoney : ItemViewDelegate<MultiItemEntity> {

    override fun convert(holder: BaseViewHolder?, entity: MultiItemEntity?, position: Int) {
        AppMethodBeat.i(16773)
        // The nullable cast lets a null entity through, but a non-null entity of another type
        // throws.
        bindWarnMoney(holder,entity as IMMessageWrapper?, position)
        AppMethodBeat.o(16773)
    }

    override fun getLayoutId(): Int {
        return R.layout.im_msg_item_warn_money
    }
    fun bindWarnMoney(holder: BaseViewHolder?, wrapper: IMMessageWrapper?, position: Int) {
        AppMethodBeat.i(16772)
        // Every step is a safe call, so a null holder or missing view leaves the row unbound.
        holder?.itemView?.findViewById<TextView>(R.id.tvWarnContent)?.text ="与陌生人沟通，请注意保护个人资金安全"
        AppMethodBeat.o(16772)
    }


}
