/*
 * Saves the floating window's last position for both portrait and landscape in the "helper_stm"
 * preference file. Each key has the current user's uid appended, so every user keeps a separate
 * position. saveFloatWindowPosition writes four ints, and getFloatWindowPosition reads them back,
 * with -1 for any value that was never saved. The constructor is public, but getInstance shares a
 * single instance.
 */
package com.ixrovio.streaming.screen.common.utils.data

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.user.LiveUserManager
import com.velvatra.commonlib.utils.sp.BaseSPUtil
import com.velvatra.environment.EnvironmentService

/**
 *  描述：Preference
 */
class ScreenPreference : BaseSPUtil(EnvironmentService.getInstance().context, preferenceName) {

    companion object {
        private val preferenceName = "helper_stm"

        /**
         * 避免频繁创建SharedPreference, 造成过多无畏的创建时间.
         */
        private var instance: ScreenPreference? = null

        /**
         * 创建一个单例
         */
        @Synchronized
        fun getInstance(): ScreenPreference {
            // The @Synchronized annotation runs this whole check-and-create under the companion's
            // lock, so only one instance is ever stored.
            AppMethodBeat.i(44147)
            if (instance == null) {
                synchronized(ScreenPreference::class.java) {
                    instance = ScreenPreference()
                }
            }
            val result = instance ?: ScreenPreference()
            AppMethodBeat.o(44147)
            return result
        }
    }

    private fun getUserIdSuffix(): String {
        AppMethodBeat.i(44148)
        // If either the manager or the uid is null, the suffix is empty, and positions saved
        // without a user then all share one set of keys.
        val result = LiveUserManager.getInstance()?.getUid() ?: ""
        AppMethodBeat.o(44148)
        return result
    }

    /*********************START Float Window Location*****************************/

    fun saveFloatWindowPosition(x: Int, y: Int, landX: Int, landY: Int) {
        AppMethodBeat.i(44149)
        // With uid "123", for example, this key becomes "FLOAT_WINDOW_X_V1123"; each put looks up
        // the suffix again for its own key.
        put(floatWindowXKey + getUserIdSuffix(), x)
        put(floatWindowYKey + getUserIdSuffix(), y)

        // The landscape coordinates are stored under separate keys, so rotating the screen does
        // not overwrite the portrait position.
        put(floatWindowLandXKey + getUserIdSuffix(), landX)
        put(floatWindowLandYKey + getUserIdSuffix(), landY)
        AppMethodBeat.o(44149)
    }

    /**
     * The first pair holds portrait (x, y) and the second holds landscape (x, y). A user with
     * nothing saved gets ((-1, -1), (-1, -1)), which callers must treat as "no position".
     */
    fun getFloatWindowPosition(): Pair<Pair<Int, Int>, Pair<Int, Int>> {
        AppMethodBeat.i(44150)
        val xValue = get(floatWindowXKey + getUserIdSuffix(), -1)
        val yValue = get(floatWindowYKey + getUserIdSuffix(), -1)

        val landXValue = get(floatWindowLandXKey + getUserIdSuffix(), -1)
        val landYValue = get(floatWindowLandYKey + getUserIdSuffix(), -1)

        val pair = Pair(Pair(xValue, yValue), Pair(landXValue, landYValue))
        AppMethodBeat.o(44150)
        return pair
    }

    /*********************END Float Window Location*****************************/

    /**
     * 竖屏时上一次悬浮窗x坐标，单位像素
     */
    private val floatWindowXKey = "FLOAT_WINDOW_X_V1"

    /**
     * 竖屏时上一次悬浮窗y坐标，单位像素
     */
    private val floatWindowYKey = "FLOAT_WINDOW_Y_V1"

    /**
     * 横屏时悬浮窗的x坐标，单位像素
     */
    private val floatWindowLandXKey = "FLOAT_WINDOW_X_LAND_V1"

    /**
     * 横屏时悬浮窗的Y坐标，单位像素
     */
    private val floatWindowLandYKey = "FLOAT_WINDOW_Y_LAND_V1"

}
