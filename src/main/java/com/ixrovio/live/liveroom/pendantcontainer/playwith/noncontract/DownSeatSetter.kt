/*
 * Resets the user's own non-contract info after leaving a seat by swapping in a newly built
 * default NonContractMyInfo.
 */
package com.ixrovio.live.liveroom.pendantcontainer.playwith.noncontract

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.liveroom.common.entity.NonContractMyInfo
import com.velvatra.pattern.Setter

/**
 * 下麦后把自己的信息重置为默认值
 */
internal object DownSeatSetter : Setter<NonContractMyInfo> {

    override fun update(current: NonContractMyInfo?): NonContractMyInfo {
        AppMethodBeat.i(49611)
        val nonContractMyInfo = current
        val createBlankInfo = createBlankInfo(nonContractMyInfo)
        AppMethodBeat.o(49611)
        return createBlankInfo
    }

    /**
     * A new default object is built on every call, so all fields of the previous info are dropped,
     * and a null current gives the same result.
     */
    fun createBlankInfo(baseInfo: NonContractMyInfo?): NonContractMyInfo {
        AppMethodBeat.i(49612)
        val blankInfo = NonContractMyInfo()
        AppMethodBeat.o(49612)
        return blankInfo
    }
}
