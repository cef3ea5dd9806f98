/*
 * Binds one complex chat message row in the live room list: avatar with an optional decoration
 * frame, user labels, user info line, span-built content, optional bubble background, replied text
 * and a repeat marker. convert casts each item to CRoomMessage and hands it to bindMessage.
 * bindMessage fills every view from that message and sends avatar taps, name taps and long presses
 * to the listener given to the constructor. Views are looked up by id on every bind. Each optional
 * part is explicitly shown or hidden, so a reused row keeps nothing from the message it showed
 * before.
 */
package com.ixrovio.live.liveroom.common.viewholder

import com.ixrovio.baselive.im.msg.AbsCRoomMessage
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixrovio.baselive.im.msg.CRoomGiftUpgradeMessage
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.CRoomTextMessage
import com.ixrovio.baselive.im.msg.CRoomUpdateAnchorMessage
import com.ixrovio.baselive.im.msg.CRoomUpdateUserMessage
import com.ixrovio.baselive.im.msg.GiftCollectMessage
import com.ixrovio.baselive.im.utils.LiveColorHelper
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.adapter.CRoomMessageAdapter
import com.ixrovio.live.liveroom.common.view.UserLabelLayout
import com.ixrovio.lux.widget.avatar.XxqAvatarDecorationView
import com.mivomex.common.util.ImageLoaderNew
import com.mivomex.common.util.SpanUtils
import com.mivomex.common.view.animation.AnimateTextView
import com.elralix.ui.recycleview.BaseViewHolder
import com.elralix.ui.recycleview.delegate.ItemViewDelegate
import com.elralix.ui.recycleview.entity.MultiItemEntity
import com.elralix.ui.widget.yppmageview.YppImageView

/**
 * Desc:复杂消息的列表项
 *
 */
internal class ComplexMessageVH(var listener: CRoomMessageAdapter.OnItemClickedListener) : ItemViewDelegate<MultiItemEntity> {
    override fun getLayoutId(): Int = R.layout.live_item_room_complex_msg

    /**
     * Items given to this delegate must be CRoomMessage instances; any other MultiItemEntity fails
     * the cast.
     */
    override fun convert(helper: BaseViewHolder, item: MultiItemEntity, position: Int) = bindMessage(helper, item as CRoomMessage,position)

    fun bindMessage(holder: BaseViewHolder, item: CRoomMessage, position: Int) {
        // A null or empty decoration hides the frame rather than loading nothing into it.
        if (item.userAvatarDecoration.isNullOrEmpty()) {
            holder.itemView.findViewById<XxqAvatarDecorationView>(R.id.ivAvatarFrame).visibility = View.GONE
        } else {
            holder.itemView.findViewById<XxqAvatarDecorationView>(R.id.ivAvatarFrame).visibility = View.VISIBLE
            holder.itemView.findViewById<XxqAvatarDecorationView>(R.id.ivAvatarFrame).loadUrl(item.userAvatarDecoration)
        }
        //头像处理
        holder.itemView.findViewById<YppImageView>(R.id.ivAvatar).setCircleType(1).loadUrl(item.userAvatar)
        holder.itemView.findViewById<YppImageView>(R.id.ivAvatar).scaleType = ImageView.ScaleType.CENTER_CROP
        // The click handler captures this item, so after a reused row is rebound, taps report the
        // new message's uidStr.
        holder.itemView.findViewById<YppImageView>(R.id.ivAvatar).setOnClickListener {
            listener.onUserClick(item.uidStr)
        }
        holder.itemView.findViewById<UserLabelLayout>(R.id.userLabel).bindMessage(item as AbsCRoomMessage)

        bindUserInfo(holder, item)

        //点击事件
        holder.itemView.findViewById<TextView>(R.id.tvUserInfo).setOnTouchListener(SpanClickListener.instance)
        holder.itemView.findViewById<AnimateTextView>(R.id.tvMsgContent).setOnTouchListener(SpanClickListener.instance)

        //设置监听器
        item.setOnNameClickedListener(listener as CRoomMessage.OnMessageClickedListener)
        //复合消息的内容
        val animateTextView = holder.itemView.findViewById<AnimateTextView>(R.id.tvMsgContent)
        applyMessageSpans(item, animateTextView);

        holder.itemView.findViewById<LinearLayout>(R.id.tvMsgContentBg).setBackgroundResource(R.drawable.live_bg_rich_msg)
        //气泡背景框
        if (item.chatDecorationBubble.isNullOrEmpty()) {
            // Clearing the background when there is no bubble stops a reused row from keeping
            // another message's bubble.
            holder.itemView.findViewById<FrameLayout>(R.id.messageLayout).background = null
        } else {
            // The bubble is loaded as a nine-patch drawable into the message frame, with a
            // required size of 117 by 108.
            ImageLoaderNew.displayPoint9Drawable(item.chatDecorationBubble, holder.itemView.findViewById<FrameLayout>(R.id.messageLayout),
                            requireWidth = 117,
                            requireHeight = 108)
        }

        holder.itemView.findViewById<FrameLayout>(R.id.messageLayout).setOnLongClickListener {
            if (item.enableOperate()) {
                listener.onMessageLongClick(item)
            }
            // Returning false leaves the long press unconsumed. Messages whose enableOperate() is
            // false produce no callback.
            false
        }

        // The replied text and its separator line are always shown or hidden together.
        if (TextUtils.isEmpty(item.repliedText)) {
            holder.itemView.findViewById<TextView>(R.id.tvRepliedContent).visibility = View.GONE
            holder.itemView.findViewById<View>(R.id.vRepliedLine).visibility = View.GONE
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvRepliedContent).text = item.repliedText
            holder.itemView.findViewById<TextView>(R.id.tvRepliedContent).visibility = View.VISIBLE
            holder.itemView.findViewById<View>(R.id.vRepliedLine).visibility = View.VISIBLE
        }
        //连续相同的消息
        if (item.isRepeatType) {
            // The background is set again on each bind, so the marker never depends on earlier
            // state.
            holder.itemView.findViewById<TextView>(R.id.tvPlusOne).setBackgroundResource(R.drawable.live_bg_msg_plus_one)
            holder.itemView.findViewById<TextView>(R.id.tvPlusOne).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvPlusOne).visibility = View.GONE
        }
    }

    private fun applyMessageSpans(
            message: CRoomMessage,
            animateTextView: AnimateTextView
    ) {
        // The content text always comes first and type-specific extras are added after it.
        // Messages of any other type show only contentText.
        val spanUtils = SpanUtils()
        spanUtils.append(message.contentText)
        if (message is CRoomUpdateAnchorMessage) {
            // Both level-up message types pass a 35 by 14 size for the level icon. Gift images use
            // 20 by 20, and big images use 40 by 40.
            animateTextView.loadSpanImage(message.anchorLevelIcon, spanUtils, 35f, 14f)
        } else if (message is CRoomUpdateUserMessage) {
            animateTextView.loadSpanImage(message.levelIcon, spanUtils, 35f, 14f)
        } else if (message is GiftCollectMessage) {
            // When trickType is 5, the row shows only the content text, with no gift image and no
            // content2.
            if (message.trickType != 5) {
                animateTextView.loadSpanImage(message.giftImg, spanUtils, 20f, 20f)
                if (message.content2 != null) {
                    spanUtils.append(" ")
                    spanUtils.append(message.content2!!)
                }
            }
        } else if (message is CRoomGiftUpgradeMessage) {
            animateTextView.loadSpanImage(message.giftImg, spanUtils, 20f, 20f)
            // For example, newGrade 3 with hasFullGrade false appends the short level text ending
            // in lv.3. setForegroundColor colours only this added part, not contentText.
            spanUtils.append(if (message.hasFullGrade) "升到了lv.${message.newGrade}，达成满级成就" else "升到了lv.${message.newGrade}")
                    .setForegroundColor(LiveColorHelper.getExcMsgColor())
        } else if (message is CRoomTextMessage
                && message.msgType == 1) { //带有大图的消息
            // Only text messages with msgType 1 get the big image, which uses
            // loadSpanImageWithoutMode rather than loadSpanImage.
            animateTextView.loadSpanImageWithoutMode(message.bigImage, spanUtils, 40f, 40f)
        }
        animateTextView.text = spanUtils.create()
    }

    /**
     * 绑定用户信息
     */
    private fun bindUserInfo(helper: BaseViewHolder, message: CRoomMessage) {
        // userPackText goes into the info line unchanged; no extra spans are added here.
        val sb = SpanUtils()
        sb.append(message.userPackText)
        val userInfo = helper.itemView.findViewById<TextView>(R.id.tvUserInfo)
        userInfo.text = sb.create()
    }
}
