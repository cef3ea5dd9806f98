/*
 * Binds a warning row as a standalone list delegate rather than through the base message holder:
 * the row's text is the message's pushContent and an icon is loaded from warnIcon.
 */
package com.ixrovio.im.session.viewholder

import android.text.TextUtils
import android.widget.TextView

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.im.R
import com.ixrovio.im.msg.IMMessageWrapper
import com.elralix.ui.recycleview.BaseViewHolder
import com.elralix.ui.recycleview.delegate.ItemViewDelegate
import com.elralix.ui.recycleview.entity.MultiItemEntity
import com.elralix.ui.widget.yppmageview.YppImageView

class MsgViewHolderWarn : ItemViewDelegate<MultiItemEntity> {

    override fun getLayoutId(): Int {
        return R.layout.im_msg_item_warn
    }

    override fun convert(holder: BaseViewHolder?, entity: MultiItemEntity?, position: Int) {
        AppMethodBeat.i(16771)
        // A null holder throws here, and an entity that is not an IMMessageWrapper fails the cast.
        bindWarnContent(holder!!,entity as IMMessageWrapper,position)
        AppMethodBeat.o(16771)
    }

    fun bindWarnContent(holder: BaseViewHolder, wrapper: IMMessageWrapper, position: Int) {
        AppMethodBeat.i(16770)
        val tvWarnContent= holder.itemView.findViewById<TextView>(R.id.tvWarnContent)
        tvWarnContent.text=wrapper.pushContent
        // The icon view is hidden when warnIcon is null or empty, yet loadUrl below is still
        // called with that value.
        holder.setVisible(R.id.ivWarnIcon,!TextUtils.isEmpty(wrapper.warnIcon))
        holder.itemView.findViewById<YppImageView>(R.id.ivWarnIcon).loadUrl(wrapper.warnIcon)
        AppMethodBeat.o(16770)
    }

}
