/*
 * Defines the integer operation codes shared by list rows and the dialog's play button, and builds
 * the five-row menu for a seat.
 */
@file:JvmName("MicOperationInfoKt")

package com.ixrovio.streaming.screen.room.container.uncontractcontainer.dialog.micoperation

import com.ixrovio.live.liveroom.common.entity.SeatInfo
import com.ixrovio.streaming.R

const val LOOK_INFO = 0
const val BELOW_MIC = 1
const val SEAT_PLAYING = 2
const val SHUT_MIC = 3
const val UNSHUT_MIC = 4
const val BAN_CHAT = 5
const val PULL_BLACK = 6
const val PLAY_WITH = 7
const val OVER_PLAY = 8

fun buildOperationList(seatInfo: SeatInfo?): List<MicOperationInfo> {
    return mutableListOf<MicOperationInfo>().apply {
        add(MicOperationInfo(R.string.stm_look_information, "查看资料", LOOK_INFO))
        add(MicOperationInfo(R.string.stm_below_mic, "抱下麦", BELOW_MIC))
        // Example: micState 0 adds SHUT_MIC; any other micState, or a null seatInfo, adds
        // UNSHUT_MIC, so the list always has five rows.
        if (seatInfo != null && seatInfo.micState == 0) {
            add(MicOperationInfo(R.string.stm_shut_mic, "闭麦", SHUT_MIC))
        } else {
            add(MicOperationInfo(R.string.stm_close_shut_mic, "取消闭麦", UNSHUT_MIC))
        }
        add(MicOperationInfo(R.string.stm_banned_chat, "禁言", BAN_CHAT))
        add(MicOperationInfo(R.string.stm_pull_black, "开黑拉黑", PULL_BLACK))
    }
}
