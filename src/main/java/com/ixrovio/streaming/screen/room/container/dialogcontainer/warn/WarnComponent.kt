/*
 * Shows a warning dialog to the host when a NoticeWarnMessage that carries a warnNotification
 * arrives. Other messages, and warn messages with no notification, are dropped. The room lifecycle
 * and orientation callbacks only record trace marks.
 */
package com.ixrovio.streaming.screen.room.container.dialogcontainer.warn

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.NoticeWarnMessage
import com.ixrovio.streaming.room.dialogcontainer.WarnLiveHostDialog

class WarnComponent : BaseComponent() {
    override fun onReceiveMsg(message: CRoomMessage) {
        AppMethodBeat.i(44467)
        when (message) {
            is NoticeWarnMessage -> {
                message.warnNotification?.let {
                    showWarnDialog(it)
                }
            }
        }
        AppMethodBeat.o(44467)
    }

    /**
     * Unlike the level-up component, this runs on the thread that delivered the message, with no
     * runOnUiThread step. The title is the fixed string "警告" and the body is warnContent. Nothing
     * is shown when no fragment manager is found.
     */
    private fun showWarnDialog(msg: NoticeWarnMessage.WarnNotification) {
        AppMethodBeat.i(44468)
        getFragmentManager("StreamingActivity")?.let {
            WarnLiveHostDialog.newInstance("警告", msg.warnContent, 1).show(it)
        }
        AppMethodBeat.o(44468)
    }

    override fun onRoomEnter(type: WhereType) {
        AppMethodBeat.i(44469)
        AppMethodBeat.o(44469)
    }

    override fun onRoomExit(type: WhereType) {
        AppMethodBeat.i(44470)
        AppMethodBeat.o(44470)

    }

    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {
        AppMethodBeat.i(44471)
        AppMethodBeat.o(44471)
    }

    override fun onRoomReset(type: WhereType) {
        AppMethodBeat.i(44472)
        AppMethodBeat.o(44472)
    }

    override fun onChangeOrientation(isVertical: Boolean) {
    }
}
