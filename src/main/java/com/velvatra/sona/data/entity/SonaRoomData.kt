/*
 * Each property reads through to the wrapped RoomInfo on every access, so later changes to that
 * info show here.
 */
package com.velvatra.sona.data.entity

/** The entered room, held on the room driver for components and plugins. */
class SonaRoomData(val info: RoomInfo) {
    val roomId: String? get() = info.roomId
    val guestId: String? get() = info.guestId
    val guestName: String? get() = info.guestName
    val linkAddress: String? get() = info.linkAddress
    val pushKey: String? get() = info.pushKey
    val streamPrefix: String? get() = info.streamPrefix
    val imConfig: RoomInfo.ImConfig? get() = info.imConfig
    val streamConfig: RoomInfo.StreamConfig? get() = info.streamConfig
    val gameConfig: RoomInfo.GameConfig? get() = info.gameConfig
    /**
     * A null info.extra yields a fresh empty map on each call, and that map is not stored back on
     * info.
     */
    val extra: MutableMap<String, Any> get() = info.extra ?: mutableMapOf()
}
