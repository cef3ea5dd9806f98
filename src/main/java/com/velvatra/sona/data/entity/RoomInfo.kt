/*
 * Mutable holder filled from the room answer; the nested classes group its messaging, stream and
 * game settings, and SonaRoomData reads it through.
 */
package com.velvatra.sona.data.entity

/** The room as the server answers /sona/room/enter and /sona/room/create. */
class RoomInfo {
    var roomId: String? = null
    var roomType: String? = null
    var supplier: String? = null
    var guestId: String? = null
    var guestName: String? = null
    var linkAddress: String? = null
    var pushKey: String? = null
    var streamPrefix: String? = null
    var imConfig: ImConfig? = null
    var streamConfig: StreamConfig? = null
    var gameConfig: GameConfig? = null
    /**
     * May stay null; SonaRoomData then hands out an empty map instead.
     */
    var extra: MutableMap<String, Any>? = null

    class ImConfig {
        /**
         * type and module default to empty strings rather than null, unlike most fields here.
         */
        var type: String = ""
        var module: String = ""
        var imTypeList: MutableList<ImType>? = null
        var clientQueueSize: Int = 0
        var messageExpireTime: Long = 0L
        var arrivalMessageSwitch: Boolean = false
        var imSendType: Int = 0
    }

    class ImType {
        var imType: String? = null
    }

    class StreamConfig {
        var supplier: String = ""
        var streamId: String? = null
        var streamUrl: String? = null
    }

    class GameConfig {
        var gameId: String? = null
        var gameUrl: String? = null
    }
}
