/*
 * Shows the anchor level-up dialog whenever a CRoomUpdateAnchorMessage arrives; every other
 * message type is ignored. The dialog is built from the message's anchor level, level icon and
 * privilege list, and is shown on the UI thread through the fragment manager looked up under
 * "StreamingActivity". The room lifecycle and orientation callbacks do nothing beyond the
 * AppMethodBeat trace marks.
 */
package com.ixrovio.streaming.screen.room.container.dialogcontainer.levelup

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.extension.runOnUiThread
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.CRoomUpdateAnchorMessage
import com.ixrovio.live.liveroom.dialogcontainer.levelup.LiveLevelUpDialog

class LevelUpComponent : BaseComponent() {

    override fun onReceiveMsg(message: CRoomMessage) {
        AppMethodBeat.i(44461)
        when (message) {
            is CRoomUpdateAnchorMessage -> {
                showDialog(message)
            }
        }
        AppMethodBeat.o(44461)
    }

    private fun showDialog(msg: CRoomUpdateAnchorMessage) {
        AppMethodBeat.i(44462)
        // The dialog is created and shown inside runOnUiThread, so this method can return, closing
        // its trace mark, before the dialog appears.
        runOnUiThread {
            AppMethodBeat.i(44460)
            msg?.let {
                // Nothing is shown when no fragment manager is available, and a null
                // anchorLevelIcon is passed on as an empty string.
                getFragmentManager("StreamingActivity")?.let { fm ->
                    LiveLevelUpDialog.newInstance(true, it.anchorLevel, it.anchorLevelIcon
                            ?: "", it.privilegeList).show(fm)
                }
            }
            AppMethodBeat.o(44460)
        }
        AppMethodBeat.o(44462)
    }

    override fun onRoomEnter(type: WhereType) {
        AppMethodBeat.i(44463)
        AppMethodBeat.o(44463)
    }

    override fun onRoomExit(type: WhereType) {
        AppMethodBeat.i(44464)
        AppMethodBeat.o(44464)
    }

    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {
        AppMethodBeat.i(44465)
        AppMethodBeat.o(44465)
    }

    override fun onRoomReset(type: WhereType) {
        AppMethodBeat.i(44466)
        AppMethodBeat.o(44466)
    }

    override fun onChangeOrientation(isVertical: Boolean) {
    }
}
