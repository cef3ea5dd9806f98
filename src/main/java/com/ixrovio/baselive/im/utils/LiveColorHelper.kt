/*
 * Supplies chat-room colors: most getters return a color resource's int value, the level methods
 * map a user level to a hex color or a two-stop gradient, and parseColor and parseColorOrDefault
 * turn hex strings into ints with a fallback.
 */
package com.ixrovio.baselive.im.utils

import android.graphics.Color
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.R
import com.mivomex.common.util.ResourceUtil
import com.velvatra.util.base.ResourceUtils

object LiveColorHelper {
    /**
     * Same value as the fallback literals in getLevelColor and parseColor, which do not read this
     * constant, so editing it alone changes neither.
     */
    const val DEFAULT_COLOR = "#A9EBFF"

    fun getUserEnterColor(): Int {
        AppMethodBeat.i(26894);
        val color = ResourceUtils.getColor(R.color.base_live_effect_user_enter_color)
        AppMethodBeat.o(26894);
        return color
    }

    fun getSysMsgColor(): Int {
        AppMethodBeat.i(26896);
        val color = ResourceUtils.getColor(R.color.base_live_sys_msg_color)
        AppMethodBeat.o(26896);
        return color
    }

    fun getExcMsgColor(): Int {
        AppMethodBeat.i(26898);
        val anInt = ResourceUtils.getColor(R.color.base_live_exc_msg_color)
        AppMethodBeat.o(26898);
        return anInt
    }

    fun getEntireNotifyColor(): Int {
        AppMethodBeat.i(26899);
        val color = ResourceUtil.getColor(R.color.base_live_entire_notify)
        AppMethodBeat.o(26899);
        return color
    }

    fun getMsgColor(): Int {
        AppMethodBeat.i(26900);
        val color = ResourceUtils.getColor(R.color.base_live_msg_color)
        AppMethodBeat.o(26900);
        return color
    }

    fun getWhiteColor(): Int {
        AppMethodBeat.i(26903);
        val white = ResourceUtils.getColor(R.color.base_live_white)
        AppMethodBeat.o(26903);
        return white
    }

    /**
     * Reads the same resource as getMsgColor, so the two return the same color.
     */
    fun getMsgColorAlt(): Int {
        AppMethodBeat.i(26905);
        val msgAlt = ResourceUtils.getColor(R.color.base_live_msg_color)
        AppMethodBeat.o(26905);
        return msgAlt
    }

    fun getMsgColor2(): Int {
        AppMethodBeat.i(26907);
        val msgColor2 = ResourceUtils.getColor(R.color.base_live_msg_color_2)
        AppMethodBeat.o(26907);
        return msgColor2
    }

    /**
     * Thresholds are checked from the top down, so each branch needs only a lower bound: level 50
     * fails > 70 and > 50, passes > 40 and gets #FFD5B5. Null gets the lowest tier.
     */
    fun getLevelColor(level: Int?): String { // 40级及以下 #A9EBFF 41-50级 #FFD5B5 51-70级 #FFAED7 71级及以上 #F13CFF
        AppMethodBeat.i(26909);
        val levelColor = when {
            level == null -> "#A9EBFF"
            level > 70 -> "#F13CFF"
            level > 50 -> "#FFAED7"
            level > 40 -> "#FFD5B5"
            else -> "#A9EBFF"
        }
        AppMethodBeat.o(26909);
        return levelColor
    }


    /**
     * Each call builds a new two-stop array from #AARRGGBB strings; level 31 passes > 30 and gets
     * the middle pair, while level 30 and null get the lowest pair.
     */
    fun getLevelGradientColors(level: Int?): IntArray { // 30级及以下 #FFFFD000 -| #80E4B137 31-50级 #FFFF6A32 -| #80FF8513 51级及以上 #FFA600DA -| #80FFB0B0
        AppMethodBeat.i(26911);
        val levelColor = when {
            level == null -> intArrayOf(parseColor("#FFFFD000"), parseColor("#80E4B137"))
            level > 50 -> intArrayOf(parseColor("#FFA600DA"), parseColor("#80FFB0B0"))
            level > 30 -> intArrayOf(parseColor("#FFFF6A32"), parseColor("#80FF8513"))
            else -> intArrayOf(parseColor("#FFFFD000"), parseColor("#80E4B137"))
        }
        AppMethodBeat.o(26911);
        return levelColor
    }

    /**
     * defaultColor is parsed first and outside the try, so an invalid one throws. colorStr is used
     * only if it is non-empty and starts with '#': "FF0000" returns the default, and a malformed
     * "#12" is caught, logged and also returns it.
     */
    fun parseColorOrDefault(colorStr: String?, defaultColor: String): Int {
        AppMethodBeat.i(26914);
        var color = Color.parseColor(defaultColor)

        if (colorStr != null && !colorStr.isEmpty()) {
            try {
                if (colorStr.startsWith("#")) {
                    color = Color.parseColor(colorStr)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        AppMethodBeat.o(26914);
        return color
    }

    fun parseColor(color: String?): Int {
        AppMethodBeat.i(26916);
        val parseColorOrDefault = parseColorOrDefault(color, "#A9EBFF")
        AppMethodBeat.o(26916);
        return parseColorOrDefault
    }
}
