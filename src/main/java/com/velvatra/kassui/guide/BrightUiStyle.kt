package com.velvatra.kassui.guide

/**
 * The shape of a bright rect's hole in the mask.
 */
enum class BrightUiStyle {
    RECTANGLE,
    CIRCLE
}
