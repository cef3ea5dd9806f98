package com.ixrovio.baselive.livebus


/**
 * Sealed, so every event type must be declared here, and a `when` expression over LiveEvent must
 * cover any newly added subtype.
 */
sealed class LiveEvent {

    data class UpdatePrivateTipEvent(var show: Boolean): LiveEvent()

    data class PrivateDialogClickEvent(var action: Int, var any: Any?): LiveEvent()

    data class RankChangeEvent(var currentType: String?, var jumpUrl: String?): LiveEvent()

    //banner消失或显示
    object BannerScrollEvent : LiveEvent()

    data class BokePetEvent(var action: Int, var any: Any) : LiveEvent()

    object CleanApplay : LiveEvent()

    object LinkVoiceAnimEvent : LiveEvent()

    object UserVoiceAnimEvent : LiveEvent()

    object AnchorVoiceAnimEvent : LiveEvent()

    //游戏界面切换
    data class GameBoxDialogEvent(var type: Int, var hidden: Boolean) : LiveEvent()

    //切换镜像
    object ToggleMirrorEvent: LiveEvent()

    data class OpenShareDialogEvent(var type: String): LiveEvent()

    data class TimeBoxPanelEvent(var action: Int, var any: Any) : LiveEvent()

    /**
     * Unlike the other events, fields are read-only; data defaults to null so senders may pass
     * only switch and key.
     */
    data class DoricSEIEvent(val switch: Boolean, val key: String, val data: Any? = null) : LiveEvent()

    object FBGameEndEvent : LiveEvent()
}
