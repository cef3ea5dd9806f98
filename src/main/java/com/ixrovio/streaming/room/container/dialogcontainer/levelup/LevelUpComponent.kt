/*
 * Handles only anchor-update room messages: each one opens a level-up dialog built from the
 * message and, when the message has a level icon, stores that icon in the shared HelperRepository
 * instance. The lifecycle and orientation callbacks are empty, so the component keeps no state
 * between messages.
 */
package com.ixrovio.streaming.room.container.dialogcontainer.levelup

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.CRoomUpdateAnchorMessage
import com.ixrovio.streaming.common.utils.data.HelperRepository

class LevelUpComponent: BaseComponent() {

    override fun onRoomEnter(type: WhereType) {
    }

    override fun onRoomExit(type: WhereType) {
    }

    override fun onReceiveMsg(message: CRoomMessage) {
        AppMethodBeat.i(24768)
        // Other message types pass through untouched. The dialog reads the icon from the message
        // itself, so it does not depend on the repository update that follows.
        if (message is CRoomUpdateAnchorMessage) {
            // 升级弹窗
            showDialog(message)
            // 更新主播等级图标
            message.anchorLevelIcon?.let {
                // A null icon skips this store, so the repository keeps its earlier icon, while
                // the dialog still opens with an empty icon string.
                updateAnchorLevelIcon(it)
            }
        }
        AppMethodBeat.o(24768)
    }

    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {
    }

    override fun onRoomReset(type: WhereType) {

    }

    /**
     * 更新主播等级图标
     * @param levelIcon 等级图标
     */
    private fun updateAnchorLevelIcon(levelIcon: String) {
        AppMethodBeat.i(24769)
        HelperRepository.getInstance().anchorLevelIcon = levelIcon
        AppMethodBeat.o(24769)
    }

    /**
     * 升级弹窗
     * @param msg 主播升级消息
     */
    private fun showDialog(msg: CRoomUpdateAnchorMessage) {
        AppMethodBeat.i(24770)
        // runCatching absorbs any throwable from building or showing the dialog, so a failure here
        // does not stop onReceiveMsg from going on to the icon update.
        runCatching {
            AppMethodBeat.i(25163)
            run {
                AppMethodBeat.i(25164)
                // When no fragment manager is returned for this name, the let block is skipped and
                // no dialog appears.
                getFragmentManager("ScreenActivity")
                        ?.let{
                            ScreenLevelUpDialog
                                    .newInstance(true,
                                            msg.anchorLevel,
                                            msg.anchorLevelIcon?:"",
                                            msg.privilegeList)
                                    .show(it)
                        }
                AppMethodBeat.o(25164)
            }
            AppMethodBeat.o(25163)
        }
        AppMethodBeat.o(24770)
    }

    override fun onChangeOrientation(isVertical: Boolean) {

    }
}
