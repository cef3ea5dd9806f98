package com.ixrovio.baselive.livebus

import com.ixrovio.baselive.im.msg.AVLinkPairedMessage
import com.ixrovio.baselive.im.msg.VoiceLinkEndMessage
import com.ixrovio.baselive.im.msg.VoiceLinkPairedMessage

import java.util.ArrayList

/**
 * Being sealed, a when over LiveEvent can list every subtype without an else branch; adding a
 * subtype breaks those.
 */
sealed class LiveEvent {

    data class VLinkStartEvent(var message: VoiceLinkPairedMessage) : LiveEvent()

    data class VLinkEndEvent(var message: VoiceLinkEndMessage) : LiveEvent()

    data class AVLinkStartEvent(var message: AVLinkPairedMessage) : LiveEvent()

    object AVPkLinkStartEvent : LiveEvent()

    object AVLinkEndEvent : LiveEvent()

    data class AVLinkStatusEvent(var status: Boolean) : LiveEvent()

    data class SharkToothSafeEvent(var toothNo: Int) : LiveEvent()

    /**
     * Data-class equality compares this IntArray by reference, so two events holding equal teeth
     * values are not equal.
     */
    data class SharkTeethChangeEvent(var teeth: IntArray) : LiveEvent()

    object SharkToothStartEvent : LiveEvent()

    object SharkToothEndEvent : LiveEvent()

    data class SharkToothResultEvent(var result: Boolean) : LiveEvent()

    data class SharkToothStatusEvent(var state: Int, var result: Boolean = false, var toothNo: Int = 0) : LiveEvent()

    object CloseAddMicEvent : LiveEvent()

    data class ChangeAddMicEvent(var uids: ArrayList<String>) : LiveEvent()

}
