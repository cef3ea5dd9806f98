package com.ixrovio.baselive.constant

/**
 * The list a room was opened from (LiveRepository.roomRank), which picks the list the room slides in.
 */
enum class ListType(val typeId: Int) {
    DEFAULT(0),
    CATEGORY_LIVE(1),
    SEARCH(2)
}
