package com.ixrovio.baselive.constant

/**
 * Slide direction sent with a slide-room request: the ordinal is the value (DOWN 0, UP 1).
 */
enum class SlideOrientation {
    DOWN,
    UP
}
