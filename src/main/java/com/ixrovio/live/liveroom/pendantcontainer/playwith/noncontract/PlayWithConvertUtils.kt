/*
 * Converts several seat sources into SeatInfo entities and maps seat state numbers to action-sheet
 * type ids and status-code strings. The three from/convert methods follow the same pattern:
 * missing users become a default SeatUserInfo, missing strings become empty, and missing ints
 * become zero, so callers always get a non-null SeatInfo. replaceSeatIfPresent updates a
 * caller-owned seat list in place. resolveActionSheetType and getSeatStatusCode depend only on
 * their arguments. Both return an empty string for any state combination they do not map.
 */
package com.ixrovio.live.liveroom.pendantcontainer.playwith.noncontract

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.booleanOrFalse
import com.ixrovio.baselive.extension.intOrZero
import com.ixrovio.baselive.extension.isLiveUserId
import com.ixrovio.baselive.extension.orEmptyString
import com.ixrovio.baselive.im.msg.UnContractMicSeatChangeMessage
import com.ixrovio.live.liveroom.common.data.bean.AccompanySeat
import com.ixrovio.live.liveroom.common.data.bean.SeatInviteData
import com.ixrovio.live.liveroom.common.entity.ActionSheetType
import com.ixrovio.live.liveroom.common.entity.SeatInfo
import com.ixrovio.live.liveroom.common.entity.SeatUserInfo

/**
 * @Description 陪玩数据转换工具类
 */
object PlayWithConvertUtils {

    /**
     * 尝试替换麦位列表中已存在的麦位，成功返回 true，未找到返回 false
     */
    fun replaceSeatIfPresent(seatInfo: SeatInfo, seatList: ArrayList<SeatInfo>?): Boolean {
        AppMethodBeat.i(49592)
        // A null list gives -1, so the method returns false and touches nothing. If several seats
        // share the same id, only the first one is replaced.
        val index = seatList?.indexOfFirst { it.seatId == seatInfo.seatId } ?: -1
        return if (index != -1) {
            // The list is changed in place, so every holder of this list sees the new seat.
            seatList?.set(index, seatInfo)
            AppMethodBeat.o(49592)
            true
        } else {
            AppMethodBeat.o(49592)
            false
        }
    }

    /**
     * 将麦位消息转换为麦位信息实体
     */
    fun convertMicSeatMessage(msg: UnContractMicSeatChangeMessage): SeatInfo {
        AppMethodBeat.i(49593)
        val user = msg.user
        // With no user on the message, the seat gets a default SeatUserInfo. This method passes no
        // gameState, so SeatInfo keeps its default for it.
        var seatUserInfo: SeatUserInfo? = null
        if (user != null) {
            seatUserInfo = SeatUserInfo(
                uid = user.uid.orEmptyString(),
                nickname = user.username.orEmptyString(),
                avatarUrl = user.avatar.orEmptyString(),
                isAnchor = user.isAnchor.booleanOrFalse()
            )
        }
        return SeatInfo(
            seatId = msg.seatId.toString(),
            seatState = msg.seatState.intOrZero(),
            micState = msg.micState.intOrZero(),
            seatUserInfo = seatUserInfo ?: SeatUserInfo()
        ).also { AppMethodBeat.o(49593) }
    }

    /**
     * 将 AccompanySeat 实体转换为麦位信息实体
     */
    fun fromAccompanySeat(seat: AccompanySeat?): SeatInfo {
        AppMethodBeat.i(49594)
        val sourceUser = seat?.user
        // User fields are copied only when both the seat and its user exist. Otherwise the default
        // SeatUserInfo is used, while the seat's state ints still fall back to zero.
        val seatUserInfo = if (seat != null && sourceUser != null) {
            SeatUserInfo(
                uid = sourceUser.uid.orEmptyString(),
                nickname = sourceUser.username.orEmptyString(),
                avatarUrl = sourceUser.avatar.orEmptyString(),
                isAnchor = sourceUser.isAnchor.booleanOrFalse()
            )
        } else null

        return SeatInfo(
            seatId = (seat?.seatId).toString(),
            seatState = seat?.seatState.intOrZero(),
            gameState = seat?.gameState.intOrZero(),
            micState = seat?.micState.intOrZero(),
            seatUserInfo = seatUserInfo ?: SeatUserInfo()
        ).also { AppMethodBeat.o(49594) }
    }

    /**
     * 将陪玩邀请数据转换为麦位信息实体
     */
    fun fromSeatInvite(seatInvite: SeatInviteData?): SeatInfo {
        AppMethodBeat.i(49595)
        val invite = seatInvite?.inviteInfo
        // A SeatUserInfo is built whenever the invite itself is non-null, even when inviteInfo is
        // null; in that case all three fields are empty. isAnchor is never passed here.
        val seatUserInfo = if (seatInvite != null) {
            SeatUserInfo(
                uid = invite?.uid.orEmptyString(),
                nickname = invite?.username.orEmptyString(),
                avatarUrl = invite?.avatar.orEmptyString()
            )
        } else null

        return SeatInfo(
            seatId = invite?.seatId.toString(),
            seatState = invite?.game?.seatState.intOrZero(),
            gameState = invite?.game?.gameState.intOrZero(),
            micState = invite?.game?.micState.intOrZero(),
            seatUserInfo = seatUserInfo ?: SeatUserInfo()
        ).also { AppMethodBeat.o(49595) }
    }

    /**
     * 获取操作面板类型
     */
    fun resolveActionSheetType(
        uid: String,
        isPlayer: Boolean,
        isMaster: Boolean,
        seatState: Int,
        micState: Int
    ): String {
        AppMethodBeat.i(49596)
        // The uid check comes first and overrides both flags. For example, a live user id with
        // seatState 2 and micState 0 resolves to CLOSE_MIC, whatever isPlayer says.
        val isTargetHostOrMaster = isLiveUserId(uid)
        val isTargetPlayer = isPlayer || isMaster
        var type = ""
        if (isTargetHostOrMaster) {
            when (seatState) {
                1 -> type = ActionSheetType.DOWN_SEAT.typeId
                2 -> type = if (micState == 0) ActionSheetType.CLOSE_MIC.typeId
                else ActionSheetType.OPEN_MIC.typeId

                3 -> type = ActionSheetType.USER_CARD.typeId
            }
            AppMethodBeat.o(49596)
            return type
        }
        if (isTargetPlayer) {
            // When both flags are true, the player table wins and the master table below is
            // skipped.
            if (isPlayer) {
                when (seatState) {
                    1 -> type = ActionSheetType.DOWN_SEAT.typeId
                    2 -> type = if (micState == 0) ActionSheetType.CLOSE_MIC.typeId
                    else ActionSheetType.OPEN_MIC.typeId

                    3 -> type = ActionSheetType.MUTE_WORD.typeId
                    4 -> type = ActionSheetType.USER_CARD.typeId
                }
                AppMethodBeat.o(49596)
                return type
            }
            // The master-only table is shifted by one: state 1 is the mic toggle, 2 is MUTE_WORD
            // and 3 is USER_CARD. States not listed return an empty string.
            when (seatState) {
                1 -> type = if (micState == 0) ActionSheetType.CLOSE_MIC.typeId
                else ActionSheetType.OPEN_MIC.typeId

                2 -> type = ActionSheetType.MUTE_WORD.typeId
                3 -> type = ActionSheetType.USER_CARD.typeId
            }
            AppMethodBeat.o(49596)
            return type
        }
        // A target that is neither host, player nor master gets a sheet only for seatState 1.
        if (seatState == 1) {
            type = ActionSheetType.USER_CARD.typeId
        }
        AppMethodBeat.o(49596)
        return type
    }

    /**
     * 获取麦位状态码：根据麦位状态与游戏状态映射为对应的状态码。
     */
    fun getSeatStatusCode(info: SeatInfo, isHost: Boolean): String {
        // isHost matters only when seatState is 0. For example, seatState 2 with gameState 1
        // returns "12". seatState 2 with any gameState other than 0, 1 or 2 falls through to the
        // empty string, as does any seatState other than 0, 1 or 2.
        AppMethodBeat.i(49597)
        if (info.seatState == 0) {
            if (isHost) {
                AppMethodBeat.o(49597)
                return "1"
            }
            AppMethodBeat.o(49597)
            return "2"
        }
        if (info.seatState == 2) {
            if (info.gameState == 0) {
                AppMethodBeat.o(49597)
                return "11"
            } else if (info.gameState == 1) {
                AppMethodBeat.o(49597)
                return "12"
            } else if (info.gameState == 2) {
                AppMethodBeat.o(49597)
                return "13"
            }
        } else if (info.seatState == 1) {
            AppMethodBeat.o(49597)
            return "21"
        }
        AppMethodBeat.o(49597)
        return ""
    }

}
