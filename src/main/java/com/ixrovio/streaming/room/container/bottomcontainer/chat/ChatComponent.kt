/*
 * Opens a chat input dialog when a chat click event arrives, and keeps the unsent draft between
 * openings. The draft in content goes into the dialog when it opens. It is replaced by whatever
 * text the dialog reports on dismissal and is cleared on destroy. Sent text goes straight to the
 * IM SDK as a text message. The room lifecycle callbacks do nothing apart from their trace calls.
 */
package com.ixrovio.streaming.room.container.bottomcontainer.chat

import androidx.fragment.app.FragmentActivity
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.im.core.IMSdk
import com.ixrovio.baselive.livebus.LiveEvent

class ChatComponent : BaseComponent() {

    /**
     * Draft text carried from one dialog to the next; it is null until the first dismissal and
     * again after onDestroy.
     */
    private var content: String? = null

    override fun onDestroy() {
        AppMethodBeat.i(23924)
        super.onDestroy()
        content = null
        AppMethodBeat.o(23924)
    }

    private fun showInputDialog() {
        AppMethodBeat.i(23925)
        val context = getContext()
        // The dialog needs a FragmentActivity's fragment manager, so with any other context, or a
        // null one, nothing is shown and the click is dropped.
        if (context is FragmentActivity) {
            val dialog = ChatInputDialog.newInstance(content)
            dialog.setInputDialogListener(object : ChatInputDialog.InputDialogListener {
                override fun onInputSent(content: String) {
                    AppMethodBeat.i(23890)
                    IMSdk.getInstance().sendTextMessage(content = content)
                    AppMethodBeat.o(23890)
                }

                override fun onInputDismissed(content: String?) {
                    AppMethodBeat.i(23888)
                    // Stores the text left in the field at dismissal as the next draft. After a
                    // send this is an empty string, because the dialog clears the field before
                    // dismissing, so the next dialog opens blank.
                    this@ChatComponent.content = content
                    AppMethodBeat.o(23888)
                }

            })
            dialog.show(context.supportFragmentManager)
        }
        AppMethodBeat.o(23925)
    }

    override fun onChangeOrientation(isVertical: Boolean) {
    }

    override fun onRoomEnter(type: WhereType) {
        AppMethodBeat.i(23927)
        AppMethodBeat.o(23927)
    }

    override fun onRoomExit(type: WhereType) {
        AppMethodBeat.i(23928)
        AppMethodBeat.o(23928)
    }

    override fun onRoomReset(type: WhereType) {
        AppMethodBeat.i(23930)
        AppMethodBeat.o(23930)
    }

    override fun onReceiveEvent(event: LiveEvent) {
        AppMethodBeat.i(23926)
        if (event is LiveEvent.ChatClickEvent) {
            showInputDialog()
        }
        AppMethodBeat.o(23926)
    }

    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {
        AppMethodBeat.i(23929)
        AppMethodBeat.o(23929)
    }
}
