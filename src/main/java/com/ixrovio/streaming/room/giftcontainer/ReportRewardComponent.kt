/*
 * Reports gift jackpot wins to the server. Each GiftRewardMessage that asks for it sends the room
 * id, message id, reward UUID and user id to StreamApi.reportLiveReward. The request is fired and
 * its subscription is handed to addToComposite; its result is never read.
 */
package com.ixrovio.streaming.room.giftcontainer

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.booleanOrFalse
import com.ixrovio.baselive.extension.orEmptyString
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.GiftRewardMessage
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.streaming.data.api.StreamApi
import com.ixrovio.streaming.room.StmComponent
import org.apache.commons.lang3.math.NumberUtils

/**
 * 上报礼物大奖中奖信息
 */
class ReportRewardComponent : StmComponent() {

    override fun onReceiveMsg(message: CRoomMessage) {
        AppMethodBeat.i(41821)
        if (message is GiftRewardMessage) {
            // A null needReportMsg counts as false, so only messages that explicitly ask are
            // reported. NumberUtils.toLong turns an empty or non-numeric room id or uid into 0.
            if (message.needReportMsg.booleanOrFalse()) {
                (
                    StreamApi.reportLiveReward(
                        NumberUtils.toLong(LiveRepository.instance.liveRoomId),
                        message.messageId.orEmptyString(),
                        message.rewardUUID.orEmptyString(),
                        NumberUtils.toLong(message.uid.orEmptyString())
                    ).subscribe()
                ).addToComposite()
            }
        }
        AppMethodBeat.o(41821)
    }
}
