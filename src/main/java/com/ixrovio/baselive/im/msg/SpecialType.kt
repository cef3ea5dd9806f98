package com.ixrovio.baselive.im.msg

/**
 * The background picture type of a world-gift notice, by the server's backgroundType
 * (0 a still picture, 1 an animated one).
 */
enum class SpecialType(val value: Int) {
    PNG(0),
    APNG(1);

    companion object {
        /** Unknown values show as a still picture. */
        @JvmStatic
        fun fromValue(value: Int): SpecialType = values().firstOrNull { it.value == value } ?: PNG
    }
}
