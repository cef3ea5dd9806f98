/*
 * Shows an emoticon message as an image: bindView runs the base binding, then loads the message's
 * showContent as a URL with the item position appended.
 */
package com.ixrovio.im.session.viewholder

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.im.R
import com.ixrovio.im.msg.IMMessageWrapper
import com.ixrovio.im.session.MessageAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import com.elralix.ui.recycleview.entity.MultiItemEntity
import com.elralix.ui.widget.yppmageview.YppImageView

class MsgViewHolderEmoticon(msgAdapter: MessageAdapter):BaseMsgViewHolder(msgAdapter) {

    init {
        AppMethodBeat.i(16766)
        AppMethodBeat.o(16766)
    }

    override fun convert(holder: BaseViewHolder, entity: IMMessageWrapper, position: Int) {
        AppMethodBeat.i(16765)
        bindView(holder, entity, position)
        AppMethodBeat.o(16765)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.im_item_emotion_message
    }

    override fun bindView(holder: BaseViewHolder, wrapper: IMMessageWrapper, position: Int) {
        AppMethodBeat.i(16764)
        super.bindView(holder, wrapper, position)

        val sb = wrapper.showContent
        // A URL that already has a query gets the position joined with '&', otherwise a query is
        // started with '?'; for example showContent "a.gif" at position 3 loads "a.gif?index3", so
        // equal emoticons at different positions get different URLs.
        var yEmoticon = if (sb.contains("?")){
            wrapper.showContent + "&index" + position
        } else {
            wrapper.showContent + "?index" + position

        }

        holder.itemView.findViewById<YppImageView>(R.id.yEmoticon).loadUrl(yEmoticon)
        AppMethodBeat.o(16764)
    }
}
