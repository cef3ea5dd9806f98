/*
 * Renders a chat row in the live room: the delegate picks one of two layouts from the room state,
 * then bindView casts the entity to CRoomMessage and fills the user label, content text, bubble
 * background, reply preview and repeat badge. The content is built as one span string that starts
 * with a gap sized to the user label's width, followed by a tail that depends on the message type.
 * Backgrounds read LiveRepository state (video, landscape, living) on each bind, so a row bound
 * before that state changes keeps its old look until it is rebound. Taps on spans inside the text
 * go through the shared SpanClickListener.
 */
package com.ixrovio.live.liveroom.common.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.im.msg.AbsCRoomMessage
import com.ixrovio.baselive.im.msg.CRoomGiftUpgradeMessage
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.CRoomTextMessage
import com.ixrovio.baselive.im.msg.CRoomUpdateAnchorMessage
import com.ixrovio.baselive.im.msg.CRoomUpdateUserMessage
import com.ixrovio.baselive.im.msg.GiftCollectMessage
import com.ixrovio.baselive.im.msg.NobilityOpenChatMessage
import com.ixrovio.baselive.im.utils.LiveColorHelper
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.adapter.CRoomMessageAdapter
import com.ixrovio.live.liveroom.common.view.UserLabelLayout
import com.ixrovio.live.pages.view.LastLineNoSpaceTextView
import com.mivomex.common.util.ImageLoaderNew
import com.mivomex.common.util.SpanUtils
import com.mivomex.common.view.animation.AnimateTextView
import com.elralix.ui.recycleview.BaseViewHolder
import com.elralix.ui.recycleview.delegate.ItemViewDelegate
import com.elralix.ui.recycleview.entity.MultiItemEntity
import com.velvatra.lux.utils.LuxScreenUtil

class SimpleMessageVH(
        /**
         * 消息监听器
         */
        var listener: CRoomMessageAdapter.OnItemClickedListener) : ItemViewDelegate<MultiItemEntity> {
    /**
     * One dp converted to pixels, computed once per delegate and used only to replace a negative
     * line spacing in bindContent.
     */
    private val lineSpacingPx: Float

    init {
        lineSpacingPx = LuxScreenUtil.dp2pxFloat(1f)
    }

    /**
     * The anchor layout is used only when the room is video live and the repository is
     * initialized; any other case, including an uninitialized repository, gets the plain layout.
     */
    override fun getLayoutId(): Int {
        return if (LiveRepository.getInstance().liveTypeEnum === LiveType.VIDEO_LIVE && LiveRepository.getInstance().isInitialized()) {
            R.layout.live_item_room_simple_msg_anthor
        } else R.layout.live_item_room_simple_msg
    }

    override fun bindView(holder: BaseViewHolder?, entity: MultiItemEntity?, i: Int) {
        // Both arguments are forced non-null and the entity must be a CRoomMessage, otherwise this
        // throws.
        bindContent(holder!!, entity as CRoomMessage, i)
    }

    fun bindContent(holder: BaseViewHolder, message: CRoomMessage, i: Int) {
        // The label is bound here, before bindContentSpans reads its width to size the leading
        // gap.
        holder.itemView.findViewById<UserLabelLayout>(R.id.userLabel).bindMessage(message as AbsCRoomMessage)
        val tvContent = holder.itemView.findViewById<LastLineNoSpaceTextView>(R.id.tvMsgContent)
        // A negative extra spacing from the layout becomes 1dp, keeping the current multiplier;
        // zero or positive values are left unchanged.
        if (tvContent.lineSpacingExtra < 0) {
            tvContent.setLineSpacing(lineSpacingPx, tvContent.lineSpacingMultiplier)
        }
        // The shared listener fires any ClickableSpan under the touch point.
        holder.itemView.findViewById<LastLineNoSpaceTextView>(R.id.tvMsgContent).setOnTouchListener(SpanClickListener.instance)

        // The listener is given to the message before the content spans are built below.
        message.setOnNameClickedListener(listener)

        // Video rooms are white when landscape or not living and black otherwise; non-video rooms
        // are always black.
        if (LiveRepository.getInstance().liveTypeEnum.isVideo) {
            if (LiveRepository.getInstance().isLandscape() || !LiveRepository.getInstance().isLiving()) {
                holder.itemView.findViewById<LinearLayout>(R.id.root).setBackgroundResource(R.drawable.live_bg_simple_white)
            } else {

                holder.itemView.findViewById<LinearLayout>(R.id.root).setBackgroundResource(R.drawable.live_bg_simple_black)
            }
        } else {
            holder.itemView.findViewById<LinearLayout>(R.id.root).setBackgroundResource(R.drawable.live_bg_simple_black)
        }

        bindContentSpans(message, holder)
        // With no bubble URL the background is cleared, so a recycled row does not keep a previous
        // message's bubble.
        if (message.chatDecorationBubble.isNullOrEmpty()) {
            holder.itemView.findViewById<FrameLayout>(R.id.messageLayout).background = null
        } else {
            // Nine-patch bubble loaded with a requested size of 114 by 84.
            ImageLoaderNew.displayPoint9Drawable(message.chatDecorationBubble,
                            holder.itemView.findViewById<FrameLayout>(R.id.messageLayout), requireWidth = 114, requireHeight = 84)
        }

        // Only operable messages reach the listener; returning false leaves the long press
        // unconsumed.
        holder.itemView.findViewById<FrameLayout>(R.id.messageLayout).setOnLongClickListener { view ->
            if (message.enableOperate()) {
                listener.onMessageLongClick(message)
            }
            false
        }
        // The reply text and its divider line are shown or hidden together; a null or empty reply
        // hides both.
        if (TextUtils.isEmpty(message.repliedText)) {
            holder.itemView.findViewById<TextView>(R.id.tvRepliedContent).visibility = View.GONE
            holder.itemView.findViewById<View>(R.id.vRepliedLine).visibility = View.GONE
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvRepliedContent).text = message.repliedText
            holder.itemView.findViewById<TextView>(R.id.tvRepliedContent).visibility = View.VISIBLE
            holder.itemView.findViewById<View>(R.id.vRepliedLine).visibility = View.VISIBLE
        }
        // The repeat badge follows the same white/black rule as the row background.
        if (message.isRepeatType) {
            holder.itemView.findViewById<TextView>(R.id.tvPlusOne).visibility = View.VISIBLE
            if (LiveRepository.getInstance().isLandscape() || !LiveRepository.getInstance().isLiving()) {
                holder.itemView.findViewById<TextView>(R.id.tvPlusOne).setBackgroundResource(R.drawable.live_bg_simple_white)
            } else {
                holder.itemView.findViewById<TextView>(R.id.tvPlusOne).setBackgroundResource(R.drawable.live_bg_simple_black)
            }
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvPlusOne).visibility = View.GONE
        }
    }

    private fun bindContentSpans(message: CRoomMessage, holder: BaseViewHolder) {
        // The label width is passed on and becomes the size of the leading gap.
        buildContentSpans(message, holder.itemView.findViewById<AnimateTextView>(R.id.tvMsgContent), holder.itemView.findViewById<UserLabelLayout>(R.id.userLabel).getLabelWidth())
    }

    /**
     * The parts are appended in order: the gap of size i, the content text, then a tail chosen by
     * message type.
     */
    private fun buildContentSpans(message: CRoomMessage, tvContent: AnimateTextView, i: Int) {
        val spanUtils = SpanUtils()
        // leave room for the user label in front of the text
        spanUtils.appendSpace(i)
        spanUtils.append(message.contentText)
        when (message) {
            is CRoomUpdateAnchorMessage -> {
                tvContent.loadSpanImage(message.anchorLevelIcon, spanUtils, 35f, 14f)
            }
            is CRoomUpdateUserMessage -> {
                tvContent.loadSpanImage(message.levelIcon, spanUtils, 35f, 14f)
            }
            is GiftCollectMessage -> {
                // trickType 5 adds nothing after the content; any other value adds the gift image
                // and, when content2 is non-null, a space and content2.
                if (message.trickType != 5) {
                    tvContent.loadSpanImage(message.giftImg, spanUtils, 20f, 20f)
                    message.content2?.let {
                        spanUtils.append(" ")
                        spanUtils.append(it)
                    }
                }
            }
            is CRoomGiftUpgradeMessage -> {
                tvContent.loadSpanImage(message.giftImg, spanUtils, 20f, 20f)
                // Example: newGrade 3 with hasFullGrade true gives 升到了lv.3，达成满级成就, and with
                // hasFullGrade false only 升到了lv.3; either way it is colored with getExcMsgColor.
                spanUtils.append("升到了lv.${message.newGrade}${if (message.hasFullGrade) "，达成满级成就" else ""}")
                        .setForegroundColor(LiveColorHelper.getExcMsgColor())
            }

            is NobilityOpenChatMessage -> {
                tvContent.loadSpanImageWithoutMode(message.nobleIcon, spanUtils, 38f, 16f)
                spanUtils.append(message.secondContent)
            }
            is CRoomTextMessage -> {
                // msgType 1 puts the big image on a new line under the text; other types add
                // nothing.
                if (message.msgType == 1) {
                    spanUtils.append("\n")
                    tvContent.loadSpanImageWithoutMode(message.bigImage, spanUtils, 30f, 30f)
                }
            }
            else -> {
            }
        }
        // The text is set once, after every part has been appended to the same SpanUtils.
        tvContent.text = spanUtils.create()
    }
}
