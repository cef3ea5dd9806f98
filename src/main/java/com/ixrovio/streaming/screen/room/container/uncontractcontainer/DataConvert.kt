/*
 * Converts seat data from two sources, an AccompanySeat and an UnContractMicSeatChangeMessage,
 * into SeatInfo, and converts UnContractGameInfo into NonContractPanelInfo. Every field passes
 * through intOrZero, orEmptyString or booleanOrFalse. Each function brackets its work with an
 * AppMethodBeat.i and an AppMethodBeat.o call that share one id.
 */
package com.ixrovio.streaming.screen.room.container.uncontractcontainer

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.booleanOrFalse
import com.ixrovio.baselive.extension.intOrZero
import com.ixrovio.baselive.extension.orEmptyString
import com.ixrovio.baselive.im.msg.UnContractMicSeatChangeMessage
import com.ixrovio.baselive.user.model.UnContractGameInfo
import com.ixrovio.live.liveroom.common.data.bean.AccompanySeat
import com.ixrovio.live.liveroom.common.entity.NonContractPanelInfo
import com.ixrovio.live.liveroom.common.entity.SeatInfo
import com.ixrovio.live.liveroom.common.entity.SeatUserInfo

/**
 * A SeatUserInfo is built even when user is null; each of its fields then comes from its helper
 * applied to a null receiver. seatId goes through intOrZero before toString, so SeatInfo receives
 * the string form of that int rather than the raw value.
 */
fun AccompanySeat.toSeatInfo(): SeatInfo {
    AppMethodBeat.i(44850)
    return SeatInfo(
        seatId = seatId.intOrZero().toString(),
        seatState = seatState.intOrZero(),
        gameState = gameState.intOrZero(),
        micState = micState.intOrZero(),
        seatUserInfo = SeatUserInfo(
            uid = user?.uid.orEmptyString(),
            nickname = user?.username.orEmptyString(),
            avatarUrl = user?.avatar.orEmptyString(),
            isAnchor = user?.isAnchor.booleanOrFalse()
        )
    ).apply {
        // The exit call sits inside apply, so it runs after the object is constructed and just
        // before that same object is returned.
        AppMethodBeat.o(44850)
    }
}

fun UnContractGameInfo.toNonContractPanelInfo(): NonContractPanelInfo {
    AppMethodBeat.i(44851)
    return NonContractPanelInfo(
        gameName = gameName.orEmptyString(),
        gameIcon = appIcon.orEmptyString(),
        gameBg = assistantBackground.orEmptyString(),
        gameId = gameId.intOrZero().toString()
    ).apply {
        AppMethodBeat.o(44851)
    }
}

/**
 * Unlike the AccompanySeat overload, gameState comes from the caller and not from the message.
 */
fun UnContractMicSeatChangeMessage.toSeatInfo(gameState: Int): SeatInfo {
    AppMethodBeat.i(44852)
    return SeatInfo(
        seatId = seatId.intOrZero().toString(),
        seatState = seatState.intOrZero(),
        micState = micState.intOrZero(),
        gameState = gameState,
        seatUserInfo = SeatUserInfo(
            uid = user?.uid.orEmptyString(),
            nickname = user?.username.orEmptyString(),
            avatarUrl = user?.avatar.orEmptyString(),
            isAnchor = user?.isAnchor.booleanOrFalse()
        )
    ).apply {
        AppMethodBeat.o(44852)
    }
}
