/*
 * Lists the reasons a room refreshes its components, and each reason carries a lowercase tag
 * string as typeDesc.
 */
package com.ixrovio.baselive.constant

/**
 * Why a room refreshes its components.
 */
enum class RefreshType(val typeDesc: String) {
    INIT("init"),
    RESTORE("restore"),
    CLOSE("close"),
    TURN("turn"),
    SWITCH("switch"),
    NEXT_ROUND("next_round"),
    REFRESH("refresh"),
    RESET("reset"),
    RETRY("retry"),
    SLIDE_FAILED("slide_failed"),
    SLIDE_SUCCESS("slide_success")
}
