package com.ixrovio.baselive.livebus

import com.ixrovio.baselive.im.msg.NewGobangGameOverMessage
import com.ixrovio.baselive.im.msg.StmNewGobangStartLinkMessage

/**
 * Sealed, so a when expression over LiveEvent can cover every subclass without an else branch;
 * each new subclass must then be handled there.
 */
sealed class LiveEvent {

    /**
     * Fields are var, so equals and hashCode change if an event is mutated after being stored.
     */
    data class MuteEvent(var mute: Boolean) : LiveEvent()

    data class PriPushEvent(var use: Boolean) : LiveEvent()

    object OpenPushSettingPanel : LiveEvent()

    object BeautyDialogEvent : LiveEvent()

    object BeautyFilterDialogEvent : LiveEvent()

    data class MusicAnimEvent(var isPlay: Boolean) : LiveEvent()

    data class PreviewSwitchEvent(var type: Int = 1) : LiveEvent()

    data class PushStreamEvent(var pushType: Int = -1, var pushCateType: Int = -1) : LiveEvent()

    data class PushStreamResultEvent(var success: Boolean, var pushType: Int = -1, var pushCateType: Int = -1) : LiveEvent()

    object RefreshMicInfo : LiveEvent()

    data class MicSequencePanelEvent(val action: Int): LiveEvent()

    object ShowRoundRoomGooutEvent : LiveEvent()

    object AVLinkPanelEvent : LiveEvent()

    data class NewGobangGameStartEvent(var message: StmNewGobangStartLinkMessage) : LiveEvent()

    /**
     * Message is nullable, so receivers must handle a game-over event with no payload.
     */
    data class NewGobangGameOverEvent(var message: NewGobangGameOverMessage?) : LiveEvent()
}
