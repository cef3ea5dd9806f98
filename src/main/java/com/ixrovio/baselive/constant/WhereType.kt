package com.ixrovio.baselive.constant

/**
 * Where a room enter/exit comes from: first open, a slide, or the next/previous room.
 */
enum class WhereType(val typeDesc: String) {
    DEFAULT("default"),
    SLIDE("slide"),
    NEXT("next"),
    PREV("prev")
}
