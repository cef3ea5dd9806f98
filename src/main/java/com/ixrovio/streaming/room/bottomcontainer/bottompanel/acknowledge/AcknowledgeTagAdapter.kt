/*
 * Binds tag placeholder items into rows whose root view is expected to be a TextView. Each row
 * shows the placeholder's name and gets a stroke from dimension and colour resources.
 */
package com.ixrovio.streaming.room.bottomcontainer.bottompanel.acknowledge

import android.widget.TextView

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.easyStroke
import com.ixrovio.streaming.R
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder

class AcknowledgeTagAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.stm_acknowledge_tag_item) {
    override fun convert(holder: BaseViewHolder, item: Any?) {
        AppMethodBeat.i(38556);
        // A non-null item of another type would throw ClassCastException.
        val placeholder = item as TagPlaceholder?
        convertPlaceholder(holder, placeholder)
        AppMethodBeat.o(38556);
    }

    protected open fun convertPlaceholder(holder: BaseViewHolder, placeholder: TagPlaceholder?) {
        AppMethodBeat.i(38555);
        if (placeholder==null){
            AppMethodBeat.o(38555);
            return
        }
        val itemView = holder.itemView
        (itemView as? TextView)?.apply {
            text = placeholder.name
            easyStroke(R.dimen.qb_px_14, R.dimen.qb_px_1, R.color.lux_c40)
        }
        AppMethodBeat.o(38555);
    }
}
