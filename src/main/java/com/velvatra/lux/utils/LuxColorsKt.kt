/*
 * Color helpers for reading a theme color, changing alpha, parsing color strings with fallbacks,
 * blending two colors and parsing comma-separated color lists. Every string parser goes through
 * parseColorOrDefault, which accepts hex text with or without a leading '#'. parseColorList splits
 * its input on commas and passes each piece to appendColor. appendColor trims the piece and then
 * either parses hex or resolves a color resource name through the application's resources. Each
 * accepted color grows the result array by one.
 */
@file:JvmName("LuxColorsKt")

package com.velvatra.lux.utils

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.lux.Lux

/**
 * <p>
 *  颜色知识
 * ARGB = alpha, red, green, blue
 * 32比特颜色值
 * 更高透明度的颜色将具有较低的透明度值，
 * "#00000000" 0 - 255
 */

fun resolveThemeColor(context: Context, @AttrRes androidAttribute: Int): Int {
    AppMethodBeat.i(28145);
    val tv = TypedValue()
    val typedArray = context.obtainStyledAttributes(tv.data, intArrayOf(androidAttribute))
    // Falls back to DEFAULT_COLOR when the attribute holds no color; the TypedArray is recycled
    // once the value has been read.
    val color = typedArray.getColor(0, DEFAULT_COLOR)
    typedArray.recycle()
    AppMethodBeat.o(28145);
    return color
}



/**
 * 设置颜色透明度 0 - 255
 */
fun Int.withAlpha(alpha: Int): Int {
    AppMethodBeat.i(28146);
    // Keeps the RGB channels and replaces only alpha, for example 0xFFFF0000.withAlpha(128) gives
    // 0x80FF0000.
    val color = Color.argb(alpha, Color.red(this), Color.green(this), Color.blue(this))
    AppMethodBeat.o(28146);
    return color
}

/**
 * 生成颜色
 */
fun parseColorOrDefault(colorString: String?, defaultColor: Int? = null): Int? {
    AppMethodBeat.i(28147);
    if (colorString == null || colorString.isBlank()){
        AppMethodBeat.o(28147);
        return defaultColor
    }
    try {
        // "ff0000" is retried as "#ff0000"; any exception from Color.parseColor falls through to
        // defaultColor.
        val colorInt = if (colorString[0] == '#') Color.parseColor(colorString) else Color.parseColor("#$colorString")
        AppMethodBeat.o(28147);
        return colorInt
    } catch (e: Exception) {
        e.printStackTrace()
        AppMethodBeat.o(28147);
    }
    return defaultColor
}

fun String?.parseColor(): Int? {
    AppMethodBeat.i(28149);
    val color = parseColorOrDefault(this)
    AppMethodBeat.o(28149);
    return color
}
/**
 * 混合颜色
 */
fun blendColors(from: Int, to: Int, ratio: Float): Int {
    AppMethodBeat.i(28150);
    // Each channel is interpolated linearly: ratio 0 gives from and 1 gives to. For example, red
    // 200 to red 100 at ratio 0.25 gives 200*0.75+100*0.25 = 175; toInt truncates fractions.
    val inverseRatio = 1 - ratio

    val r = Color.red(from) * inverseRatio + Color.red(to) * ratio
    val g = Color.green(from) * inverseRatio + Color.green(to) * ratio
    val b = Color.blue(from) * inverseRatio + Color.blue(to) * ratio
    val a = Color.alpha(from) * inverseRatio + Color.alpha(to) * ratio
    val color = Color.argb(a.toInt(), r.toInt(), g.toInt(), b.toInt())
    AppMethodBeat.o(28150);
    return color
}

/**
 * 生成rgb颜色
 * RGB颜色值的Integer型变量:
 * （例如R=255，G=0，B=0（RGB）,那么我们要得到的的 rgb颜色值是 0xFF0000）
 */
fun parseColorList(colorString: String?): IntArray? {
    AppMethodBeat.i(28151);
    if (colorString == null) {
        AppMethodBeat.o(28151);
        return null
    }

    // The loop walks the commas, so "#ff0000, white" yields the pieces "#ff0000" and " white".
    var previousIndex = 0
    var nextIndex = colorString.indexOf(',', previousIndex)

    var result: IntArray? = null

    while (nextIndex != -1) {
        colorString.substring(previousIndex, nextIndex).let { it ->
            result = it.appendColor(result)
        }

        previousIndex = nextIndex + 1
        nextIndex = colorString.indexOf(',', previousIndex)
    }

    // The text after the last comma is the final piece. An empty string gives one empty piece,
    // which is dropped, so the result stays null.
    colorString.substring(previousIndex).let { it ->
        result = it.appendColor(result)
    }
    AppMethodBeat.o(28151);
    return result
}

/**
 * Returns arrayInit unchanged when the piece is null, no application is available, the piece is
 * empty after trimming, or parsing or lookup fails.
 */
private fun String?.appendColor(arrayInit: IntArray?): IntArray? {
    AppMethodBeat.i(28153);
    var array: IntArray? = arrayInit
    if (this != null && Lux.getApplication() != null) {
        var start = 0
        var end = length - 1

        // Phase 0 moves start past leading characters at or below ' '; phase 1 moves end back past
        // trailing ones. For example, "  #fff " becomes "#fff".
        var phase = 0

        while (start <= end) {
            val valueToCheck = if (phase == 0) this[start] else this[end]
            val isWhitespace = valueToCheck <= ' '
            when (phase) {
                0 -> if (isWhitespace) { start++ } else { phase = 1 }
                else -> if (!isWhitespace) break else end--
            }
        }
        var colorStr: String? = substring(start, end + 1)
        if (colorStr!!.isEmpty()) {
            // Empty pieces are dropped.
        } else if (colorStr[0] == '#') {
            // The shorthand "#0" is expanded to a full eight-digit transparent value before
            // parsing.
            if (colorStr == "#0") {
                colorStr = "#00000000"
            }
            // -1000 is passed as the fallback, so a result equal to it means parsing failed and
            // the piece is skipped.
            val color = parseColorOrDefault(colorStr, -1000)
            if (color != -1000) {
                if (array == null) {
                    array = intArrayOf(color!!)
                } else {
                    // copyOf enlarges the array by one slot, and the new color goes into the last
                    // slot.
                    array = array!!.copyOf(array!!.size + 1)
                    array[array!!.size - 1] = color!!
                }
            }
        } else {
            // Both "R.color.white" and "@color/white" are looked up as "white" in the
            // application's own package.
            if (colorStr.contains("R.color.")) {
                colorStr = colorStr.replace("R.color.", "")
            } else if (colorStr.contains("@color/")) {
                colorStr = colorStr.replace("@color/", "")
            }
            // Any exception thrown while resolving or reading the color drops this piece without
            // stopping the list.
            val id = Lux.getApplication()!!.resources.getIdentifier(colorStr, "color", Lux.getApplication()!!.packageName)
            try {
                val color = getColor(id)
                if (array == null) {
                    array = intArrayOf(color!!)
                } else {
                    array = array!!.copyOf(array!!.size + 1)
                    array[array!!.size - 1] = color!!
                }
            } catch (e: Exception) {

            }

        }
    }
    AppMethodBeat.o(28153);
    return array
}

/**
 * Returns fallback for null, blank or unparseable text; parseColorOrNull uses a null fallback.
 */
fun String?.parseColorWithFallback(fallback: Int? = null): Int? {
    AppMethodBeat.i(28155);
    val colorOrDefault = parseColorOrDefault(this, fallback)
    AppMethodBeat.o(28155);
    return colorOrDefault
}

fun String?.parseColorOrNull(): Int? {
    AppMethodBeat.i(28159);
    val colorWithFallback = parseColorWithFallback()
    AppMethodBeat.o(28159);
    return colorWithFallback
}


/**
 * Fallback used by resolveThemeColor when the theme gives no color.
 */
@ColorInt
const val DEFAULT_COLOR = 0
