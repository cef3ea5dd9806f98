/*
 * Extension helpers for numbers. The dp/px conversions widen the receiver to Float and delegate to
 * LuxScreenUtil, with an Int and a Float (_f) variant of each. The OrDefault functions replace
 * null with a fallback, and each OrZero form calls its OrDefault form with the zero default.
 */
package com.velvatra.lux.utils

import java.text.DecimalFormat

fun Number.dp2px(): Int = LuxScreenUtil.dp2px(this.toFloat())

fun Number.dp2px_f(): Float = LuxScreenUtil.dp2pxFloat(this.toFloat())

fun Number.px2dp(): Int = LuxScreenUtil.px2dp(this.toFloat())

fun Number.px2dp_f(): Float = LuxScreenUtil.px2dpFloat(this.toFloat())

/**
 * DecimalFormat pads and rounds to the pattern. With the default "00", 5 gives "05", 123 gives
 * "123" and 3.7 gives "04".
 */
fun Number.format(pattern: String = "00"): String = DecimalFormat(pattern).format(this)

fun Int?.intOrDefault(i: Int = 0): Int = this ?: i

fun Int?.intOrZero(): Int = intOrDefault()

fun Long?.longOrDefault(l: Long = 0L): Long = this ?: l

fun Long?.longOrZero(): Long = longOrDefault()

fun Float?.floatOrDefault(f: Float = 0f): Float = this ?: f

fun Float?.floatOrZero(): Float = floatOrDefault()

fun Double?.doubleOrDefault(d: Double = .0): Double = this ?: d

fun Double?.doubleOrZero(): Double = doubleOrDefault()

fun Short?.shortOrDefault(s: Short = 0): Short = this ?: s

fun Short?.shortOrZero(): Short = shortOrDefault()

fun Byte?.byteOrDefault(b: Byte = 0): Byte = this ?: b

fun Byte?.byteOrZero(): Byte = byteOrDefault()

// Returns value when the condition holds for src, otherwise src itself.
inline fun <T : Number> pick(src: T?, condition: T?.() -> Boolean, value: T) = if (condition(src)) value else src
