/*
 * Shows filtered gift messages in a scrolling list, with a placeholder view for when none have
 * come yet. onCreate finds the placeholder and MessageView and attaches an adapter; only name
 * clicks do anything, posting a user event. Each batch from GiftFilterManager hides the
 * placeholder and is appended. The list follows to the bottom if it was already there, then is
 * trimmed the same way as the chat list.
 */
package com.ixrovio.streaming.screen.room.container.middlecontainer.message

import android.view.View
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.streaming.R
import com.ixrovio.streaming.screen.room.container.middlecontainer.message.adapter.CRoomMessageAdapter
import com.ixrovio.streaming.screen.room.container.middlecontainer.message.filter.GiftFilterManager
import com.ixrovio.streaming.screen.room.container.middlecontainer.message.view.MessageView

/**
 * 礼物消息窗口
 */
class GiftMessageComponent : MessageComponent() {

    private var emptyGiftMessage: View? = null
    private var messageAdapter: CRoomMessageAdapter? = null
    private var giftMessageView: MessageView? = null

    override fun onCreate() {
        super.onCreate()
        emptyGiftMessage = getView(R.id.emptyGiftMessage)
        giftMessageView = getView(R.id.giftMessageView)
        messageAdapter = CRoomMessageAdapter(object : CRoomMessage.OnMessageClickedListener {
            override fun onNameClicked(uid: String) {
                postEvent(LiveEvent.UserClickEvent(uid))
            }

            override fun onMessageClicked(type: Int, any: Any) {
                //礼物不存在点击事件
            }
        })
        messageAdapter?.let { giftMessageView?.setMessageAdapter(it) }
    }

    private fun addMessages(messages: List<CRoomMessage>) {
        // The placeholder is hidden on the first batch and never shown again here. A non-null but
        // empty filtered list still hides it.
        if (emptyGiftMessage?.visibility != View.GONE) {
            emptyGiftMessage?.visibility = View.GONE
        }
        // Unlike the chat panel, following ignores foreground state, and no unread flag is set.
        val bottom = giftMessageView?.isAtBottom() ?: false
        messageAdapter?.addData(messages)
        if (bottom) {
            giftMessageView?.scrollToBottom()
        }
        keepMsgSize()
    }

    /**
     * 保持消息数量
     */
    private fun keepMsgSize() {
        val currentMessages = messageAdapter?.data
        // Over 200 entries drops the oldest 100, so 250 leaves 150, then the view scrolls to the
        // bottom.
        if ((currentMessages?.size ?: 0) > 200) {
            currentMessages?.subList(0, 100)?.clear()
            messageAdapter?.notifyItemRangeRemoved(0, 100)
            giftMessageView?.scrollToBottom()
        }
    }

    override fun onMessageComing(messages: List<CRoomMessage>) {
        // A null filter result leaves both the list and the placeholder untouched.
        GiftFilterManager.instance.filterMessages(messages)?.let { chatMessages ->
            addMessages(chatMessages)
        }
    }

    override fun onRoomEnter(type: WhereType) {}

    override fun onRoomExit(type: WhereType) {}

    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {}

    override fun onRoomReset(type: WhereType) {}

    override fun onChangeOrientation(isVertical: Boolean) {}
}
