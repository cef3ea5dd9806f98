/*
 * Builds a fresh NonContractMyInfo from a seat and its RTC info. The seat id, seat state, game
 * state and mic state are copied from the SeatInfo, and the RTCInfo is attached as given.
 */
package com.ixrovio.live.liveroom.pendantcontainer.playwith.noncontract

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.liveroom.common.data.bean.RTCInfo
import com.ixrovio.live.liveroom.common.entity.NonContractMyInfo
import com.ixrovio.live.liveroom.common.entity.SeatInfo
import com.velvatra.pattern.Setter

/**
 * 用麦位信息和 RTC 信息生成新的自己的信息
 */
internal class UpdateMyInfoSetter(private val seatInfo: SeatInfo, private val rtcInfo: RTCInfo) : Setter<NonContractMyInfo> {

    override fun update(current: NonContractMyInfo?): NonContractMyInfo {
        AppMethodBeat.i(49668)
        val nonContractMyInfo = current
        val myInfo = buildUpdatedInfo(nonContractMyInfo)
        AppMethodBeat.o(49668)
        return myInfo
    }

    fun buildUpdatedInfo(myInfo: NonContractMyInfo?): NonContractMyInfo {
        AppMethodBeat.i(49669)
        // A new object is made on every call, so any field not set below keeps its default value
        // and does not carry over the old one.
        val data = NonContractMyInfo()
        data.seatId = seatInfo.seatId
        data.seatState = seatInfo.seatState
        data.gameState = seatInfo.gameState
        data.micState = seatInfo.micState
        // The RTCInfo is stored by reference, so the new info shares the same object that was
        // passed to this setter.
        data.rtcInfo = rtcInfo
        AppMethodBeat.o(49669)
        return data
    }
}
