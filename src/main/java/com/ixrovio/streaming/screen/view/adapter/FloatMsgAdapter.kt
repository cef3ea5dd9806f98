/*
 * Binds live-room chat messages to list rows, showing the sender name and a one-line summary for
 * each row. BaseQuickAdapter inflates the given row layout and calls convert for each item.
 * convert gets the summary from the companion getMessageText, so other code can build the same
 * text without a view holder.
 */
package com.ixrovio.streaming.screen.view.adapter

import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.msg.AbsCRoomMessage
import com.ixrovio.baselive.im.msg.CRoomEnterMessage
import com.ixrovio.baselive.im.msg.CRoomFollowMessage
import com.ixrovio.baselive.im.msg.CRoomLikeMessage
import com.ixrovio.baselive.im.msg.CRoomTextMessage
import com.ixrovio.baselive.im.msg.GiftCollectMessage
import com.ixrovio.streaming.R
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder

class FloatMsgAdapter(data: List<AbsCRoomMessage>?) :
        BaseQuickAdapter<AbsCRoomMessage, BaseViewHolder>(R.layout.stm_layout_float_msg_item, data) {

    /**
     * A null message leaves the name empty and, through getMessageText's fallback, sets the
     * content to an empty string.
     */
    override fun convert(holder: BaseViewHolder, message: AbsCRoomMessage?) {
        AppMethodBeat.i(45745)
        holder.itemView.run {
            (findViewById<TextView>(R.id.name)).text = message?.username

            (findViewById<TextView>(R.id.content)).text = getMessageText(message)
        }
        AppMethodBeat.o(45745)
    }

    companion object {
        fun getMessageText(message: AbsCRoomMessage?): String {
            AppMethodBeat.i(45742)
            val builder = when (message) {
                is CRoomTextMessage ->
                    when (message.msgType) {
                        // Type 1 shows expressionTex, or an empty string when that is null; any
                        // other type shows barrageText.
                        1 -> {
                            message.expressionTex?.let {
                                it
                            } ?: ""
                        }
                        else -> message.barrageText.toString()
                    }
                is CRoomEnterMessage ->
                    "进入了直播间"
                is CRoomFollowMessage ->
                    "关注了你"
                is CRoomLikeMessage ->
                    "喜欢了你"
                is GiftCollectMessage -> {
                    "赠送了${message.count * message.hitCount}个${message.giftName}"
                }
                else -> ""
            }
            AppMethodBeat.o(45742)
            return builder
        }
    }
}
