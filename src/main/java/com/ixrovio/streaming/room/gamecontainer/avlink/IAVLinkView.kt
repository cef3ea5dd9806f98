/*
 * Declares the contract for a link view that the room drives. The room starts a link with the
 * originator, anchor, link data, reason and optional anchor and user business handlers. It feeds
 * the view room messages and live events and updates its layout, mic state and link status. It can
 * also hide or dismiss the view. Callbacks registered through setOnEndLinkListener and
 * setLinkCallbacks let the view report link end, finish and setting requests back to its host.
 */
package com.ixrovio.streaming.room.gamecontainer.avlink

import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.live.liveroom.common.data.bean.AVLinkData
import com.ixrovio.live.liveroom.common.data.bean.AVLinkExtraData
import com.ixrovio.live.liveroom.common.data.bean.LivePeopleInfo
import com.ixrovio.live.liveroom.gamecontainer.avlink.IAVLinkBusiness

interface IAVLinkView {

    /**
     * 开始连麦
     */
    fun startLink(
            originator: LivePeopleInfo,
            anchor: LivePeopleInfo,
            linkInfo: AVLinkData,
            linkReason: AVLinkExtraData,
            anchorBusinessHandler: IAVLinkBusiness?,
            userBusinessHandler: IAVLinkBusiness?)

    fun handleRoomMessage(message: CRoomMessage)

    fun handleLiveEvent(event: LiveEvent)

    fun hide()

    fun dismiss()

    fun updateLayout(fullScreen: Boolean, isPlayingGame: Boolean)

    /**
     * 设置连麦结束监听
     */
    fun setOnEndLinkListener(endLink: () -> Unit)

    /**
     * 更新麦的开关状态
     */
    fun updateMicState(isSelf: Boolean, isOpen: Boolean)

    /**
     * 更新连麦状态
     */
    fun updateLinkStatus(avStatus: String, canTimeOut: Boolean)

    /***
     * 监听连麦事件
     */
    fun setLinkCallbacks(finishLink: () -> Unit, endLink: (String) -> Unit, openSetting: (String) -> Unit)
}
