/*
 * Opens the chat input dialog on each ChatClickEvent and keeps the unsent draft between openings.
 * The dialog reports its text on every dismissal through onTextChanged, which overwrites content.
 * The next showInputDialog passes content back through newInstance, so the draft reappears. Sent
 * text goes straight to IMSdk. The room lifecycle callbacks do nothing.
 */
package com.ixrovio.streaming.screen.room.container.bottomcontainer.chat

import androidx.fragment.app.FragmentActivity

import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.im.core.IMSdk
import com.ixrovio.baselive.livebus.LiveEvent

class ChatComponent:BaseComponent() {
    private var content: String? = null

    override fun onDestroy() {
        super.onDestroy()
        content = null
    }

    /**
     * Nothing is shown when the context is not a FragmentActivity.
     */
    private fun showInputDialog() {
        (getContext() as? FragmentActivity)?.let { activity ->
            ChatInputDialog.newInstance(content).apply {
                setListener(object : ChatInputDialog.InputDialogListener {
                    override fun onTextChanged(text: String?) {
                        content = text
                    }

                    // This sends the text argument, not content. The dialog clears its field
                    // before dismissing, so after a send, content becomes an empty string.
                    override fun onSend(text: String) {
                        IMSdk.getInstance().sendTextMessage(content = text)
                    }

                })
            }.let {
                it.show(activity.supportFragmentManager)
            }
        }
    }

    override fun onReceiveEvent(event: LiveEvent) {
        when(event){
            is LiveEvent.ChatClickEvent ->showInputDialog()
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
