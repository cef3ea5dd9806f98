/*
 * Eagerly builds one shared instance that picks a notch strategy once, from the SDK level and ROM
 * checks, and forwards every query to that strategy. When no strategy fits, hasNotch returns false
 * and getNotchSize returns [0, 0].
 */
package com.velvatra.lux.utils.notchscreen

import android.app.Activity
import android.os.Build

import com.bx.soraka.trace.core.AppMethodBeat

class LuxNotchScreenManager private constructor() {
    /**
     * Set once during construction and never reassigned; null means no supported strategy was
     * found.
     */
    private var screen: INotchScreen? = null

    init {
        AppMethodBeat.i(29176);
        screen = createScreen()
        AppMethodBeat.o(29176);
    }

    companion object {
        /**
         * Companion blocks run in textual order, so this trace call opens before the instance is
         * built and the block below closes it afterwards.
         */
        init {
            AppMethodBeat.i(29177);
        }

        private val instance = LuxNotchScreenManager()

        init {
            AppMethodBeat.o(29177);
        }

        fun getInstance(): LuxNotchScreenManager {
            AppMethodBeat.i(29172);
            val luxNotchScreenManager = instance
            AppMethodBeat.o(29172);
            return luxNotchScreenManager
        }
    }

    private fun createScreen(): INotchScreen? {
        AppMethodBeat.i(29173);
        var iNotchScreen: INotchScreen? = null
        // SDK 28 and up always uses the platform cutout API. SDK 26 and 27 fall back to ROM
        // checks, with Honor sharing the Huawei strategy. Anything lower leaves the result null.
        if (Build.VERSION.SDK_INT >= 28) {
            iNotchScreen = AndroidPNotchScreen()
        } else if (Build.VERSION.SDK_INT >= 26) {
            iNotchScreen = if (RomUtils.isHuawei()) {
                HuaweiNotchScreen()
            } else if (RomUtils.isOppo()) {
                OppoNotchScreen()
            } else if (RomUtils.isHonor()) {
                HuaweiNotchScreen()
            } else {
                if (RomUtils.isXiaomi()) {
                    MiNotchScreen()
                } else {
                    null
                }
            }
        }
        AppMethodBeat.o(29173);
        return iNotchScreen
    }

    fun hasNotch(activity: Activity): Boolean {
        AppMethodBeat.i(29174);
        val hasNotch = if (screen == null) {
            false
        } else {
            screen!!.hasNotch(activity)
        }
        AppMethodBeat.o(29174);
        return hasNotch
    }

    fun getNotchSize(activity: Activity): Array<Int> {
        AppMethodBeat.i(29175);
        val notchSize = if (screen == null) {
            arrayOf(0, 0)
        } else {
            screen!!.getNotchSize(activity)
        }
        AppMethodBeat.o(29175);
        return notchSize
    }
}
