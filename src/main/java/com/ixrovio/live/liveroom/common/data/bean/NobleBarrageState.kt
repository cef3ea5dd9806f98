/*
 * Wraps the noble barrage switch code. Only a value equal to STATE_OPEN (1) counts as open, so
 * STATE_CLOSED (2) or any other number, such as 0, reads as closed.
 */
package com.ixrovio.live.liveroom.common.data.bean

import com.bx.soraka.trace.core.AppMethodBeat

/**
 * Description: 贵族弹幕开关状态
 */
class NobleBarrageState (private val barrageSwitchState: Int) {

    fun getBarrageSwitchState(): Int {
        return barrageSwitchState
    }

    fun isBarrageSwitchOpen(): Boolean {
        return barrageSwitchState == STATE_OPEN
    }

    companion object {
        /**
         * 贵族弹幕开关开启状态
         */
        const val STATE_OPEN = 1

        /**
         * 贵族弹幕开关关闭状态
         */
        const val STATE_CLOSED = 2

        init {
            AppMethodBeat.i(39114)
            AppMethodBeat.o(39114)
        }
    }
}
