package com.ixrovio.baselive.constant

/**
 * 房间类型: a normal room or a round (rotating anchors) room, by the server's roomType string.
 */
enum class RoomType(val type: String) {
    NORMAL("NORMAL"),
    ROUND("ROUND");

    companion object {
        /** Unknown or missing values are a normal room. */
        @JvmStatic
        fun fromValue(value: String?): RoomType = values().firstOrNull { it.type.equals(value, true) } ?: NORMAL

        /** Reads the type handed to the streaming room (intent extra), the same way as [fromValue]. */
        @JvmStatic
        fun analysis(value: String?): RoomType = fromValue(value)
    }
}
