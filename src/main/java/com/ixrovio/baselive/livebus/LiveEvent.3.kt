package com.ixrovio.baselive.livebus

import com.bx.soraka.trace.core.AppMethodBeat

/**
 * Sealed, so a when over LiveEvent can be exhaustive with no else branch.
 */
sealed class LiveEvent {

    data class DownSeatEvent(val action: Int) : LiveEvent()
    data class RTPUserRequestSuccess(val action: Int) : LiveEvent()
    class ShareEventBack(val isSuccess: Boolean) : LiveEvent()


    /**
     * 充值
     */
    data class RechargeStateEvent(var resultCode: Int = 3) : LiveEvent()

    class KeyBoardStateEvent(val action: Int = 0) : LiveEvent()

    data class RechargeUpdateDiamond(val diamond: Long) : LiveEvent()

    /**
     * 草莓榜打开关闭相关
     */
    data class StrawberryPanelEvent(val action: Int) : LiveEvent()

    class StrawberryListEvent(val data: StrawRankInfo) : LiveEvent()

    class ChatInputViewSizeEvent(val height: Int = 0) : LiveEvent()

    /**
     * Fields are var, so equals and hashCode change if a receiver edits the event after it has
     * been stored or compared.
     */
    data class MsgSendStateEvent(
        var state: Boolean = false,
        var error: String = "",
        var replied: String? = null,
        var content: String = "",
        var isRepeat: Boolean = false,
        var isNobleType: Boolean = false,
        var msgType: Int = 0,
        var bigImage: String? = null
    ) : LiveEvent()

    data class StrawberryFeeEvent(val fee: String) : LiveEvent()

    /**
     * Not a data class, so two instances never compare equal.
     */
    class TopInviteFullEvent() : LiveEvent()
    data class ShowStrawBerryStartEvent(
        var playId: String? = "",
        var area: Int = 0,
        var order: Int = 0,
        var prop: Int = 0
    ) : LiveEvent()

}
