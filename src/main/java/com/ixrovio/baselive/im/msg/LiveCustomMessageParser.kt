/*
 * Turns a JSON message string from the IM service into a live-room message object, and tells the
 * IM service which messages this parser applies to. parse reads the type, data and tid fields,
 * logs most types and hands the type and raw data to IMSupportManager listeners before anything is
 * built. It then maps the type to a new AbsCRoomMessage subclass, fills that object from the data
 * field and stamps it with the tid. filter checks only the session type of a message. The object
 * keeps no state between calls, so calls need no particular order.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.orEmptyString
import com.ixrovio.baselive.im.extra.IMSupportManager
import com.velvatra.imservice.IMessage
import com.velvatra.imservice.attchment.MsgAttachment
import com.velvatra.imservice.attchment.MsgAttachmentParser
import com.velvatra.imservice.constant.SessionTypeEnum
import com.velvatra.util.log.LogUtil

/**
 * A stateless singleton, so the same instance can serve every message the IM service passes in.
 */
object LiveCustomMessageParser : MsgAttachmentParser {

    /**
     * Returns null for an unknown type or an unreadable content string. Returns a filled message
     * object otherwise, even if filling it failed part way.
     */
    override fun parse(content: String): MsgAttachment? {
        // The i call opens a trace for this method. The matching o call with the same id sits just
        // before the single return, so there is no early return in between.
        AppMethodBeat.i(22555)
        // These defaults survive a parse failure. A type left at 0 matches no branch below, so the
        // result is null.
        var type = 0
        var tid = ""
        var data = ""
        try {
            val obj = JSONObject.parseObject(content)
            type = obj.getIntValue("type")
            // A missing data field becomes an empty string rather than null.
            data = obj.getString("data") ?: ""
            // The tid ends up as the traceId of whatever message is built below.
            tid = orEmptyString(obj.getString("tid"))

            // 以下类型不打印日志
            if (type != 900 && type != 11100 && type != 11300 && type != 11421
                && type != 11439 && type != 11468 && type != 11409 && type != 11410
            ) {
                // Only types outside the exclusion list are logged with their raw data. For
                // example, 11303 is logged and 11100 is not.
                LogUtil.log("[LiveRoom][Chat***Message] [$type] $data")
            }
            //间接处理IM信息
            IMSupportManager.instance.notifyListeners(type, data)
        } catch (e: Exception) {
            // Catches invalid JSON, a null object from parseObject, and any exception thrown by
            // the listeners. If the listeners throw, type has already been read, so a message
            // object is still built for it.
            LogUtil.e("[LiveRoom][Chat***Message] process error : ${e.message}")
        }

        // Each call creates a fresh instance, so callers never share a message object. For
        // example, type 11303 yields a CRoomLikeMessage. Type 0, or any number not listed here,
        // yields null.
        val clazz: AbsCRoomMessage? = when (type) {
            10201 -> NoticeWarnMessage()
            10202 -> NoticeLeaveMessage()
            10229 -> AVLinkSharkStartAnchorMessage()
            10230 -> RiskGameIgnoreMessage()
            10287 -> CRoomFansJoinMessage()
            10288 -> UnContractInviteUserUpMicMsg()
            900 -> CRoomBatchMessage()
            10204 -> NoticeCateMessage()
            10206 -> NoticePrivateMessage()
            10207 -> NoticeGuideMessage()
            10208 -> ShufflingRoomNotifyAnchorLiveMessage()
            10209 -> ShufflingRoomAnchorBlockMessage()
            10210 -> ShufflingRoomSkipAnchorMessage()
            10211 -> ShufflingRoomAddAnchorMessage()
            10212 -> ShufflingRoomRemoveAnchorMessage()
            10218 -> AVLinkErrorMessage()
            10232 -> GameAwardMessage()
            10240 -> AnchorBehaviorMessage()
            10242 -> BokeLeadMessage()
            10270 -> LuckyDialBeginMessage()
            11100 -> CRoomTextMessage()
            11206 -> CRoomSetAdminMessage()
            11209 -> GiftWorldMessage()
            11210 -> CloseByServerMessage()
            11212 -> CRoomSwitchMessage()
            11300 -> GiftCollectMessage()
            11301 -> CRoomMuteMessage()
            11302 -> CRoomKickOutMessage()
            11303 -> CRoomLikeMessage()
            11304 -> CRoomMuteCancelMessage()
            // 11400 小游戏消息
            11400 -> DoodleGameMessage()
            11402 -> DoodleSponsorMessage()
            11403 -> DoodleSettleMessage()
            11404 -> DoodleUpdateMessage()
            11406 -> GiftHighestMessage()
            11407 -> CloseByAnchorMessage()
            11409 -> CRoomEnterMessage()
            11411 -> CRoomActivityMessage()
            11413 -> CRoomRedPacketMessage()
            11414 -> CRoomRedPacketWorldMessage()
            11415 -> CRoomRedPacketOverMessage()
            11420 -> CRoomGiftUpgradeMessage()
            11421 -> CRoomUserEnterMessage()
            11423 -> CRoomYearMessage()
            11424 -> CRoomFansAddMessage()
            11425 -> CRoomFansClubUpMessage()
            11426 -> CRoomFansInListMessage()
            11427 -> RefreshPartsMessage()
            11428 -> CRoomNewFollowMessage()
            11429 -> CRoomNewShareMessage()
            11430 -> CRoomNewLikeMessage()
            11431 -> RTPRequestUserMessage()
            11432 -> RTPRequestCancelUserMessage()
            11433 -> RTPJoinSuccessMessage()
            11434 -> RTPRequestIgnoreAnchorMessage()
            11435 -> RTPRequestAnchorMessage()
            11436 -> RTPRequestIgnoreUserMessage()
            11437 -> RTPHangupMessage()
            11438 -> RTPWarningMessage()
            11441 -> StrawberryPrepareMessage()
            11442 -> StrawberryStartMessage()
            11443 -> StrawberryApplyMessage()
            11444 -> StrawberryApplyCancelMessage()
            11445 -> StrawberryEndMessage()
            11446 -> CRoomGuessBeginMessage()
            11447 -> CRoomGuessResultMessage()
            11448 -> CRoomGuessEndMessage()
            11451 -> RiskGameApplyMessage()
            11452 -> RiskGameApplyCancelMessage()
            11453 -> RiskGameStartMessage()
            11454 -> RiskGameDiceMessage()
            11455 -> RiskGameEndMessage()
            11456 -> CRoomContributeMessage()
            11457 -> GameApplyMessage()
            11458 -> GameApplyCancelMessage()
            11459 -> GameStartMessage()
            11460 -> GameEndMessage()
            11464 -> FlappybokeUserHelpMessage()
            11466 -> CRoomRedPacketUpdateMessage()
            11467 -> GiftHighLightMessage()
            11468 -> CRoomExitMessage()
            11469 -> BokePetInviteFeedMessage()
            11470 -> BokePetPoolWasteMessage()
            11471 -> BokePetUpgradeMessage()
            11472 -> CRoomGiftUpdateMessage()
            11473 -> BokePetInfoUpdateMessage()
            11474 -> NobilityOpenMessage()
            11475 -> NobilityOpenChatMessage()
            11476 -> ShufflingRoomMicroOrderChangeMessage()
            11477 -> ShufflingRoomNextAnchorComingMessage()
            11478 -> ShufflingRoomAnchorSuccessOnlineMessage()
            11479 -> ShufflingRoomEndMessage()
            11480 -> ShufflingRoomBlockMessage()
            11481 -> NobilitySpecialMessage()
            11482 -> ShufflingRoomAirTicketMessage()
            11483 -> RocketGiftMessage()
            11484 -> ShufflingRoomChangeMessage()
            11486 -> ChampionNoticeMessage()
            11489 -> GiftSendGuideMessage()
            11490 -> NobilityExperienceMessage()
            11491 -> AVLinkSharkStartMessage()
            11492 -> AVLinkSharkSendGiftMessage()
            11493 -> SpringFestivalActMessage()
            11494 -> CRoomCpLoveMessage()
            11495 -> CheckSpringFestivalMessage()
            11496 -> AVLinkStreamStartMessage()
            11497 -> AVLinkStreamEndMessage()
            11498 -> LuckyDialMiddleAwardMessage()
            11504 -> CRoomSmileRewardMessage()
            11507 -> AVPKLinkScoreChangeMessage()
            11510 -> ActivityPlayerMessage()
            11511 -> UnContractConfigChangeMsg()
            11513 -> UnContractInformationFlowMsg()
            11514 -> RebroadcastBeginMessage()
            11515 -> RebroadcastEndMessage()
            11517 -> NewGobangGameStartMessage()
            11518 -> NewGobangGameOverMessage()
            11519 -> CRoomCpLoveValentineMessage()
            11520 -> GrabHeadLinesNoticeMessage()
            11521 -> GrabHeadlinesRefreshMessage()
            11522 -> GrabHeadLinesTopMessage()
            11523 -> GrabHeadLinesBeginMessage()
            10214 -> AVLinkInviteMessage()
            10215 -> AVLinkInviteCancelMessage()
            10216 -> AVLinkRefuseMessage()
            10221 -> AchievementMessage()
            10222 -> AVLinkPairedTimeOutMessage()
            10223 -> UserApparelMessage()
            10224 -> AVLinkSharkSafeToothMessage()
            10225 -> AVLinkSharkPressToothMessage()
            10226 -> AVLinkSharkPunishMessage()
            10283 -> AnchorReceiverSmileRewardMessage()
            10284 -> AVPKLinkResultMessage()
            10285 -> AVPKLinkContinueChatMessage()
            10290 -> UnContractInviteResultMessage()
            10291 -> UnContractMicSeatChangeMessage()
            10292 -> UnContractGameStateChangeMessage()
            10293 -> UnContractAnchorBelowMicMessage()
            10296 -> AnchorTaskTipMessage()
            10297 -> CRoomSimpleMessage()
            10298 -> NewGobangInviteUserMessage()
            10299 -> NewGobangUserApply()
            10300 -> NewGobangUserCancel()
            10301 -> NewGobangAnchorDeny()
            11200 -> GiftRewardMessage()
            11201 -> CRoomFollowMessage()
            11202 -> CRoomUpdateAnchorMessage()
            11203 -> CRoomUpdateUserMessage()
            11204 -> CRoomShareMessage()
            else -> null
        }
        // Only a recognised type reaches this step. The data string is parsed a second time here,
        // separately from the first parse of the whole content.
        if (clazz != null) {
            // A failure here, in parsing or in fromJson, is only logged. The instance is still
            // returned, holding whatever fromJson set before the exception.
            try {
                clazz.fromJson(JSONObject.parseObject(data))
            } catch (e: Exception) {
                LogUtil.e("[LiveRoom][Chat***Message] process error : ${e.message}")
            }
        }
        // The traceId is set even when filling failed. The safe call skips this step when the type
        // was not recognised.
        clazz?.traceId = tid
        // This closes the trace opened at the start of the method. It is reached on every path,
        // because both try blocks catch their exceptions.
        AppMethodBeat.o(22555)
        return clazz
    }

    /**
     * Returns false only for a ChatRoom message. Any other session type, and a null message, gives
     * true.
     */
    override fun filter(message: IMessage?): Boolean {
        AppMethodBeat.i(22556)
        // For a null message the safe call yields null, which is not equal to ChatRoom, so the
        // result is true.
        var boolean = message?.sessionType != SessionTypeEnum.ChatRoom
        AppMethodBeat.o(22556)
        return boolean
    }
}
