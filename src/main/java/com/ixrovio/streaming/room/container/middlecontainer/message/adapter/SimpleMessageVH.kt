/*
 * Binds simple room messages. A UserLabelLayout shows the user label, and a single TextView holds
 * the spans. The spans start with a blank gap as wide as the label, then the message text, then
 * type-specific images or text. buildSpans collects image and text maps through CustomMsgAppend
 * and passes them to build, which sets the text on the view, possibly only after an image load
 * finishes. The big-emoji path instead appends its animated span straight onto the same SpanUtils
 * before build runs.
 */
package com.ixrovio.streaming.room.container.middlecontainer.message.adapter

import android.widget.TextView
import com.ixrovio.baselive.im.msg.CRoomGiftUpgradeMessage
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.CRoomTextMessage
import com.ixrovio.baselive.im.msg.CRoomUpdateAnchorMessage
import com.ixrovio.baselive.im.msg.CRoomUpdateUserMessage
import com.ixrovio.baselive.im.msg.GiftCollectMessage
import com.ixrovio.streaming.R
import com.ixrovio.baselive.im.utils.LiveColorHelper
import com.ixrovio.streaming.screen.room.container.middlecontainer.message.adapter.SpanClickListener
import com.mivomex.common.util.ResourceUtil
import com.ixrovio.streaming.room.container.middlecontainer.message.adapter.CustomMsgAppend.addImage
import com.ixrovio.streaming.room.container.middlecontainer.message.adapter.CustomMsgAppend.addText
import com.ixrovio.streaming.room.container.middlecontainer.message.adapter.CustomMsgAppend.build
import com.ixrovio.streaming.room.container.middlecontainer.message.adapter.CustomMsgAppend.buildDynamic
import com.ixrovio.streaming.view.UserLabelLayout
import com.mivomex.common.util.SpanUtils
import com.elralix.ui.recycleview.BaseViewHolder
import com.elralix.ui.recycleview.delegate.ItemViewDelegate

/**
 * 简单的文本消息
 */
class SimpleMessageVH(var listener: CRoomMessage.OnMessageClickedListener) : ItemViewDelegate<CRoomMessage> {

    override fun getLayoutId(): Int {
        return R.layout.screen_item_room_simple_msg
    }

    override fun convert(
        holder: BaseViewHolder,
        item: CRoomMessage,
        position: Int
    ) {
        // The same shared SpanClickListener instance is attached to every row.
        holder.itemView.findViewById<TextView>(R.id.tvMsgContent).setOnTouchListener(SpanClickListener.getInstance())
        // Items bound here must be AbsCRoomMessage instances. Any other type throws
        // ClassCastException at this cast.
        holder.itemView.findViewById<UserLabelLayout>(R.id.userLabel).bindMessage(item as com.ixrovio.baselive.im.msg.AbsCRoomMessage)
        // 内容文本
        bindContent(item, holder)
        // The listener is attached to the message itself, after its content has been bound.
        item.setOnNameClickedListener(listener)
    }


    private fun bindContent(item: CRoomMessage, holder: BaseViewHolder) {
        buildSpans(
            item,
            holder.itemView.findViewById(R.id.tvMsgContent),
            holder.itemView.findViewById<UserLabelLayout>(R.id.userLabel).labelWidth
        )
    }

    private fun buildSpans(item: CRoomMessage, view: TextView, width: Int) {
        // A fresh SpanUtils per bind keeps spans from a recycled row out of the new one.
        val utils = SpanUtils()
        // The leading space is labelWidth wide, so the message text starts after the label's
        // width.
        utils.appendSpace(width)
        utils.append(item.contentText)

        // The list stays empty for message types not listed below. build then only sets the gap
        // plus the content text.
        val list = mutableListOf<Map<String, Any>>()
        //追加图片
        //拆分url 和 大小
        when (item) {
            is CRoomUpdateAnchorMessage -> {
                // Level icons are drawn at 35 by 14 dp. A null icon url adds nothing.
                addImage(
                    list,
                    item.anchorLevelIcon,
                    35f,
                    14f
                )
            }
            is CRoomUpdateUserMessage -> {
                addImage(
                    list,
                    item.levelIcon,
                    35f,
                    14f
                )

            }
            is GiftCollectMessage -> {
                // Gift images are drawn at 20 by 20 dp, unless the trickType rule below skips
                // them.
                addImageForGift(item, list)
            }
            is CRoomGiftUpgradeMessage -> {
                // Example: newGrade 3 with hasFullGrade true gives "升到了lv.3，达成满级成就". With a null
                // or false hasFullGrade it gives just "升到了lv.3".
                addImageForGift(
                    item,
                    list,
                    "升到了lv.${item.newGrade}${if (item.hasFullGrade == true) "，达成满级成就" else ""}"
                )
            }
            is CRoomTextMessage -> {
                // This branch does not touch the list. Its span goes directly into utils, ahead of
                // anything build appends.
                addBigImage(item, utils, view, list)
            }
        }

        // This call always runs, even with an empty list, so the TextView text is always replaced.
        build(list, view, utils)
    }


    //如果是大表情
    private fun addBigImage(
        item: CRoomTextMessage,
        utils: SpanUtils,
        view: TextView,
        list: MutableList<Map<String, Any>>
    ) {

        // Only msgType 1 adds the animated emoji, on a new line at 30 by 30 dp. Other types add
        // nothing.
        if (item.msgType == 1) {
            //换行
            utils.append("\n")
            //span动图.当url失效时，不会设置该drawable
            buildDynamic(
                item.bigImage,
                view, utils,
                30f,
                30f
            )
        }
    }

    //添加礼物数据
    private fun addImageForGift(
        item: GiftCollectMessage,
        list: MutableList<Map<String, Any>>
    ) {
        //trickType 为 5 时不添加礼物img
        if (item.trickType != 5) {
            addImage(
                list,
                item.giftImg,
                20f,
                20f
            )
        }
    }

    /**
     * The image entry is added before the text, so once the image loads it appears ahead of the
     * description. If giftImg is null, only the golden description is added.
     */
    private fun addImageForGift(
        item: CRoomGiftUpgradeMessage,
        list: MutableList<Map<String, Any>>,
        desc: String
    ) {
        addImage(
            list,
            item.giftImg,
            20f,
            20f
        )
        addText(list, desc, ResourceUtil.getColor(R.color.stm_golden_text))
    }
}
