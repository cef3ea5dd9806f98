/*
 * Pops up a warning dialog when a NoticeWarnMessage carrying a notification reaches this room
 * component. The room lifecycle and orientation callbacks are all left empty, so the component
 * keeps no state between messages.
 */
package com.ixrovio.streaming.room.container.dialogcontainer.warn

import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.NoticeWarnMessage
import com.ixrovio.streaming.dialog.WarnLiveHostDialog

class WarnComponent : BaseComponent() {

    override fun onRoomEnter(type: WhereType) {
    }

    override fun onRoomExit(type: WhereType) {
    }

    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {
    }

    override fun onChangeOrientation(isVertical: Boolean) {
    }

    override fun onRoomReset(type: WhereType) {
    }


    /**
     * Any other message type, and warning messages whose notification is null, are ignored.
     */
    override fun onReceiveMsg(message: CRoomMessage) {
        if (message is NoticeWarnMessage) {
            message.warnNotification?.let {
                showWarnDialog(it)
            }
        }
    }

    private fun showWarnDialog(msg: NoticeWarnMessage.WarnNotification) {
        // The fragment manager is looked up by the key "ScreenActivity"; when none comes back, the
        // warning is dropped without showing anything.
        val fragmentManager = getFragmentManager("ScreenActivity")

        fragmentManager?.let {
            WarnLiveHostDialog.newInstance("警告", msg.warnContent, 1).show(fragmentManager)
        }
    }
}
