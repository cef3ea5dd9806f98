package com.ixrovio.baselive.livebus

/**
 * Sealed, so a when expression over LiveEvent must cover every subclass; adding one breaks such
 * expressions until they handle it.
 */
sealed class LiveEvent {
    data class VideoRTPStartEvent(val streamRoomId: String = "", val streamId: String = "") :
        LiveEvent()

    /**
     * A single shared instance with no payload.
     */
    object VideoRTPStopEvent : LiveEvent()

    data class AdventurePanelEvent( // 开关冒险礼物面板
            val action: Int
    ) : LiveEvent()

    data class AdventureFeeEvent( // 冒险礼物费用
            val fee: String
    ) : LiveEvent()

    data class AdventureInfoEvent( // 冒险相关信息交换
            val uid: String,
            val adventureId: String
    ) : LiveEvent()

    data class FlappyBokePanelEvent( // 开关Boke游戏面板
            val action: Int
    ) : LiveEvent()

    /**
     * Fields are var, so changing one after posting alters equals and hashCode.
     */
    data class RoomNextEvent( // start next
            var liveRoomId: String? = null,
            var anchorId: String? = null,
            var cover: String? = null,
            var source: Int = 0,
            var extraAwakenScheme: String? = null
    ) : LiveEvent()

    data class RoomPrevEvent( // start prev
            var liveRoomId: String? = null,
            var cover: String? = null
    ) : LiveEvent()

    data class RoomNextSuccessEvent( // next success
            var source: Int = 0,
            var extraAwakenScheme: String? = null
    ) : LiveEvent()
}
