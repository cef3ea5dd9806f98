/*
 * Contract for a view that pairs two participants, myself and other, each with an optional
 * IAVLinkBusiness passed to bindPlayers along with the shared link data. It also takes text
 * callbacks for either side, room-owner and event-stream-ready flags, and per-user stream start
 * state. It offers the same live event, room message and SEI dispatch as IAVLinkBusiness.
 */
package com.ixrovio.live.liveroom.gamecontainer.avlink

import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.sei.SEIData
import com.ixrovio.live.liveroom.common.data.bean.AVLinkData
import com.ixrovio.live.liveroom.common.data.bean.AVLinkExtraData
import com.ixrovio.live.liveroom.common.data.bean.LivePeopleInfo

interface IAVLinkView {
    fun bindPlayers(
        myselfViewModel: LivePeopleInfo,
        otherViewModel: LivePeopleInfo,
        data: AVLinkData,
        extraData: AVLinkExtraData,
        myselfAVLinkBusiness: IAVLinkBusiness?,
        otherAVLinkBusiness: IAVLinkBusiness?,
    )
    fun setTextListeners(onMyselfTextReceived: (String)->Unit, onOtherTextReceived: (String)->Unit)
    fun hide()
    fun reset()
    fun setVisibilityFlags(isRoomOwner: Boolean, isEventStreamReady: Boolean)
    fun updateFlags(isRoomOwner: Boolean, isEventStreamReady: Boolean)
    fun setStreamState(userId: String, isStarted: Boolean)
    fun dispatchLiveEvent(event: LiveEvent)
    fun dispatchRoomMessage(message: CRoomMessage)
    fun dispatchSeiData(seiData: SEIData)
}
