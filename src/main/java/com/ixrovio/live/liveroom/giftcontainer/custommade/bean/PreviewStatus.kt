/*
 * Holds one read-only PreviewState in status; init only makes paired AppMethodBeat calls.
 */
package com.ixrovio.live.liveroom.giftcontainer.custommade.bean

import com.bx.soraka.trace.core.AppMethodBeat

/**
 * 代表礼物预览窗口状态
 */
class PreviewStatus(val status: PreviewState) {
    init {
        AppMethodBeat.i(46175)
        AppMethodBeat.o(46175)
    }
}
