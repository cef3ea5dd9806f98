/*
 * Renders a couple-pattern chat message inside the base message layout. convert forwards to
 * bindView, which lets the base class bind first. It then fills the inflated im_item_cp_message
 * content with the pattern's name, image, title and optional subtitle, and registers the message
 * container for clicks.
 */
package com.ixrovio.im.session.viewholder

import android.text.TextUtils
import android.widget.TextView

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.im.R
import com.ixrovio.im.data.bean.CouplePatterInfo
import com.ixrovio.im.msg.IMMessageWrapper
import com.ixrovio.im.session.MessageAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import com.elralix.ui.recycleview.entity.MultiItemEntity
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.lux.utils.LuxScreenUtil

class MsgViewHolderCouple(msgAdapter: MessageAdapter) : BaseMsgViewHolder(msgAdapter){

    init {
        AppMethodBeat.i(16763)
        AppMethodBeat.o(16763)
    }

    override fun convert(holder: BaseViewHolder, entity: IMMessageWrapper, position: Int) {
        AppMethodBeat.i(16762)
        bindView(holder, entity, position)
        AppMethodBeat.o(16762)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.im_item_cp_message
    }

    override fun bindView(holder: BaseViewHolder, wrapper: IMMessageWrapper, position: Int) {
        AppMethodBeat.i(16761)
        super.bindView(holder, wrapper, position)

        // Only a CouplePatterInfo pattern fills the views; any other or null pattern leaves the
        // texts and image as they are, while the click listener below is still added.
        val patternInfo =  wrapper.patternInfo
        (patternInfo as? CouplePatterInfo)?.let {
            val tvCpMsg = holder.itemView.findViewById<TextView>(R.id.tvCpMsg)
            tvCpMsg.text = it.businessName
            holder.itemView.findViewById<YppImageView>(R.id.ivCpImg)
                .setRadius(LuxScreenUtil.dpToPx(8f)).loadUrl(it.image)
            holder.itemView.findViewById<TextView>(R.id.tvTitle).text = it.title
            // The subtitle view is hidden when content is null or empty, then its text is set
            // either way.
            holder.setVisible(R.id.tvSubTitle, !TextUtils.isEmpty(it.content))
            holder.itemView.findViewById<TextView>(R.id.tvSubTitle).text = it.content
        }
        holder.addOnClickListener(R.id.rlCpMessage)
        AppMethodBeat.o(16761)
    }
}
