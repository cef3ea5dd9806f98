/*
 * Shows chat messages in a MessageView backed by a CRoomMessageAdapter, starting with an optional
 * welcome notice. setup binds the view and adapter, and must run before any batch arrives because
 * the lateinit fields are set there. Each batch is filtered through ChatFilterManager and then
 * appended. The list follows new messages only when the user is at the bottom with the app in the
 * foreground; otherwise it is marked unread. The list is then trimmed so it stays bounded.
 */
package com.ixrovio.streaming.room.container.middlecontainer.message

import android.text.TextUtils
import android.view.ViewGroup
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.CRoomWelcomeMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.streaming.R
import com.ixrovio.streaming.common.utils.data.HelperRepository
import com.ixrovio.streaming.room.container.middlecontainer.message.adapter.CRoomMessageAdapter
import com.ixrovio.streaming.screen.room.container.middlecontainer.message.filter.ChatFilterManager
import com.ixrovio.streaming.screen.room.container.middlecontainer.message.view.MessageView
import com.velvatra.util.app.AppLifecycleManager

class ChatMessageComponent : MessageComponent() {

    private lateinit var chatMessageView:MessageView
    private lateinit var messageAdapter: CRoomMessageAdapter

    override fun setup(rootView: ViewGroup) {
        super.setup(rootView)
        chatMessageView = rootView.findViewById<MessageView>(R.id.chatMessageView)
        messageAdapter = CRoomMessageAdapter(object : CRoomMessage.OnMessageClickedListener {
            override fun onNameClicked(uid: String) {
                // Tapping a name posts a UserClickEvent carrying the tapped uid to the event bus.
                postEvent(LiveEvent.UserClickEvent(uid))
            }

            override fun onMessageClicked(position: Int, any: Any?) {

            }

        })
        chatMessageView.setMessageAdapter(messageAdapter)
        // Runs after setMessageAdapter because it writes through messageAdapter and scrolls
        // chatMessageView.
        addWelcomeMsg()
    }

    private fun addWelcomeMsg() {
        // 直播欢迎语
        HelperRepository.getInstance().notice?.apply {
            if (!TextUtils.isEmpty(this)) {
                // Inserting at index 0 keeps the notice above any messages already in the adapter.
                // A null or empty notice adds nothing.
                messageAdapter.addData(0, CRoomWelcomeMessage(this).build(false))
                chatMessageView.scrollToBottom()
            }
        }
    }

    private fun addMessages(data: List<CRoomMessage>) {

        // Both conditions are checked before the new items are added, so "at bottom" describes
        // where the user was reading.
        val shouldRefresh = chatMessageView.isAtBottom() && AppLifecycleManager.getInstance().isForeground

        // The unread indicator is the inverse of shouldRefresh: it shows whenever the list will
        // not auto-scroll.
        chatMessageView.setUnreadStatus(!shouldRefresh)

        messageAdapter.addData(data)

        if (shouldRefresh) {
            chatMessageView.scrollToBottom()
        }
        keepMsgSize()
    }


    /**
     * Once the list holds more than 200 items, the oldest 100 are dropped. For example, 201 items
     * become 101. Clearing the subList view removes those items from the adapter's own list, and
     * the range notification keeps the view in step. The list then jumps to the bottom even if the
     * user had scrolled up.
     */
    private fun keepMsgSize() {
        val msgs = messageAdapter.data
        if (msgs.size > 200) {
            val removed = msgs.subList(0, 100)
            removed.clear()
            messageAdapter.notifyItemRangeRemoved(0, 100)
            chatMessageView.scrollToBottom()
        }
    }

    override fun onMessageComing(messages: List<CRoomMessage>) {
        val nw = ChatFilterManager.instance.filterMessages(messages)
        // A null result from the filter means the batch is skipped entirely.
        if(nw != null){
            addMessages(nw)
        }
    }

    override fun onRoomEnter(type: WhereType) {

    }

    override fun onRoomExit(type: WhereType) {

    }

    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {

    }

    override fun onRoomReset(type: WhereType) {

    }
    override fun onChangeOrientation(isVertical: Boolean) {

    }
}
