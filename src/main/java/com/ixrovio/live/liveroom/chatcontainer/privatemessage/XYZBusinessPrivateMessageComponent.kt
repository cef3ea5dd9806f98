/*
 * Opens the business message dialog when a PrivateDialogClickEvent arrives and dismisses it when
 * the room is left. The other room callbacks do nothing.
 */
package com.ixrovio.live.liveroom.chatcontainer.privatemessage

import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.live.liveroom.chatcontainer.privatemessage.business.BusinessMsgsDialog

/**
 * 直播间私信（助手端）：点私信入口时打开业务消息面板
 */
open class XYZBusinessPrivateMessageComponent : BaseComponent() {

    /**
     * Kept so that onRoomExit can dismiss the dialog shown last.
     */
    private var dialog: BusinessMsgsDialog? = null

    override fun onRoomReset(type: WhereType) {
    }

    override fun onRoomEnter(type: WhereType) {
    }

    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {
    }

    override fun onRoomExit(type: WhereType) {
        // dismissAllowingStateLoss does not throw if the host has already saved its state.
        dialog?.dismissAllowingStateLoss()
        dialog = null
    }

    override fun onReceiveEvent(event: LiveEvent) {
        if (event is LiveEvent.PrivateDialogClickEvent) {
            showMessages()
        }
    }

    override fun onChangeOrientation(isVertical: Boolean) {
    }

    protected fun showMessages() {
        // Without a fragment manager no dialog is created, and the previous reference stays.
        val manager = getFragmentManager() ?: return
        dialog = BusinessMsgsDialog.newInstance().also { it.show(manager, "BusinessMsgsDialog") }
    }
}
