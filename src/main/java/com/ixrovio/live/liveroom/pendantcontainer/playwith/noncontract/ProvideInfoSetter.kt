/*
 * Setter that replaces the stored NonContractMyInfo with the object given at construction.
 */
package com.ixrovio.live.liveroom.pendantcontainer.playwith.noncontract

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.liveroom.common.entity.NonContractMyInfo
import com.velvatra.pattern.Setter

internal class ProvideInfoSetter(private val info: NonContractMyInfo) : Setter<NonContractMyInfo> {

    override fun update(current: NonContractMyInfo?): NonContractMyInfo {
        AppMethodBeat.i(49645)
        val nonContractMyInfo = current
        val provideInfo = provideInfo(nonContractMyInfo)
        AppMethodBeat.o(49645)
        return provideInfo
    }

    /**
     * Returns the same instance held in info, not a copy, so later changes to that object show
     * through the stored value.
     */
    fun provideInfo(baseInfo: NonContractMyInfo?): NonContractMyInfo = info
}
