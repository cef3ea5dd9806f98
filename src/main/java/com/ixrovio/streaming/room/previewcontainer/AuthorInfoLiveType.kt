/*
 * Holds four integer constants, 0, 1, 2 and -1, for author live types.
 */
package com.ixrovio.streaming.room.previewcontainer

object AuthorInfoLiveType {
    const val TYPE_DEFAULT = 0

    const val TYPE_PRIMARY = 1

    const val TYPE_SECONDARY = 2

    const val TYPE_NONE = -1
}
