/*
 * Renders ordinary room messages. The user label layout is bound first, and its width is handed to
 * SpanUtils together with the message's content text. Type-specific images or text are then added,
 * and the built spans are set into an AnimateTextView. The shared SpanClickListener handles taps
 * on clickable spans. The adapter's listener is passed to the message for name clicks.
 */
package com.ixrovio.streaming.screen.room.container.middlecontainer.message.adapter

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.msg.AbsCRoomMessage
import com.ixrovio.baselive.im.msg.CRoomGiftUpgradeMessage
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.CRoomTextMessage
import com.ixrovio.baselive.im.msg.CRoomUpdateAnchorMessage
import com.ixrovio.baselive.im.msg.CRoomUpdateUserMessage
import com.ixrovio.baselive.im.msg.GiftCollectMessage
import com.ixrovio.baselive.im.utils.LiveColorHelper
import com.ixrovio.live.liveroom.common.view.UserLabelLayout
import com.ixrovio.streaming.R
import com.mivomex.common.util.SpanUtils
import com.mivomex.common.view.animation.AnimateTextView
import com.elralix.ui.recycleview.BaseViewHolder
import com.elralix.ui.recycleview.delegate.ItemViewDelegate
import com.elralix.ui.recycleview.entity.MultiItemEntity

/**
 * 房间消息 - 普通消息
 */
class SimpleMessageVH constructor(var listener: CRoomMessage.OnMessageClickedListener) : ItemViewDelegate<MultiItemEntity> {

    override fun convert(holder: BaseViewHolder, entity: MultiItemEntity, position: Int) {
        AppMethodBeat.i(44685)
        // The cast throws if the entity is not a CRoomMessage; the adapter registers this delegate
        // for type 1.
        renderMessage(holder, entity as CRoomMessage, position)
        AppMethodBeat.o(44685)
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_item_room_simple_msg
    }

    fun renderMessage(holder: BaseViewHolder, message: CRoomMessage, position: Int) {
        AppMethodBeat.i(44684)
        // This is a single shared listener, and it consumes only touches that land on a
        // ClickableSpan.
        holder.itemView.findViewById<AnimateTextView>(R.id.tvMsgContent).setOnTouchListener(SpanClickListener.getInstance())

        // The cast requires every message shown here to be an AbsCRoomMessage. The label is bound
        // before bindContent reads its width.
        holder.itemView.findViewById<UserLabelLayout>(R.id.userLabel).bindMessage(message as AbsCRoomMessage)
        bindContent(message, holder)

        message.setOnNameClickedListener(listener)
        AppMethodBeat.o(44684)
    }

    private fun bindContent(message: CRoomMessage, holder: BaseViewHolder) {
        AppMethodBeat.i(44686)
        // The label width is read from the same UserLabelLayout that renderMessage has just bound.
        buildSpanText(
            message,
            holder.itemView.findViewById(R.id.tvMsgContent),
            holder.itemView.findViewById<UserLabelLayout>(R.id.userLabel).getLabelWidth()
        )
        AppMethodBeat.o(44686)
    }

    private fun buildSpanText(message: CRoomMessage, tvContent: AnimateTextView, labelWidth:Int) {
        AppMethodBeat.i(44687)
        val spanUtils = SpanUtils().apply {
            setLabelWidth(labelWidth) // 用户标签宽度
            append(message.getContentText())
        }

        // Only the listed message types get extras; any other message shows just its content text
        // and label width.
        when (message) {
            is CRoomUpdateAnchorMessage -> tvContent.loadSpanImage(message.anchorLevelIcon, spanUtils, 35f, 14f) // 主播等级图标
            is CRoomUpdateUserMessage -> tvContent.loadSpanImage(message.levelIcon, spanUtils, 35f, 14f) // 用户等级升级
            is GiftCollectMessage -> {
                // A trickType of 5 shows the text without the gift image.
                if (message.trickType != 5) {
                    tvContent.loadSpanImage(message.giftImg, spanUtils, 20f, 20f) // 礼物收集
                }
            }
            is CRoomGiftUpgradeMessage -> {
                tvContent.loadSpanImage(message.giftImg, spanUtils, 20f, 20f) // 礼物升级
                // Example: when newGrade is 3 and hasFullGrade is true, this appends
                // "升到了lv.3，达成满级成就"; otherwise it appends "升到了lv.3". The colour call follows this
                // append.
                spanUtils.append(if (message.hasFullGrade) "升到了lv.${message.newGrade}，达成满级成就" else "升到了lv.${message.newGrade}")
                    .setForegroundColor(LiveColorHelper.getExcMsgColor())
            }
            is CRoomTextMessage -> {
                if (message.msgType == 1) {
                    // When msgType is 1, the newline puts the large emoji image on its own line
                    // below the text.
                    spanUtils.append("\n") // 表情消息，换行
                    tvContent.loadSpanImageWithoutMode(message.bigImage, spanUtils, 30f, 30f) // 大表情消息
                }
            }
        }

        // The text is built last, so the content, label width, extras and colour all go into one
        // spannable set on the view.
        tvContent.text = spanUtils.build()
        AppMethodBeat.o(44687)
    }
}
