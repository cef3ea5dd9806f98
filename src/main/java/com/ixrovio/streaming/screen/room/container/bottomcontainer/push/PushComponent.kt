/*
 * Connects the room's messages and live events to the push filter chain and the push settings
 * dialog. The room lifecycle and orientation hooks do nothing beyond trace markers. While the app
 * is in the background, each incoming room message runs through PushFilterManager.instance, and
 * only messages that no filter drops reach ScreenRoomManager. Live events open the settings
 * dialog, inject a text message on a forced close, or switch the "push" filter and refresh the
 * dialog when the floating window is turned on or off.
 */
package com.ixrovio.streaming.screen.room.container.bottomcontainer.push

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.CRoomTextMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.streaming.room.StmComponent
import com.ixrovio.streaming.screen.room.manager.ScreenRoomManager
import com.velvatra.util.app.AppLifecycleManager

class PushComponent : StmComponent() {

    /**
     * Holds the last dialog opened. Each open event replaces it with a new instance, and it is
     * never cleared here.
     */
    private var pushSettingDialog: PushSettingDialog? = null

    override fun onRoomEnter(type: WhereType) {
        AppMethodBeat.i(44333);
        AppMethodBeat.o(44333);

    }

    override fun onRoomExit(type: WhereType) {
        AppMethodBeat.i(44334);
        AppMethodBeat.o(44334);

    }

    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {
        AppMethodBeat.i(44335);
        AppMethodBeat.o(44335);

    }

    override fun onRoomReset(type: WhereType) {
        AppMethodBeat.i(44337);
        AppMethodBeat.o(44337);

    }

    private fun showPushSettingDialog() {
        AppMethodBeat.i(44339);
        // 显示推送消息设置对话框
        pushSettingDialog = PushSettingDialog.newInstance()
        pushSettingDialog?.let {
            it.showOnStmActivity()
        }
        AppMethodBeat.o(44339);
    }

    override fun onChangeOrientation(isVertical: Boolean) {

    }

    override fun onReceiveMsg(message: CRoomMessage) {
        AppMethodBeat.i(44341);
        // Only messages that arrive while the app is in the background go on to the floating
        // window; in the foreground the room shows them itself.
        if (!AppLifecycleManager.getInstance().isAppBackground()){
            // The exit marker is written before the early return so that entry and exit markers
            // stay paired.
            AppMethodBeat.o(44341);
            return
        }
        // 经过滤链过滤消息
        val filteredMessage = PushFilterManager.instance.filterMessage(message)
        // A null result means a filter in the chain dropped the message.
        filteredMessage?.let {
            // 如果消息通过了所有过滤器，则分发到房间
            ScreenRoomManager.getInstance().onRoomMessage(it)
        }
        AppMethodBeat.o(44341);
    }

    override fun onReceiveEvent(event: LiveEvent) {
        AppMethodBeat.i(44343);
        when (event) {
            is LiveEvent.OpenPushSettingPanel -> {
                showPushSettingDialog()
            }

            is LiveEvent.ForceCloseEvent -> {
                // This message is built here and sent straight to ScreenRoomManager, so it skips
                // both the background check and the filter chain.
                val message = CRoomTextMessage()
                message.username = "直播结束"
                message.contentText = event.reason
                ScreenRoomManager.getInstance().onRoomMessage(message)
            }

            is LiveEvent.StmFloatWindowOnOffEvent -> {
                // Does nothing if no dialog was ever opened. The "push" filter is then enabled
                // exactly when the floating window is closed.
                pushSettingDialog?.let { dialog ->
                    dialog.refreshSwitchStates()
                }
                // 更新PushFilterManager中的过滤器状态
                PushFilterManager.instance.setFilterEnabled("push", !event.isOpen)
            }
        }
        AppMethodBeat.o(44343);
    }

}
