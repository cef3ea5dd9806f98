/*
 * Shows gift messages in a second MessageView with its own CRoomMessageAdapter. A placeholder view
 * is shown until the first batch arrives. Batches are filtered through GiftFilterManager. Unlike
 * the chat list, this one auto-scrolls whenever the user was at the bottom, ignores whether the
 * app is in the foreground, and keeps no unread state. The same 200/100 trim bounds its size.
 */
package com.ixrovio.streaming.room.container.middlecontainer.message

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.streaming.R
import com.ixrovio.streaming.room.container.middlecontainer.message.adapter.CRoomMessageAdapter
import com.ixrovio.streaming.screen.room.container.middlecontainer.message.filter.GiftFilterManager
import com.ixrovio.streaming.screen.room.container.middlecontainer.message.view.MessageView

class GiftMessageComponent : MessageComponent() {

    private lateinit var giftMessageView: MessageView
    private lateinit var emptyGiftMessage: View
    private lateinit var messageAdapter: CRoomMessageAdapter

    override fun setup(rootView: ViewGroup) {
        super.setup(rootView)
        emptyGiftMessage = rootView.findViewById<TextView>(R.id.emptyGiftMessage)
        giftMessageView = rootView.findViewById<MessageView>(R.id.giftMessageView)
        messageAdapter = CRoomMessageAdapter(object : CRoomMessage.OnMessageClickedListener {
            override fun onNameClicked(uid: String) {
                // Name taps post a UserClickEvent with the tapped uid, the same as in the chat
                // list.
                postEvent(LiveEvent.UserClickEvent(uid))
            }

            override fun onMessageClicked(position: Int, any: Any?) {

            }

        })
        giftMessageView.setMessageAdapter(messageAdapter)
    }

    private fun addMessages(data: List<CRoomMessage>) {
        // The first batch that passes the filter hides the placeholder for good. Later batches
        // skip the redundant visibility write.
        if (emptyGiftMessage.visibility != View.GONE) {
            emptyGiftMessage.visibility = View.GONE
        }
        // The bottom state is read before adding, because new rows would push the list away from
        // the bottom.
        val atBottom = giftMessageView.isAtBottom()
        messageAdapter.addData(data)
        if (atBottom) {
            giftMessageView.scrollToBottom()
        }
        keepMsgSize()
    }

    /**
     * Above 200 items, the first 100 are removed through the subList view and the adapter is
     * notified of that range. For example, 250 items become 150, and the list scrolls to the
     * bottom.
     */
    private fun keepMsgSize() {
        val msgs = messageAdapter.data
        if (msgs.size > 200) {
            val removed = msgs.subList(0, 100)
            removed.clear()
            messageAdapter.notifyItemRangeRemoved(0, 100)
            giftMessageView.scrollToBottom()
        }
    }

    override fun onMessageComing(messages: List<CRoomMessage>) {
        val nw = GiftFilterManager.instance.filterMessages(messages)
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
