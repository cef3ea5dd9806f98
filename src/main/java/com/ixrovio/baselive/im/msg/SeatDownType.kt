package com.ixrovio.baselive.im.msg

/**
 * Why a non-contract anchor left the mic seat; the server sends the constant's name.
 */
enum class SeatDownType {
    SEAT_DOWN_SELF,
    SEAT_DOWN_KICK,
    SEAT_DOWN_ADMIN,
    SEAT_DOWN_CLOSE,
    SEAT_DOWN_RISK,
    SEAT_DOWN_BLACKLIST,
    SEAT_DOWN_MUTE
}
