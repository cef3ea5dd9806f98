/*
 * Shows filtered chat messages in a scrolling list. onCreate finds the MessageView and builds an
 * adapter whose clicks post a user event or follow a route. It attaches the adapter and adds the
 * room notice as a welcome line. Each incoming batch goes through ChatFilterManager and is
 * appended. The list follows new messages only if the reader was at the bottom with the app in the
 * foreground; otherwise it is marked unread.
 */
package com.ixrovio.streaming.screen.room.container.middlecontainer.message

import android.text.TextUtils
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.CRoomWelcomeMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.router.RouterUtils
import com.ixrovio.streaming.R
import com.ixrovio.streaming.screen.room.container.middlecontainer.message.adapter.CRoomMessageAdapter
import com.ixrovio.streaming.screen.room.container.middlecontainer.message.filter.ChatFilterManager
import com.ixrovio.streaming.screen.room.container.middlecontainer.message.view.MessageView
import com.velvatra.util.app.AppLifecycleManager

/**
 * 聊天消息窗口
 */
class ChatMessageComponent : MessageComponent() {

    private var messageAdapter: CRoomMessageAdapter? = null
    private var chatMessageView: MessageView? = null

    override fun onCreate() {
        super.onCreate()
        chatMessageView = getView(R.id.chatMessageView)
        messageAdapter = CRoomMessageAdapter(object : CRoomMessage.OnMessageClickedListener {
            override fun onNameClicked(uid: String) {
                // A tapped sender name is posted as a LiveEvent.UserClickEvent carrying that uid.
                postEvent(LiveEvent.UserClickEvent(uid))
            }

            override fun onMessageClicked(type: Int, any: Any) {
                // 11523：携带跳转路由的消息类型
                if (type == 11523 && any is String) {
                    RouterUtils.navigate(any)
                }
            }
        })
        messageAdapter?.let { chatMessageView?.setMessageAdapter(it) }

        addWelcomeMsg()
    }

    private fun addWelcomeMsg() {
        val notice = LiveRepository.getInstance().notice
        // An empty or null notice adds nothing. Otherwise the notice goes in at index 0, so it
        // sits above any chat already shown.
        if (!TextUtils.isEmpty(notice)) {
            messageAdapter?.addData(0, CRoomWelcomeMessage(notice).build(false))
            chatMessageView?.scrollToBottom()
        }
    }

    private fun addMessages(messages: List<CRoomMessage>) {
        // The list keeps following only when the view is at the bottom and the app is in the
        // foreground; a null view gives false. For example, at the bottom but in the background
        // gives false, so the unread flag is set and no scroll happens.
        val atBottom = if (chatMessageView?.isAtBottom() == true) AppLifecycleManager.getInstance().isForeground else false
        chatMessageView?.setUnreadStatus(!atBottom)
        messageAdapter?.addData(messages)
        if (atBottom) {
            chatMessageView?.scrollToBottom()
        }
        keepMsgSize()
    }

    /**
     * 保持消息数量
     */
    private fun keepMsgSize() {
        val currentMessages = messageAdapter?.data
        // Above 200 entries, the oldest 100 are removed from the adapter's list through the
        // subList view, so 201 entries leave 101. The adapter is then told, and the view jumps to
        // the bottom.
        if ((currentMessages?.size ?: 0) > 200) {
            currentMessages?.subList(0, 100)?.clear()
            messageAdapter?.notifyItemRangeRemoved(0, 100)
            chatMessageView?.scrollToBottom()
        }
    }

    override fun onMessageComing(messages: List<CRoomMessage>) {
        // A null result from the filter skips the whole batch.
        ChatFilterManager.instance.filterMessages(messages)?.let { chatMessages ->
            addMessages(chatMessages)
        }
    }

    override fun onRoomEnter(type: WhereType) {}

    override fun onRoomExit(type: WhereType) {}

    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {}

    override fun onRoomReset(type: WhereType) {}

    override fun onChangeOrientation(isVertical: Boolean) {}
}
